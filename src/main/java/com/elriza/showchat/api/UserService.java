/*
 * Registers a new account in two steps on one background thread: it first uploads the avatar file
 * to object storage, then posts the profile with that file's URL. Each stage is reported to the
 * callback on the main thread through a Handler, with codes 2 for start, 3 for progress, 1 for
 * success and 0 for error. Every run ends with a single success or error. saveUserConfig is
 * separate and stores the returned user and sets the IM account for the process.
 */
package com.elriza.showchat.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.elriza.showchat.AppSession;
import com.elriza.showchat.Listener.ProgressListener;
import com.elriza.showchat.Listener.UploadCallback;
import com.elriza.showchat.Model.AliYunOss.AliOssModel;
import com.elriza.showchat.Model.HttpModel.CommonBean;
import com.elriza.showchat.Model.Login.RegisterBean;
import com.elriza.showchat.Model.Login.UserConfigRespBean;
import com.elriza.showchat.account.OssUploader;
import com.elriza.showchat.config.JsonMediaType;
import com.elriza.showchat.util.HttpUtils;
import com.elriza.showchat.util.PrefsStore;
import com.elriza.showchat.util.StringUtil;
import com.elriza.showchat.util.UuidUtils;
import com.elriza.showchat.util.crash.CrashHandler;

/**
 * Registration with profile data, and keeping the session of a user who logged in.
 */
public class UserService implements JsonMediaType {

    /**
     * Uploads the avatar (onProgress 0-100), then registers with the nickname and the avatar's URL.
     * Error -2: the avatar could not be uploaded; other codes are the server's.
     */
    public static void uploadRegister(final Context context, final RegisterBean registerData, final String avatarPath,
                                      final UploadCallback<UserConfigRespBean> callback) {
        final Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void dispatchMessage(Message msg) {
                super.dispatchMessage(msg);
                // A null callback drops every message without effect.
                if (callback != null) {
                    if (msg.what == 0)
                        callback.onError((Integer) msg.obj);
                    else if (msg.what == 1)
                        callback.onSuccess((UserConfigRespBean) msg.obj);
                    else if (msg.what == 2)
                        callback.onStart();
                    else if (msg.what == 3)
                        callback.onProgress((Integer) msg.obj);
                }
            }
        };
        new Thread(new Runnable() {
            @Override
            public void run() {
                postResult(handler, 2, null);
                try {
                    AliOssModel ossConfig = PrefsStore.getAliOssConfig(context);
                    String avatarUrl = null;
                    // Without stored storage settings nothing is uploaded and avatarUrl stays
                    // null, which ends in error -2 below.
                    if (ossConfig != null) {
                        // The object key is a random long plus .jpg, so each attempt uploads under
                        // a new file name.
                        avatarUrl = OssUploader.uploadFile(ossConfig.getImageBucket(), UuidUtils.randomUuidLong() + ".jpg",
                                avatarPath, ossConfig, new ProgressListener() {
                                    @Override
                                    public void onProgress(float progress) {
                                        // Progress arrives as a fraction; 0.456, for example, is
                                        // posted as 45 after the int cast.
                                        postResult(handler, 3, (int) (progress * 100));
                                    }
                                });
                    }
                    if (!StringUtil.isNotEmpty(avatarUrl)) {
                        postResult(handler, 0, -2);
                        return;
                    }
                    // A final 100 is always posted before registration starts, whatever value the
                    // listener last reported.
                    postResult(handler, 3, 100);

                    Gson gson = new Gson();
                    // The RegisterBean is turned into a JSON tree so that the Avatar field can be
                    // added. addProperty replaces any Avatar value the bean already had.
                    JsonObject json = gson.toJsonTree(registerData).getAsJsonObject();
                    json.addProperty("Avatar", avatarUrl);
                    String result = HttpUtils.post("https://203.0.113.10/RegistLogin/Regist", json.toString());
                    if (StringUtil.isNotEmpty(result)) {
                        CommonBean<UserConfigRespBean> respBean = gson.fromJson(result, new TypeToken<CommonBean<UserConfigRespBean>>() {
                        }.getType());
                        // A parsed header decides the outcome: 1000 posts the body, and any other
                        // code is posted as the error. A missing header, an empty reply or an
                        // exception falls through to -1.
                        if (respBean != null && respBean.getH() != null) {
                            if (respBean.getH().getE() == 1000)
                                postResult(handler, 1, respBean.getB());
                            else
                                postResult(handler, 0, respBean.getH().getE());
                            return;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    CrashHandler.getInstance().logCrash(e);
                }
                postResult(handler, 0, -1);
            }
        }).start();
    }

    /**
     * Keeps the session: guid, key and IM account in PrefsStore (read by NimAccountStore), no
     * pattern lock yet, and the IM account of this process.
     */
    public static void saveUserConfig(UserConfigRespBean user, Context context) {
        PrefsStore.saveUserConfig(user, context);
        // Storing null clears the pattern lock for the new session.
        PrefsStore.savePatternPwd(null, context);
        if (StringUtil.isNotEmpty(user.getYxAccount())) {
            // The IM account is lowercased before it is set. An empty account leaves AppSession's
            // account as it was.
            AppSession.setAccount(user.getYxAccount().toLowerCase());
        }
    }

    private static void postResult(Handler handler, int what, Object obj) {
        Message msg = Message.obtain();
        msg.what = what;
        msg.obj = obj;
        handler.sendMessage(msg);
    }
}

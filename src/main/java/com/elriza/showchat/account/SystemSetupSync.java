package com.elriza.showchat.account;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.elriza.showchat.MainApplication;
import com.elriza.showchat.Model.HttpModel.CommonBean;
import com.elriza.showchat.Model.HttpModel.SetupModel;
import com.elriza.showchat.Model.Login.AppConfigModel;
import com.elriza.showchat.config.JsonMediaType;
import com.elriza.showchat.util.AppUpdater;
import com.elriza.showchat.util.ChannelUtils;
import com.elriza.showchat.util.HttpUtils;
import com.elriza.showchat.util.PrefsStore;
import com.elriza.showchat.util.StringUtil;
import com.elriza.showchat.util.crash.CrashHandler;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/**
 * Start-up exchanges with the server: the app config (API domain, OSS settings, money UI switch,
 * withdraw settings, share link) and the install report.
 */
public class SystemSetupSync implements JsonMediaType {

    /**
     * 同步Api信息: fetches the app config on a background thread and stores it with
     * PrefsStore.saveAppConfig. On any failure the config saved before stays.
     */
    public static void fetchAppConfig(final Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // There is no callback. Readers of PrefsStore see the new values only after
                    // saveAppConfig has run on this thread.
                    String res = HttpUtils.get("https://203.0.113.10/System/AppConfig");
                    if (StringUtil.isNotEmpty(res)) {
                        CommonBean<AppConfigModel> bean = new Gson().fromJson(res,
                                new TypeToken<CommonBean<AppConfigModel>>() {
                                }.getType());
                        // Only a success answer with a body replaces the stored config. Another E
                        // or a null body leaves the old one.
                        if (bean != null && bean.getH() != null && bean.getH().getE() == 1000
                                && bean.getB() != null) {
                            PrefsStore.saveAppConfig(context, bean.getB());
                        }
                    }
                } catch (Exception e) {
                    CrashHandler.getInstance().logCrash(e);
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Reports the installation (channel, IMEI, IMSI) once, on the first start after
     * install; the answer is not read.
     */
    public static void reportSetup() {
        final Context context = MainApplication.appContext;
        // AppUpdater.isFirstUse decides, on the caller's thread, before any worker is started.
        if (!AppUpdater.isFirstUse(context)) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    SetupModel setup = new SetupModel();
                    setup.setChannel(ChannelUtils.getChannel(context));
                    // getDeviceId and getSubscriberId need the phone-state permission. Without it
                    // the exception is caught below and nothing is posted.
                    TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    setup.setImei(tm.getDeviceId());
                    setup.setImsi(tm.getSubscriberId());
                    // Nothing retries a failed post.
                    HttpUtils.post("https://203.0.113.10/System/Setup", new Gson().toJson(setup));
                } catch (Exception e) {
                    CrashHandler.getInstance().logCrash(e);
                    e.printStackTrace();
                }
            }
        }).start();
    }
}

package com.elriza.showchat.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elriza.showchat.Listener.DataCallback;
import com.elriza.showchat.MainApplication;
import com.elriza.showchat.Model.HttpModel.CommentReplyModel;
import com.elriza.showchat.Model.HttpModel.CommonBean;
import com.elriza.showchat.Model.UIModel.FocusCountModel;
import com.elriza.showchat.Model.UIModel.FocusItemModel;
import com.elriza.showchat.Model.UIModel.SportsModel;
import com.elriza.showchat.Model.UIModel.VideoMessageModel;
import com.elriza.showchat.config.JsonMediaType;
import com.elriza.showchat.util.HttpUtils;
import com.elriza.showchat.util.PrefsStore;
import com.elriza.showchat.util.StringUtil;
import com.elriza.showchat.util.crash.CrashHandler;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Messages on a video (comments, gifts and the owner's replies), the sports schedule and the
 * follow lists. Paged lists come newest first: direction 0 gives the first page, 1 the page
 * after the given Order.
 */
public class MessageApi implements JsonMediaType {

    /**
     * 视频的留言数
     */
    public static void loadCount(String videoGuid, DataCallback<Integer> callback) {
        request("http://api.app.example/comment/Count/" + videoGuid, null, new TypeToken<CommonBean<Integer>>() {
        }.getType(), callback);
    }

    /**
     * 视频的留言
     *
     * @param direction 0-刷新,1-加载更多
     * @param order     加载更多时最后一项的 Order
     */
    public static void loadMessages(int direction, long order, String videoGuid, Context context, DataCallback<List<VideoMessageModel>> callback) {
        request("http://api.app.example/comment/List/" + videoGuid + "/" + direction + "/" + order, null,
                new TypeToken<CommonBean<List<VideoMessageModel>>>() {
                }.getType(), callback);
    }

    /**
     * 视频主人回复一条留言
     */
    public static void sendReply(String commentGuid, String videoGuid, String content, DataCallback<Integer> callback) {
        Context context = MainApplication.appContext;
        CommentReplyModel model = new CommentReplyModel();
        model.setuGuid(PrefsStore.getGuid(context));
        model.setKey(PrefsStore.getKey(context));
        model.setvGuid(videoGuid);
        model.setcGuid(commentGuid);
        model.setContent(content);
        request("http://api.app.example/comment/Reply", new Gson().toJson(model), new TypeToken<CommonBean<Integer>>() {
        }.getType(), callback);
    }

    /**
     * 删除留言或其回复
     *
     * @param isReply true 删除回复，false 删除留言
     */
    public static void deleteMessage(String commentGuid, String videoGuid, boolean isReply, DataCallback<Integer> callback) {
        Context context = MainApplication.appContext;
        String url = "http://api.app.example/comment/Delete/" + commentGuid + "/" + videoGuid + "/" + (isReply ? 1 : 0)
                + "/" + PrefsStore.getGuid(context) + "/" + PrefsStore.getKey(context);
        request(url, null, new TypeToken<CommonBean<Integer>>() {
        }.getType(), callback);
    }

    /**
     * 赛程
     */
    public static void fetchSports(Context context, DataCallback<List<SportsModel>> callback) {
        request("http://api.service.example/app/Sports", null, new TypeToken<CommonBean<List<SportsModel>>>() {
        }.getType(), callback);
    }

    /**
     * 关注数与粉丝数
     */
    public static void fetchFocusCounts(DataCallback<FocusCountModel> callback) {
        Context context = MainApplication.appContext;
        String url = "http://api.service.example/User/FocusCount/" + PrefsStore.getGuid(context) + "/" + PrefsStore.getKey(context);
        request(url, null, new TypeToken<CommonBean<FocusCountModel>>() {
        }.getType(), callback);
    }

    /**
     * 关注或粉丝列表
     *
     * @param type  0-关注,1-粉丝
     * @param order 0 为第一页，否则为该 Order 之后的一页
     */
    public static void fetchFocusList(int type, long order, Context context, DataCallback<List<FocusItemModel>> callback) {
        String url = "http://api.service.example/User/FocusList/" + type + "/" + order
                + "/" + PrefsStore.getGuid(context) + "/" + PrefsStore.getKey(context);
        request(url, null, new TypeToken<CommonBean<List<FocusItemModel>>>() {
        }.getType(), callback);
    }

    /**
     * GET (json null) or POST of json on a worker thread; the body B of an answer with E 1000 goes
     * to onSuccess on the main thread, any other E to onError, an empty answer or a failure to
     * onError(-1).
     */
    private static <T> void request(final String url, final String json, final Type type, final DataCallback<T> callback) {
        final Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void dispatchMessage(Message msg) {
                super.dispatchMessage(msg);
                if (callback != null) {
                    if (msg.what == 0)
                        callback.onError((Integer) msg.obj);
                    else if (msg.what == 1)
                        callback.onSuccess((T) msg.obj);
                    else if (msg.what == 2)
                        callback.onStart();
                }
            }
        };
        new Thread(new Runnable() {
            @Override
            public void run() {
                postResult(handler, 2, null);
                try {
                    String reString = json == null ? HttpUtils.get(url) : HttpUtils.post2(url, json);
                    if (StringUtil.isNotEmpty(reString)) {
                        CommonBean<T> bean = new Gson().fromJson(reString, type);
                        if (bean != null && bean.getH() != null && bean.getH().getE() == 1000) {
                            postResult(handler, 1, bean.getB());
                        } else {
                            postResult(handler, 0, bean == null || bean.getH() == null ? -1 : bean.getH().getE());
                        }
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    CrashHandler.getInstance().logCrash(e);
                }
                postResult(handler, 0, -1);
            }
        }).start();
    }

    private static void postResult(Handler handler, int what, Object obj) {
        Message msg = Message.obtain();
        msg.what = what;
        msg.obj = obj;
        handler.sendMessage(msg);
    }
}

/*
 * Builds GET URLs for the app's paged lists and user states and sends each through one shared
 * request path that works on a new thread and answers on the main thread. Each fetch method only
 * assembles a URL from its arguments and the stored guid and key, picks a Gson type for the
 * CommonBean envelope, and calls get, which calls request with no body. request posts a start
 * message, then the envelope's body on success or an error code, all through one Handler bound to
 * the main looper. As a result, callbacks see onStart first and then onSuccess or onError.
 */
package com.elriza.showchat.account;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elriza.showchat.Listener.ApiCallback;
import com.elriza.showchat.Model.HttpModel.CommonBean;
import com.elriza.showchat.Model.UIModel.ChatHistoryModel;
import com.elriza.showchat.Model.UIModel.HomePager_VideoModel;
import com.elriza.showchat.Model.UIModel.QueueModel;
import com.elriza.showchat.Model.UIModel.SearchModel;
import com.elriza.showchat.Model.UIModel.UserStatusModel;
import com.elriza.showchat.Model.UIModel.VideoListModel;
import com.elriza.showchat.config.JsonMediaType;
import com.elriza.showchat.util.HttpUtils;
import com.elriza.showchat.util.PrefsStore;
import com.elriza.showchat.util.StringUtil;
import com.elriza.showchat.util.crash.CrashHandler;

import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.List;

/**
 * Lists and states read from the server. Paged lists come newest first: type 0 (refresh) gives
 * the first page, type 1 (more) the page after the given Order/Time of the last item shown.
 */
public class ListFetcher implements JsonMediaType {

    /**
     * 首页视频列表
     *
     * @param loadType 0-刷新,1-加载更多
     * @param order    加载更多时最后一项的 Order
     */
    public static void fetchVideoList(int loadType, long order, Context context, ApiCallback<List<VideoListModel>> callback) {
        // The user's guid (empty when logged out) lets the server leave out blocked owners.
        String url = "http://api.service.example/video/List/" + loadType + "/" + order + "/" + PrefsStore.getGuid(context);
        get(url, new TypeToken<CommonBean<List<VideoListModel>>>() {
        }.getType(), callback);
    }

    /**
     * 自己的视频请求队列中最新一条的标识，有新请求时改变
     */
    public static void fetchMaxQueueTime(Context context, ApiCallback<String> callback) {
        // Both the stored guid and the key go into the path, in that order, so this call needs a
        // logged-in session.
        String url = "http://api.service.example/queue/MaxTime/" + PrefsStore.getGuid(context) + "/" + PrefsStore.getKey(context);
        get(url, new TypeToken<CommonBean<String>>() {
        }.getType(), callback);
    }

    /**
     * 视频请求队列
     *
     * @param orderType  0-刷新,1-加载更多
     * @param order      加载更多时最后一项的 Order
     * @param targetGuid 队列的主人，为空时是自己的队列
     */
    public static void fetchQueue(int orderType, long order, Context context, String targetGuid, ApiCallback<List<QueueModel>> callback) {
        // An empty targetGuid falls back to the logged-in user, so one call reads either one's own
        // queue or another user's. The viewer's guid and key are appended in both cases.
        String owner = StringUtil.isNotEmpty(targetGuid) ? targetGuid : PrefsStore.getGuid(context);
        // A refresh of one's own queue with order 0 gives List/<own guid>/0/0/<own guid>/<key>.
        String url = "http://api.service.example/queue/List/" + owner + "/" + orderType + "/" + order
                + "/" + PrefsStore.getGuid(context) + "/" + PrefsStore.getKey(context);
        get(url, new TypeToken<CommonBean<List<QueueModel>>>() {
        }.getType(), callback);
    }

    /**
     * 视频聊天记录
     *
     * @param pullType   0-刷新,1-加载更多
     * @param lastRecord 加载更多时最后一项的 Time
     */
    public static void fetchChatHistory(int pullType, long lastRecord, Context context, ApiCallback<List<ChatHistoryModel>> callback) {
        // lastRecord is the Time of the last row shown, not an Order like the other paged lists
        // here.
        String url = "http://api.service.example/chat/History/" + pullType + "/" + lastRecord
                + "/" + PrefsStore.getGuid(context) + "/" + PrefsStore.getKey(context);
        get(url, new TypeToken<CommonBean<List<ChatHistoryModel>>>() {
        }.getType(), callback);
    }

    /**
     * 按昵称或ID搜索用户
     */
    public static void searchUsers(String keyword, Context context, ApiCallback<List<SearchModel>> callback) {
        String url;
        try {
            // URLEncoder produces form encoding, which turns spaces into '+' and a literal '+'
            // into %2B. Replacing '+' therefore touches only spaces, so "a b" becomes a%20b inside
            // the path segment.
            url = "http://api.service.example/User/Search/" + URLEncoder.encode(keyword, "UTF-8").replace("+", "%20");
        } catch (Exception e) {
            // If encoding throws, the keyword is used exactly as typed.
            url = "http://api.service.example/User/Search/" + keyword;
        }
        get(url, new TypeToken<CommonBean<List<SearchModel>>>() {
        }.getType(), callback);
    }

    /**
     * 用户状态：是否忙碌、竞价人数、最高与最低出价
     */
    public static void fetchUserStatus(String targetGuid, Context context, ApiCallback<UserStatusModel> callback) {
        // Only the target's guid is sent; the viewer's guid and key are not part of this URL.
        String url = "http://api.service.example/User/Status/" + targetGuid;
        get(url, new TypeToken<CommonBean<UserStatusModel>>() {
        }.getType(), callback);
    }

    /**
     * 用户主页的视频
     *
     * @param action 0-刷新,1-加载更多
     * @param order  加载更多时最后一项的 Order
     */
    public static void fetchHomeVideos(int action, long order, String targetGuid, Context context, ApiCallback<List<HomePager_VideoModel>> callback) {
        // This path carries no session values, only the owner, the direction and the last Order.
        String url = "http://api.service.example/video/UserVideos/" + targetGuid + "/" + action + "/" + order;
        get(url, new TypeToken<CommonBean<List<HomePager_VideoModel>>>() {
        }.getType(), callback);
    }

    /**
     * A null body is what makes request use GET rather than POST.
     */
    private static <T> void get(String url, Type type, ApiCallback<T> callback) {
        request(url, null, type, callback);
    }

    /**
     * GET (json null) or POST of json on a worker thread; the body B of an answer with E 1000 goes
     * to onSuccess on the main thread, any other E to onError, an empty answer or a failure to
     * onError(-1).
     */
    public static <T> void request(final String url, final String json, final Type type, final ApiCallback<T> callback) {
        // The Handler is built on the caller's thread but bound to the main looper, so messages
        // sent from the worker run on the main thread whichever thread called request.
        final Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void dispatchMessage(Message msg) {
                // The normal dispatch runs first; the callback method is then chosen by what: 0 is
                // error, 1 is success, 2 is start.
                super.dispatchMessage(msg);
                if (callback != null) {
                    if (msg.what == 0) {
                        // obj is the Integer code posted by the worker, either -1 or the server's
                        // header code.
                        callback.onError((Integer) msg.obj);
                    } else if (msg.what == 1) {
                        // The cast is unchecked. The body matches T only when the type passed in
                        // describes CommonBean<T>.
                        callback.onSuccess((T) msg.obj);
                    } else if (msg.what == 2) {
                        callback.onStart();
                    }
                }
            }
        };
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Start is posted before the network call. Because one Handler delivers in send
                // order, onStart reaches the main thread ahead of the result.
                postResult(handler, 2, null);
                try {
                    // A null json means GET; otherwise the json string is POSTed.
                    String reString = json == null ? HttpUtils.get(url) : HttpUtils.post(url, json);
                    if (StringUtil.isNotEmpty(reString)) {
                        CommonBean<T> bean = new Gson().fromJson(reString, type);
                        // Only header code 1000 counts as success. The body B may still be null
                        // and is passed on unchanged.
                        if (bean != null && bean.getH() != null && bean.getH().getE() == 1000) {
                            postResult(handler, 1, bean.getB());
                        } else {
                            // A missing envelope or header becomes -1; otherwise the server's code
                            // is passed on, so a header with E 3001 gives onError(3001).
                            postResult(handler, 0, bean == null || bean.getH() == null ? -1 : bean.getH().getE());
                        }
                        // Returning here keeps the fallback below from sending a second error.
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    CrashHandler.getInstance().logCrash(e);
                }
                // Reached on an empty answer or any exception, so the caller still gets
                // onError(-1).
                postResult(handler, 0, -1);
            }
        }).start();
    }

    /**
     * Message.obtain takes a message from the pool instead of allocating a new one.
     */
    private static void postResult(Handler handler, int what, Object obj) {
        Message msg = Message.obtain();
        msg.what = what;
        msg.obj = obj;
        handler.sendMessage(msg);
    }
}

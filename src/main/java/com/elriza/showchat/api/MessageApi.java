/*
 * Builds the request for each message, schedule and follow endpoint and passes it, with a Gson
 * result type, to ListFetcher.request through one private helper. Calls made as the signed-in user
 * read the guid and key from PrefsStore, using the application context when none is passed in. A
 * reply goes as a JSON body, while the other calls carry everything in the URL path.
 */
package com.elriza.showchat.api;

import android.content.Context;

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
import com.elriza.showchat.account.ListFetcher;
import com.elriza.showchat.config.JsonMediaType;
import com.elriza.showchat.util.PrefsStore;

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
        // The empty anonymous TypeToken subclass keeps the generic CommonBean<Integer> type at
        // runtime so that Gson can parse the reply into it. Each method here does the same for its
        // own type.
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
        // The path ends with the video, the direction and the order. A load-more call, for example
        // direction 1 with order 1234, ends in the segments 1/1234.
        request("http://api.app.example/comment/List/" + videoGuid + "/" + direction + "/" + order, null,
                new TypeToken<CommonBean<List<VideoMessageModel>>>() {
                }.getType(), callback);
    }

    /**
     * 视频主人回复一条留言
     */
    public static void sendReply(String commentGuid, String videoGuid, String content, DataCallback<Integer> callback) {
        // The application context is used because callers pass none. The reply is signed with the
        // stored guid and key.
        Context context = MainApplication.appContext;
        CommentReplyModel model = new CommentReplyModel();
        model.setuGuid(PrefsStore.getGuid(context));
        model.setKey(PrefsStore.getKey(context));
        model.setvGuid(videoGuid);
        model.setcGuid(commentGuid);
        model.setContent(content);
        // This is the only call in this class that passes a JSON string; the others pass null.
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
        // isReply becomes a path segment: deleting a reply sends 1, and deleting a top-level
        // message sends 0.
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
        // Type and order come before the user's guid and key in the path, so each page request is
        // tied to the signed-in user.
        String url = "http://api.service.example/User/FocusList/" + type + "/" + order
                + "/" + PrefsStore.getGuid(context) + "/" + PrefsStore.getKey(context);
        request(url, null, new TypeToken<CommonBean<List<FocusItemModel>>>() {
        }.getType(), callback);
    }

    /**
     * Every request in this class reaches ListFetcher.request through this one point, with the
     * url, body, type and callback unchanged.
     */
    private static <T> void request(String url, String json, Type type, DataCallback<T> callback) {
        ListFetcher.request(url, json, type, callback);
    }
}

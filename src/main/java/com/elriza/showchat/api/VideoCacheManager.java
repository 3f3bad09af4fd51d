package com.elriza.showchat.api;

import android.content.Context;

import com.elriza.showchat.Listener.DataCallback;
import com.elriza.showchat.Model.UIModel.VideoDetialModel;
import com.elriza.showchat.account.VideoService;

/**
 * Another name for VideoService's calls; a DataCallback is an ApiCallback, so it is handed on as
 * it is.
 */
public class VideoCacheManager {

    public static void loadVideoDetail(String videoGuid, Context context, DataCallback<VideoDetialModel> callback) {
        VideoService.fetchVideoDetail(videoGuid, context, callback);
    }

    /**
     * 竞价请求视频聊天，3001 表示余额不足
     */
    public static void sendVideoRequest(String ownerGuid, int price, Context context, DataCallback<Integer> callback) {
        VideoService.requestChat(ownerGuid, price, context, callback);
    }
}

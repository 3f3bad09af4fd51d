package com.elriza.showchat.api;

import android.content.Context;

import com.elriza.showchat.Listener.DataCallback;
import com.elriza.showchat.Model.UIModel.UserInfoModel;
import com.elriza.showchat.account.ApiClient;

/**
 * Another name for ApiClient's user calls; a DataCallback is an ApiCallback, so it is handed on
 * as it is.
 */
public class UserApi {

    public static void getUserInfo(String userGuid, Context context, boolean forceRemote, DataCallback<UserInfoModel> callback) {
        ApiClient.getUserInfo(userGuid, context, forceRemote, callback);
    }

    /**
     * @param type 1-屏蔽,0-取消屏蔽
     */
    public static void blockUser(Context context, String filterGuid, int type, DataCallback callback) {
        ApiClient.filterVideo(context, filterGuid, type, callback);
    }

    public static void reportVideo(Context context, String videoGuid, String reportType, DataCallback callback) {
        ApiClient.reportVideo(context, videoGuid, reportType, callback);
    }
}

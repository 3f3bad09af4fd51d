/*
 * Push-message receiver built on the push SDK's MessageReceiver. Call, notification-opened,
 * notification-removed and custom-message events are passed straight to the superclass handlers. A
 * newly arrived notification also calls ApiClient.fetchNotices. Only when that fetch succeeds does
 * the receiver send the broadcast com.chatshow.NotifyRecNew, so listeners for that action learn
 * that fresh notice data was requested and returned.
 */
package com.elriza.showchat.Listener;

import android.content.Context;
import android.content.Intent;

import com.alibaba.sdk.android.push.MessageReceiver;
import com.alibaba.sdk.android.push.notification.CPushMessage;
import com.elriza.showchat.Model.HttpModel.NotifyModel;
import com.elriza.showchat.account.ApiClient;
import com.elriza.showchat.config.JsonMediaType;

import java.util.List;
import java.util.Map;

/**
 * 推送相关的接收器
 */
public class AgooPushReceiver extends MessageReceiver implements JsonMediaType {
    @Override
    public void onHandleCall(Context context, Intent intent) {
        super.onHandleCall(context, intent);
    }

    /**
     * 被点击
     */
    @Override
    protected void onNotificationOpened(Context context, String title, String summary, String extraMap) {
        super.onNotificationOpened(context, title, summary, extraMap);
    }

    /**
     * 被清除
     */
    @Override
    protected void onNotificationRemoved(Context context, String messageId) {
        super.onNotificationRemoved(context, messageId);
    }

    /**
     * 自定义消息（透传）
     */
    @Override
    protected void onMessage(Context context, CPushMessage cPushMessage) {
        super.onMessage(context, cPushMessage);
    }

    @Override
    protected void onNotification(final Context context, final String title, final String summary, Map<String, String> extraMap) {
        // The SDK's own notification handling runs first, before the refresh request starts.
        super.onNotification(context, title, summary, extraMap);

        // 收到通知刷新数据拿到最新的通知数据
        ApiClient.fetchNotices(context, new ApiCallback<List<NotifyModel>>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(List<NotifyModel> data) {
                // Only the action string is broadcast; the fetched list is not attached to the
                // intent.
                context.sendBroadcast(new Intent("com.chatshow.NotifyRecNew"));
            }

            // A failed fetch sends no broadcast, and the error code is not used here.
            @Override
            public void onError(int errorCode) {

            }
        });
    }
}

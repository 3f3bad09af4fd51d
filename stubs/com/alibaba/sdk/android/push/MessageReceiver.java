// Stand-in for the Alibaba cloud push receiver (com.alibaba.sdk.android.push.MessageReceiver): a broadcast
// receiver (register it for ACTION) that turns the intent's extras into the callbacks below. Extras:
// "type" = "notification" (default), "message", "opened" or "removed"; "messageId", "title", "summary",
// "content" (message body), "extraMap" (a Bundle of strings for a notification, a String when opened).
package com.alibaba.sdk.android.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.sdk.android.push.notification.CPushMessage;

import java.util.HashMap;
import java.util.Map;

public class MessageReceiver extends BroadcastReceiver {
    public static final String ACTION = "com.alibaba.sdk.android.push.RECEIVE";

    @Override
    public void onReceive(Context context, Intent intent) {
        onHandleCall(context, intent);
    }

    public void onHandleCall(Context context, Intent intent) {
        String type = intent.getStringExtra("type");
        String title = intent.getStringExtra("title");
        String summary = intent.getStringExtra("summary");
        if ("message".equals(type)) {
            onMessage(context, new CPushMessage(intent.getStringExtra("messageId"), title, intent.getStringExtra("content")));
        } else if ("opened".equals(type)) {
            onNotificationOpened(context, title, summary, intent.getStringExtra("extraMap"));
        } else if ("removed".equals(type)) {
            onNotificationRemoved(context, intent.getStringExtra("messageId"));
        } else {
            Map<String, String> extraMap = new HashMap<>();
            Bundle extras = intent.getBundleExtra("extraMap");
            if (extras != null) {
                for (String key : extras.keySet()) {
                    extraMap.put(key, extras.getString(key));
                }
            }
            onNotification(context, title, summary, extraMap);
        }
    }

    protected void onNotificationOpened(Context context, String title, String summary, String extraMap) {
    }

    protected void onNotificationRemoved(Context context, String messageId) {
    }

    protected void onMessage(Context context, CPushMessage message) {
    }

    protected void onNotification(Context context, String title, String summary, Map<String, String> extraMap) {
    }
}

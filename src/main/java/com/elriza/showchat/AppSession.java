/*
 * Keeps process-wide static session state: the current account, which each set also passes to
 * NimUIKit, and the application context. Every field is null until something assigns it.
 */
package com.elriza.showchat;

import android.content.Context;

import com.netease.nim.uikit.NimUIKit;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;

public class AppSession {
    // 保存当前帐号
    private static String account;

    private static Context context;

    private static StatusBarNotificationConfig notificationConfig;

    public static String getAccount() {
        return account;
    }

    public static void setAccount(String account) {
        AppSession.account = account;
        NimUIKit.setAccount(AppSession.account);
    }

    public static StatusBarNotificationConfig getNotificationConfig() {
        return notificationConfig;
    }

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context context) {
        // Only the application context is stored, so passing an Activity here does not keep that
        // Activity alive.
        AppSession.context = context.getApplicationContext();
    }
}

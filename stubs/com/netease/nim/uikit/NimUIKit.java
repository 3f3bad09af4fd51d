// Stand-in for the NetEase IM UI kit (com.netease.nim.uikit.NimUIKit): only keeps the application context and the current account.
package com.netease.nim.uikit;

import android.content.Context;

public class NimUIKit {
    private static Context context;
    private static String account;

    public static void init(Context context) {
        NimUIKit.context = context.getApplicationContext();
    }

    public static void setAccount(String account) {
        NimUIKit.account = account;
    }
}

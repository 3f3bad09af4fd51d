package com.elriza.showchat.utils;

import android.content.Context;

/**
 * Another name for util.ToastUtil.
 */
public class ToastUtil {
    public static void show(String text, Context context) {
        com.elriza.showchat.util.ToastUtil.show(text, context);
    }
}

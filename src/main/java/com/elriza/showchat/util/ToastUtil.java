/*
 * Shows a CustomToast centred on screen; both methods build a new toast on each call and differ
 * only in duration.
 */
package com.elriza.showchat.util;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.elriza.showchat.CustomView.CustomToast;

public class ToastUtil {
    /**
     * Centered short toast built from CustomToast.
     */
    public static void showShortToast(String str,Context appContext) {
        CustomToast toast = new CustomToast(appContext).setMessage(str);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * CrashHandler uses this for its exit notice, calling it from a thread it gives its own
     * Looper.
     */
    public static void showLongToast(String str,Context appContext){
        CustomToast toast = new CustomToast(appContext).setMessage(str);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
    }
}

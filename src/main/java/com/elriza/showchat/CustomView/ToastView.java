package com.elriza.showchat.CustomView;

import android.content.Context;

/**
 * The name ToastUtil uses for CustomToast.
 */
public class ToastView extends CustomToast {
    public ToastView(Context context) {
        super(context);
    }

    public ToastView withText(String text) {
        setMessage(text);
        return this;
    }
}

// Stand-in for Glide's obfuscated entry point "e_2": b(Context) starts an image request like
// Glide.with(Context).
package com.bumptech.glide;

import android.content.Context;

public class e_2 {
    public static RequestManager b(Context context) {
        return new RequestManager(context);
    }
}

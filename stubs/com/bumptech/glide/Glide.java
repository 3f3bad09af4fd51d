// Stand-in for Glide's entry point Glide.with(Context): starts an image request (see RequestManager).
package com.bumptech.glide;

import android.content.Context;

public class Glide {
    /**
     * Gives a new manager on every call, with no lifecycle tracking, unlike Glide.
     */
    public static RequestManager with(Context context) {
        return new RequestManager(context);
    }
}

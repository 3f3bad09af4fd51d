// Stand-in for Glide's request manager: names what to load (a drawable resource, a URL or file
// path, or a File) and hands back the builder that loads it.
package com.bumptech.glide;

import android.content.Context;

import java.io.File;

public class RequestManager {
    private final Context context;

    RequestManager(Context context) {
        this.context = context;
    }

    public DrawableRequestBuilder<Integer> load(int resId) {
        return new DrawableRequestBuilder<>(context, resId);
    }

    public DrawableRequestBuilder<String> load(String url) {
        return new DrawableRequestBuilder<>(context, url);
    }

    public DrawableRequestBuilder<File> load(File file) {
        return new DrawableRequestBuilder<>(context, file);
    }
}

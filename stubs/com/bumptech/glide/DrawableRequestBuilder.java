// Stand-in for Glide's request builder: decodes the image with BitmapFactory (drawable resources
// and files at once, http(s) URLs fetched on a background thread and set on the main thread),
// applies the transformations and shows the result in the ImageView. A later request for the
// same ImageView wins over an earlier one still under way.
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;

public class DrawableRequestBuilder<T> {
    private static final Map<ImageView, Object> CURRENT = new WeakHashMap<>();

    private final Context context;
    private final T model;
    private Transformation[] transformations = new Transformation[0];
    private int placeholderResId;
    private RequestListener<T, GlideDrawable> listener;

    DrawableRequestBuilder(Context context, T model) {
        this.context = context;
        this.model = model;
    }

    public DrawableRequestBuilder<T> bitmapTransform(Transformation... transformations) {
        this.transformations = transformations;
        return this;
    }

    /** A display option the callers chain in; it has no visible effect in this stand-in. */
    public DrawableRequestBuilder<T> a() {
        return this;
    }

    /** A display option the callers chain in; it has no visible effect in this stand-in. */
    public DrawableRequestBuilder<T> c() {
        return this;
    }

    /** Resource shown while the image loads. */
    public DrawableRequestBuilder<T> placeholder(int placeholderResId) {
        this.placeholderResId = placeholderResId;
        return this;
    }

    /** Told of the result first; when it returns true it has handled it and the view is left alone. */
    public DrawableRequestBuilder<T> listener(RequestListener<T, GlideDrawable> listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Glide keeps a memory cache and a disk cache, but this stub has neither, so every call
     * fetches or reads the image and decodes it again.
     */
    public void into(final ImageView view) {
        final Object request = new Object();
        CURRENT.put(view, request);
        if (placeholderResId != 0) {
            view.setImageResource(placeholderResId);
        }
        final ViewTarget target = new ViewTarget(view);
        if (model instanceof String && ((String) model).matches("(?i)https?://.*")) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Bitmap bitmap = null;
                    Exception error = null;
                    try {
                        bitmap = transform(decode(fetch((String) model)));
                    } catch (Exception e) {
                        error = e;
                    }
                    final Bitmap result = bitmap;
                    final Exception failure = error;
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (CURRENT.get(view) == request) {
                                deliver(target, result, failure);
                            }
                        }
                    });
                }
            }, "image-load").start();
            return;
        }
        // Drawable resources and local files are decoded here, on the calling thread, before into
        // returns, whereas Glide loads them in the background and sets the view later.
        Bitmap bitmap = null;
        Exception error = null;
        try {
            bitmap = transform(model instanceof Integer ? fromResource((Integer) model) : decode(read(localFile())));
        } catch (Exception e) {
            error = e;
        }
        deliver(target, bitmap, error);
    }

    private void deliver(ViewTarget target, Bitmap bitmap, Exception error) {
        if (bitmap == null) {
            if (listener != null) {
                listener.onException(error != null ? error : new IOException("cannot decode " + model), model, target, true);
            }
            return;
        }
        GlideDrawable resource = new GlideDrawable(context.getResources(), bitmap);
        // The memory-cache flag passed to the listener is always false here, because this stub
        // caches nothing.
        if (listener == null || !listener.onResourceReady(resource, model, target, false, true)) {
            target.onResourceReady(resource);
        }
    }

    private Bitmap transform(Bitmap bitmap) {
        for (Transformation transformation : transformations) {
            if (bitmap != null) {
                bitmap = transformation.transform(bitmap);
            }
        }
        return bitmap;
    }

    private File localFile() {
        if (model instanceof File) {
            return (File) model;
        }
        String path = String.valueOf(model);
        return new File(path.startsWith("file://") ? path.substring("file://".length()) : path);
    }

    private Bitmap fromResource(int resId) {
        Drawable drawable = context.getResources().getDrawable(resId, context.getTheme());
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int width = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : 64;
        int height = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : 64;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static byte[] fetch(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        try {
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new IOException("HTTP " + code + " for " + url);
            }
            return readAll(connection.getInputStream());
        } finally {
            connection.disconnect();
        }
    }

    private static byte[] read(File file) throws IOException {
        return readAll(new FileInputStream(file));
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    /** Decodes at a power-of-two sample size that keeps both sides at least the screen width. */
    private Bitmap decode(byte[] data) {
        // Glide sizes the decode to the target view's measured size, whereas this stub uses the
        // screen width for every view.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        int target = Math.max(1, context.getResources().getDisplayMetrics().widthPixels);
        options.inSampleSize = 1;
        while (options.outWidth / (options.inSampleSize * 2) >= target && options.outHeight / (options.inSampleSize * 2) >= target) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }

    private static class ViewTarget implements Target<GlideDrawable> {
        private final ImageView view;

        ViewTarget(ImageView view) {
            this.view = view;
        }

        @Override
        public void onResourceReady(GlideDrawable resource) {
            view.setImageDrawable(resource);
        }
    }
}

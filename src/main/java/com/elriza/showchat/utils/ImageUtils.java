package com.elriza.showchat.utils;

import android.app.Activity;
import android.widget.ImageView;

import com.elriza.showchat.util.ImageLoader2;

/**
 * Another name for ImageLoader2's plain loads.
 */
public class ImageUtils {
    public static void displayImage(String path, ImageView imageView, Activity activity) {
        ImageLoader2.loadImage(path, imageView, activity);
    }

    public static void displayPlaceholder(int resId, ImageView imageView, Activity activity) {
        ImageLoader2.loadResImage(resId, imageView, activity);
    }
}

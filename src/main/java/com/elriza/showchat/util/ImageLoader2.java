package com.elriza.showchat.util;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.elriza.showchat.R;

import c.a.a.a.a_2;
import c.a.a.a.b_2;

public class ImageLoader2 {
    public static void loadResImage(int imgRes, ImageView imageView, Context context) {
        if(context != null && !((Activity) context).isFinishing()) {
            // is calling from activity context;
            Glide.with(context).load(imgRes).into(imageView);

        }
    }

    public static void loadImage(String url, ImageView imageView, Context context) {
        if(context != null && !((Activity) context).isFinishing()) {
            // is calling from activity context;

            Glide.with(context).load(url).into(imageView);
        }
    }

    public static void loadImageSimple(String url, ImageView imageView, Context context) {
        if(context != null && !((Activity) context).isFinishing()) {
            // is calling from activity context;

            Glide.with(context).load(url).into(imageView);
        }
    }

    public static void loadCornerImage(String url, ImageView imageView, Context context, final int radius, final int margin, final int cornerType, int settingTheme) {
        if(context != null && !((Activity) context).isFinishing()) {
            // is calling from activity context;
            if (cornerType == 0) {
                Glide.with(context).load(url).a(new Transformation[]{new b_2(context, radius, 0, b_2.a_2.TOP)}).c().a(R.color.SwipProgressColor).into(imageView);
            } else {
                Glide.with(context).load(url).a(new Transformation[]{new b_2(context, radius, 0)}).c().a(R.color.SwipProgressColor).into(imageView);
            }
        }
    }

    public static void loadCircleImage(String url, ImageView imageView, Context context) {
        if(context != null && !((Activity) context).isFinishing()) {
            // is calling from activity context;
            Glide.with(context).load(url).a(new Transformation[]{new a_2(context)}).into(imageView);
        }
    }

    public static void loadCircleResImage(int resId, ImageView imageView, Context context) {
        if(context != null && !((Activity) context).isFinishing()) {
            // is calling from activity context;
            Glide.with(context).load(resId).a(new Transformation[]{new a_2(context)}).into(imageView);
        }
    }
}

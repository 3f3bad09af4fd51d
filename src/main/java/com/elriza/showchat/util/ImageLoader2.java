/*
 * Loads images into ImageViews with Glide, either plainly, with rounded corners, or cropped to a
 * circle. Each method first checks that the context is an Activity that is not finishing, and if
 * that check fails it quietly does nothing. The context must really be an Activity, because the
 * cast in every guard throws ClassCastException for any other Context.
 */
package com.elriza.showchat.util;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.elriza.showchat.R;

import jp.wasabeef.glide.transformations.CropCircleTransformation;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class ImageLoader2 {
    public static void loadResImage(int imgRes, ImageView imageView, Context context) {
        // Skips loading when the context is null or its Activity is finishing, so Glide is never
        // started against an Activity that is going away.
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

    /**
     * Same request as loadImage: a plain load of the URL with no transformation or placeholder.
     */
    public static void loadImageSimple(String url, ImageView imageView, Context context) {
        if(context != null && !((Activity) context).isFinishing()) {
            // is calling from activity context;

            Glide.with(context).load(url).into(imageView);
        }
    }

    /**
     * Only url, radius and cornerType shape the request; the transformation is always built with a
     * margin of 0.
     */
    public static void loadCornerImage(String url, ImageView imageView, Context context, final int radius, final int margin, final int cornerType, int settingTheme) {
        if(context != null && !((Activity) context).isFinishing()) {
            // is calling from activity context;
            if (cornerType == 0) {
                // cornerType 0 rounds only the top corners by radius; any other value rounds all
                // four corners. Both branches show the SwipProgressColor colour as a placeholder
                // until the image arrives.
                Glide.with(context).load(url).bitmapTransform(new Transformation[]{new RoundedCornersTransformation(context, radius, 0, RoundedCornersTransformation.CornerType.TOP)}).c().placeholder(R.color.SwipProgressColor).into(imageView);
            } else {
                Glide.with(context).load(url).bitmapTransform(new Transformation[]{new RoundedCornersTransformation(context, radius, 0)}).c().placeholder(R.color.SwipProgressColor).into(imageView);
            }
        }
    }

    /**
     * Crops the loaded URL image into a circle with CropCircleTransformation.
     */
    public static void loadCircleImage(String url, ImageView imageView, Context context) {
        if(context != null && !((Activity) context).isFinishing()) {
            // is calling from activity context;
            Glide.with(context).load(url).bitmapTransform(new Transformation[]{new CropCircleTransformation(context)}).into(imageView);
        }
    }

    /**
     * Same circular crop as loadCircleImage, but the image comes from a drawable resource id.
     */
    public static void loadCircleResImage(int resId, ImageView imageView, Context context) {
        if(context != null && !((Activity) context).isFinishing()) {
            // is calling from activity context;
            Glide.with(context).load(resId).bitmapTransform(new Transformation[]{new CropCircleTransformation(context)}).into(imageView);
        }
    }
}

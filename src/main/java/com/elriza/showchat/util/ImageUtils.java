/*
 * Reads image dimensions without loading pixels, then sizes images against the screen.
 * compressImage decodes the source with a sample size that brings its long side near 70% of the
 * screen and writes it as JPEG at the given quality. getImageOptions computes a display size that
 * fits the screen while keeping the aspect ratio.
 */
package com.elriza.showchat.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;

import com.elriza.showchat.Model.ImgOptions;

import java.io.File;
import java.io.FileOutputStream;

public class ImageUtils {


    public static void compressImage(String srcPath,String destPath,int quality,Context context){

        Bitmap bitmap = null;

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;// 只取得图片的属性
        // With inJustDecodeBounds only outWidth and outHeight are filled in and no bitmap is
        // returned.
        bitmap = BitmapFactory.decodeFile(srcPath, options);

        options.inJustDecodeBounds = false;

        int w = options.outWidth;
        int h = options.outHeight;

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        float hh = dm.heightPixels * 0.7f;// 设置高度为屏幕的0.7倍
        float ww = dm.widthPixels * 0.7f;// 设置宽度为屏幕的0.7倍
        int be = 1;

        // Example: a 4000x3000 image on a 1080-pixel-wide screen gives ww 756 and be
        // (int)(4000/756) = 5; the decoder may round this down to a power of two. A square image
        // keeps 1.
        if (w > h && w > ww) {
            be = (int) (options.outWidth / ww);
        } else if (w < h && h > hh) {
            be = (int) (options.outHeight / hh);
        }

        if (be <= 0) {
            be = 1;
        }
        options.inSampleSize = be;

        bitmap = BitmapFactory.decodeFile(srcPath, options);

        File compressImgFile = new File(destPath);
        try (FileOutputStream fos = new FileOutputStream(compressImgFile)) {
            // quality is the JPEG quality from 0 to 100; the bitmap is recycled once written.
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos);
            fos.flush();
            bitmap.recycle();
        }catch (Exception e){
            e.printStackTrace();
            bitmap.recycle();
        }

    }

    public static ImgOptions getImageOptions(String path,Context context){

        ImgOptions options = null;

        try {

            BitmapFactory.Options webOptions = new BitmapFactory.Options();
            webOptions.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, webOptions);
            webOptions.inJustDecodeBounds = false;

            int width = webOptions.outWidth; // 读入图片的宽度
            int height = webOptions.outHeight; // 读入图片的高度
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            int disHeight = dm.heightPixels;// 获取屏幕高度
            int disWidth = dm.widthPixels;// 获取屏幕宽度

            options = new ImgOptions(); // 对象用来存储显示图片属性的信息

            // Height is checked first. Example on a 1080x1920 screen: 1000x3000 becomes 640x1920,
            // and 2000x1000 becomes 1080x540.
            if (height > disHeight) {
                options.setHeight(disHeight);// 设置屏幕展示的高度

                int scaledWidth = (width * disHeight) / (height); // 按照比例来显示图片的宽度
                options.setWidth(scaledWidth);
            } else if (width > disWidth) {
                int scaledHeight = (height * disWidth) / (width);
                options.setHeight(scaledHeight);
                options.setWidth(disWidth);
            } else {
                options.setWidth(width);
                options.setHeight(height);
            }

        }catch (Exception ex){
            ex.printStackTrace();
            // Any exception yields null, so callers must check the result.
            options = null;
        }

        return options;
    }

}

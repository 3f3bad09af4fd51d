/*
 * Works out app-specific storage directories for images, videos, avatars and logs, creating them
 * on demand. Paths are placed under the external storage root, or under the internal files
 * directory when that root does not exist.
 */
package com.elriza.showchat.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class StoragePaths {
    public static String getBaseDir(Context context){
        // A relative path that starts with a slash; new File(root, path) still joins it under
        // root, e.g. root /sdcard gives /sdcard/Android/data/<package>/ChatShows/Img.
        return "/Android/data/" + context.getPackageName() + "/ChatShows/";
    }

    public static File getStorageRoot(Context context) {
        File file = Environment.getExternalStorageDirectory();
        // Falls back to the app's internal files directory when the external storage root does not
        // exist.
        if (!file.exists())
            file = context.getFilesDir();
        return file;
    }

    public static String getImageDir(Context context) {
        String dirPath = getBaseDir(context) + "Img";
        File baseFile = new File(getStorageRoot(context), getBaseDir(context));
        if(!baseFile.exists())
            baseFile.mkdirs();

        // The result of mkdirs is not checked, so the returned path may name a directory that
        // could not be created.
        File file = new File(getStorageRoot(context), dirPath);
        if(!file.exists())
            file.mkdirs();

        return file.getAbsolutePath();
    }

    public static String getVideoDir(Context context){
        String dirPath = getBaseDir(context) + "Video";

        File baseFile = new File(getStorageRoot(context), getBaseDir(context));
        if(!baseFile.exists())
            baseFile.mkdirs();

        File file = new File(getStorageRoot(context), dirPath);
        if(!file.exists())
            file.mkdirs();

        return file.getAbsolutePath();
    }

    public static String getAvatarDir(Context context){
        String dirPath = getBaseDir(context) + "Avatar";

        File baseFile = new File(getStorageRoot(context), getBaseDir(context));
        if(!baseFile.exists())
            baseFile.mkdirs();

        File file = new File(getStorageRoot(context), dirPath);
        if(!file.exists())
            file.mkdirs();

        return file.getAbsolutePath();
    }

    public static String getLogDir(Context context){
        // Logs go beside ChatShows, under the package directory, not inside it.
        String dirPath = "/Android/data/" + context.getPackageName() + "/LogFile";

        File file = new File(getStorageRoot(context), dirPath);
        if(!file.exists())
            file.mkdirs();

        return file.getAbsolutePath();
    }
}

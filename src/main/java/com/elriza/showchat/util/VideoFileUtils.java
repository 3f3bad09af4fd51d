/*
 * Creates the folder for temporary video files at the external storage root and names new .mp4
 * files after the current time, down to the millisecond.
 */
package com.elriza.showchat.util;

import android.os.Environment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class VideoFileUtils {

    public static String videoDirName = "qupai_video_test";

    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss-SSS");

    /**
     * 设置视频的临时存放文件夹
     */
    public static File getVideoDir() {
        // Created at the root of external storage, not under the app's package directory.
        File dir = new File(Environment.getExternalStorageDirectory() + File.separator + videoDirName);
        if (!dir.exists())
            dir.mkdirs();
        return dir;
    }

    /**
     * 生成视频文件路径
     */
    public static String newVideoPath() {
        // Names have millisecond resolution, so two calls within the same millisecond produce the
        // same path.
        String fileName = dateFormat.format(new Date());
        return getVideoDir() + File.separator + "video_" + fileName + ".mp4";
    }
}

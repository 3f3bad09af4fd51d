/*
 * Manages where recorded videos are written and provides two file helpers. getDoneVideoPath
 * returns a fixed folder under external storage, creating it on first use, and newOutgoingFilePath
 * appends a timestamped .mp4 name to it. DeleteFile removes a file or a whole directory tree
 * depth-first, and copyFile streams one file to a new path. All members are static, and the shared
 * date format is the only state.
 */
package com.duanqu.qupai.sdk.utils;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FileUtil {

    public static final String DIR_NAME = "qupai_video_test";
    /**
     * The fields are zero-padded and include milliseconds, so names sort by time and two calls
     * produce the same name only within the same millisecond.
     */
    private static final SimpleDateFormat OUTGOING_DATE_FORMAT = new SimpleDateFormat(
            "yyyy-MM-dd-HH-mm-ss-SSS");

    /**
     * 获取视频存放目录
     */
    public static File getDoneVideoPath() {

        // mkdirs also creates missing parent folders; its result is not checked, so the File is
        // returned even when creation failed.
        File root = new File(Environment.getExternalStorageDirectory() + File.separator + DIR_NAME);
        if (!root.exists()){
            root.mkdirs();
        }
        return root;
    }

    /**
     * 获取视频存放目录+文件名
     */
    public static String newOutgoingFilePath() {

        String fileName = OUTGOING_DATE_FORMAT.format(new Date());
        // Gives paths like <external storage>/qupai_video_test/video_yyyy-MM-dd-HH-mm-ss-SSS.mp4;
        // only the folder is created, not the file itself.
        return getDoneVideoPath() + File.separator + "video_" + fileName + ".mp4";
    }

    /**
     * @param file 要删除的文件
     * <br>递归删除目录中的所有内容如果是文件则直接删除
     */
    public static void DeleteFile(File file) {

        // Children are deleted before their directory because deleting a directory succeeds only
        // when it is empty; a path that does not exist is left alone.
        if (file.exists()) {// 判断文件是否存在
            if (file.isFile()) {// 判断是否是文件
                file.delete();// 删除文件
            } else if (file.isDirectory()) {// 否则如果它是一个目录
                File[] files = file.listFiles();// 声明目录下所有的文件 files[];
                // listFiles returns null on an I/O error, so both a null and an empty listing go
                // straight to deleting the directory itself.
                if(files==null || files.length ==0) {
                    file.delete();
                    return;
                }
                for (File file1 : files) {// 遍历目录下所有的文件
                    DeleteFile(file1);// 把每个文件用这个方法进行迭代
                }
                file.delete();// 删除文件夹
            }
        }
    }

    /**
     * 复制一个单个的文件到指定目录下
     * @param oldPath String 源文件路径
     * @param newPath String 目标文件路径
     * @return boolean
     */
    public static boolean copyFile(String oldPath, String newPath) {
        // Returns true only when the source exists and every byte was written. A missing source
        // returns false without creating the target. Any exception, such as a missing target
        // folder, is printed and returns false. An existing target file is overwritten.
        try {
            int bytesum = 0;
            int byteread = 0;
            File oldfile = new File(oldPath);
            if (oldfile.exists()) { // 文件存在时
                try (InputStream inStream = new FileInputStream(oldPath); // 读入原文件
                     FileOutputStream fs = new FileOutputStream(newPath)) {
                    byte[] buffer = new byte[1444];
                    while ( (byteread = inStream.read(buffer)) != -1) {
                        bytesum += byteread; // 字节数 文件大小
                        System.out.println(bytesum);
                        fs.write(buffer, 0, byteread);
                    }
                    // The streams are closed on success and on an exception mid-copy alike.
                    return true;
                }
            }
        }
        catch (Exception e) {
            System.out.println("复制单个文件操作出错");
            e.printStackTrace();

        }
        return false;

    }

}

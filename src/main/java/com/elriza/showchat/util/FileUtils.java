/*
 * Copies files and hands image compression on to ImageUtils. Both methods first check that the
 * source is a readable regular file, and they report failure as false rather than throwing.
 */
package com.elriza.showchat.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

public class FileUtils {

    public static boolean copyFile(String oldPath, String newPath){

        try {

            File oldFile = new File(oldPath);

            // The source must exist, be a regular file and be readable; a directory or missing
            // path returns false without touching newPath.
            if (oldFile.exists() && oldFile.isFile() && oldFile.canRead()
                    && oldFile.exists()) {

                try (InputStream inStream = new FileInputStream(oldFile);
                     FileOutputStream fs = new FileOutputStream(new File(newPath))) {
                    // Copies in 2048-byte chunks until read returns -1, writing only the bytes
                    // actually read, so the last partial chunk is not padded.
                    byte[] buffer = new byte[2048];
                    int length = -1;

                    while ( (length = inStream.read(buffer)) != -1) {
                        fs.write(buffer, 0, length);
                    }


                    fs.flush();

                    // Both streams are closed by the try-with-resources block before the true
                    // result reaches the caller.
                    return true;
                }
            } else {
                return false;
            }

        } catch (Exception e) {
            // Any I/O failure, such as an unwritable newPath, is printed and turned into false.
            e.printStackTrace();
            return false;
        }

    }

    public static boolean compressImage(String oldPath, String newPath, Context context){

        try {

            File oldFile = new File(oldPath);

            if (oldFile.exists() && oldFile.isFile() && oldFile.canRead()
                    && oldFile.exists()) {

                // Passes 70 to ImageUtils as given; true is returned whenever this call does not
                // throw.
                ImageUtils.compressImage(oldPath, newPath, 70, context);

                return true;
            } else {
                return false;
            }

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

    }
}

package com.elriza.showchat.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Log files kept in the app's log directory (StoragePaths.getLogDir), named by the caller.
 */
public class LogUtils {

    /**
     * Appends the text to the named file, creating it when missing.
     */
    public static void writeFile(String content, String fileName, Context context) {
        // The directory is not created here; if it is missing, the open fails and the IOException
        // is only printed.
        File file = new File(StoragePaths.getLogDir(context), fileName);
        OutputStream out = null;
        try {
            // true appends, so each save of one log makes the file longer; nothing here trims it.
            out = new FileOutputStream(file, true);
            out.write(content.getBytes("UTF-8"));
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            close(out);
        }
    }

    /**
     * The whole file as text, or "" when it cannot be read.
     */
    public static String readFile(File file) {
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] buf = new byte[2048];
            int len;
            while ((len = in.read(buf)) != -1) {
                buffer.write(buf, 0, len);
            }
            // Decoding once at the end keeps a UTF-8 character that is split across two 2048-byte
            // reads intact.
            return buffer.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        } finally {
            close(in);
        }
    }

    public static boolean deleteFile(String fileName, Context context) {
        File file = new File(StoragePaths.getLogDir(context), fileName);
        // Returns false both when the file is absent and when the delete fails.
        return file.exists() && file.delete();
    }

    /**
     * Appends a line of an event log, e.g. "Logout" goes to Logout.txt.
     */
    public static void saveLog(String content, String logName, Context context) {
        writeFile(content, logName + ".txt", context);
    }

    /**
     * Close errors are only printed, so a failed close never replaces the result or exception
     * above.
     */
    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}

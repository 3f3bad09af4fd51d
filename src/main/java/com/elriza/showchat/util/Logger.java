/*
 * Writes debug log lines tagged with the calling class, method and line number. The output goes to
 * a pluggable LogPrinter if one is set and to Log.d otherwise, and the whole thing can be switched
 * off with the enabled flag.
 */
package com.elriza.showchat.util;

import android.text.TextUtils;
import android.util.Log;

public class Logger {
    public static String tag = "ChatShowLog";
    public static boolean enabled = true;

    public static boolean enableInfo = true;
    public static boolean enableWarn = true;
    public static boolean enableError = true;
    public static boolean enableVerbose = true;
    public static boolean enableDebug = true;

    public static LogPrinter printer;

    public interface LogPrinter {
        void print(String tag, String message);
    }

    private static String formatTag(StackTraceElement element) {
        String fullName = element.getClassName();
        int index = fullName.lastIndexOf(".");
        String className = fullName.substring(index + 1);
        String tag = String.format("%s.%s(L:%d)", className,
                element.getMethodName(), element.getLineNumber());
        if (!TextUtils.isEmpty(Logger.tag)) {
            tag = Logger.tag + ":" + tag;
        }
        return tag;
    }

    public static StackTraceElement getCallerElement() {
        // The fixed index 4 selects the frame of log's caller only when this is called directly
        // from log, which is itself called directly by app code; calling it from anywhere else
        // returns a different frame.
        return Thread.currentThread().getStackTrace()[4];
    }

    public static void log(String msg) {
        if (!enabled) {
            return;
        }
        String tag = formatTag(getCallerElement());
        // A non-null printer replaces Log.d completely.
        if (printer != null) {
            printer.print(tag, msg);
        } else {
            Log.d(tag, msg);
        }
    }
}

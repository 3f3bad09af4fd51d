package com.elriza.showchat.util.crash;

import android.content.Context;

import com.elriza.showchat.MainApplication;

/**
 * Another name for CrashHandler's non-fatal error log.
 */
public class CrashReporter {
    private static final CrashReporter INSTANCE = new CrashReporter();

    public static CrashReporter getInstance() {
        return INSTANCE;
    }

    public Context getContext() {
        return MainApplication.appContext;
    }

    /**
     * Writes the error to the crash log file, which is uploaded on the next start.
     */
    public void report(Throwable e, Context context) {
        CrashHandler.getInstance().logCrash(e);
    }
}

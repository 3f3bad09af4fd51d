package com.elriza.showchat.utils.crash;

import android.content.Context;

/**
 * The name SurfaceVideoView uses for util.crash.CrashReporter: report() writes the error to
 * CrashHandler's log, which is uploaded on the next start.
 */
public class CrashReporter extends com.elriza.showchat.util.crash.CrashReporter {
    private static final CrashReporter INSTANCE = new CrashReporter();

    public static CrashReporter getInstance() {
        return INSTANCE;
    }

    public Context getReportInfo() {
        return getContext();
    }
}

package com.elriza.showchat.utils;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.elriza.showchat.MainApplication;

/**
 * The installed app's version, as AppUpdater and CrashHandler read it.
 */
public class VersionUtils {
    /**
     * versionName from the package manager, "" when it cannot be read.
     */
    public static String getVersionName() {
        String versionName = "";
        try {
            // Needs no Activity, but MainApplication.appContext must already be set.
            Context context = MainApplication.appContext;
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            if (info != null && info.versionName != null) {
                versionName = info.versionName;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }
}

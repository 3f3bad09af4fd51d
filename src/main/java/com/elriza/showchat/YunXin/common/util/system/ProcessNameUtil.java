package com.elriza.showchat.YunXin.common.util.system;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import java.util.List;

/**
 * Name of the process this code runs in.
 */
public class ProcessNameUtil {
    /**
     * Looks the current pid up among the app's running processes; when it is not listed, the
     * package name (the name of the default process) is returned.
     */
    public static String getProcessName(Context context) {
        int pid = Process.myPid();
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Both the system service and its process list can be null; in either case the loop is
        // skipped and the package name is returned.
        if (manager != null) {
            List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
            if (processes != null) {
                for (ActivityManager.RunningAppProcessInfo info : processes) {
                    // A pid belongs to at most one running process, so the first match is the
                    // answer.
                    if (info.pid == pid) {
                        return info.processName;
                    }
                }
            }
        }
        return context.getPackageName();
    }
}

package com.elriza.showchat.config;

/**
 * Process-wide flags, reset on every start of the process.
 */
public class RuntimeFlags {
    // true skips the pattern lock on launch
    public static boolean skipPatternLock = false;
    // update check in progress
    public static boolean updateCheckRunning = false;
    // id of the page to open after login (41-48), 0 for none
    public static int pendingPageId = 0;
}

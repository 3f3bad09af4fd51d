package com.elriza.showchat.util;

import android.os.Handler;
import android.os.Looper;

import com.elriza.showchat.Listener.ScrollToTopTask;

/**
 * Runs a task once on the main thread after a delay.
 */
public class DelayedRunner {

    public static void runDelayed(int delayMillis, final ScrollToTopTask task) {
        // The main looper lets callers on any thread post, and the task always runs on the main
        // thread.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                task.onScrollToTop();
            }
        }, delayMillis);
    }
}

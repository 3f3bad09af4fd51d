/*
 * Runs a single delayed retry callback on the thread that calls scheduleTimer. The Timer is
 * static, so a new schedule cancels any pending one across the whole process.
 */
package com.elriza.showchat.util;

import android.os.Handler;
import android.os.Message;

import com.elriza.showchat.Listener.RetryListener;
import com.elriza.showchat.util.crash.CrashHandler;

import java.util.Timer;
import java.util.TimerTask;

/**
 *
 * 定时器
 *
 */
public class TimerHelper {

    static Timer timer;

    /**
     * 启动定时器
     * @param delay 延迟时间
     * @param listener 事件监听器
     */
    public static void scheduleTimer(int delay,final RetryListener listener) {

        // Bound to the caller's Looper, so onRetry runs on that thread, not on the Timer thread.
        final Handler handler = new Handler(){

            @Override
            public void dispatchMessage(Message msg) {
                super.dispatchMessage(msg);

                if(msg.what == 1 && listener != null){
                    listener.onRetry();
                }
            }
        };

        // Example: scheduling 5000 ms and then 3000 ms two seconds later fires only once, at about
        // five seconds, from the second schedule.
        cancelTimer();// 先停掉上一个定时器
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // delay is in milliseconds; Timer.schedule rejects a negative delay with
                // IllegalArgumentException.
                handler.sendEmptyMessage(1);
            }
        },delay);
    }

    /**
     * 取消定时器
     */
    public static void cancelTimer(){
        try{
            if(timer != null){
                timer.cancel();
            }
        }catch (Exception ex){
            // Exceptions from cancel are logged through CrashHandler instead of being thrown to
            // the caller.
            CrashHandler.getInstance().logCrash(ex);
        }
    }


}

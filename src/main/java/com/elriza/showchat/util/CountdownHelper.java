/*
 * Runs a one-second countdown while an SMS code request is sent, and reports ticks, the end of the
 * count, or a failed request to a listener. Each start method creates a Timer and a Handler. A new
 * thread then schedules the tick task and makes the blocking request, and both post messages (0
 * tick, 1 finished, 2 failed) to the Handler, which calls the listener. Whichever of 1 or 2
 * arrives first cancels the timer and sets it to null, so later finish or failure messages are
 * ignored.
 */
package com.elriza.showchat.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.elriza.showchat.Model.HttpModel.CommonBean;
import com.elriza.showchat.account.AccountClient;

import java.util.Timer;
import java.util.TimerTask;

public class CountdownHelper {

    /**
     * Set by the start method, then decremented only by the timer thread.
     */
    private int remainingSeconds;// 剩余秒数

    Timer timer;// 定时器

    CountdownListener listener;

    /**
     * 倒计时完成监听器
     */
    public interface CountdownListener{

        void onTick(int remainingSeconds);
        void onFinish();
        void onFailed();
    }

    /**
     * 设置事件监听器
     * @param listener
     */
    public void setListener(CountdownListener listener){
        this.listener = listener;
    }

    /**
     * 开始倒计时
     * @param seconds 秒数
     * @param phone 电话号码
     */
    public void startCountdownRequest(int seconds,final String phone,final Context context){

        // Example: 3 seconds ticks with 3, 2 and 1 about one second apart, then posts finish on
        // the fourth run; at zero it keeps posting finish each second until the cancel takes
        // effect.
        this.remainingSeconds = seconds;
        this.timer = new Timer();

        // Bound to the calling thread's Looper, so listener callbacks run there and the caller
        // needs a Looper.
        final Handler handler = new Handler(){

            @Override
            public void dispatchMessage(Message msg) {
                super.dispatchMessage(msg);
                // Ticks are dropped when there is no listener, but finish and failure are still
                // handled so the timer gets stopped.
                if(listener != null || msg.what != 0){// 结束和失败时无监听器也要停掉定时器
                    switch (msg.what){
                        case 0:
                            try {
                                // An exception from onTick is printed, so a faulty listener does
                                // not break message handling.
                                listener.onTick(msg.arg1);
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                            break;

                        case 1:
                            // This guard turns the repeated finish messages at zero, and a failure
                            // arriving after finish, into no-ops.
                            if(timer == null) break;// 已结束（倒计时完或请求失败）
                            timer.cancel();
                            timer = null;
                            if(listener != null) listener.onFinish();
                            break;
                        case 2:
                            if(timer == null) break;// 已结束（倒计时完或请求失败）
                            timer.cancel();
                            timer = null;
                            if(listener != null) listener.onFailed();
                            break;
                    }
                }

            }

        };

        Runnable runnable = new Runnable() {
            @Override
            public void run() {

                // First run after 1 ms, then every 1000 ms; it is scheduled before the request so
                // counting starts while the request blocks this thread.
                timer.scheduleAtFixedRate(new TimerTask() {
                    @Override
                    public void run() {
                        if(remainingSeconds >= 0) {
                            if (remainingSeconds > 0) {
                                handler.sendMessage(handler.obtainMessage(0, remainingSeconds, 0));
                                remainingSeconds -= 1;
                            } else {
                                handler.sendEmptyMessage(1);
                            }
                        }
                    }
                }, 1, 1000);

                CommonBean response = AccountClient.sendSmsCode(phone,context);
                // A null response or any header code other than 1000 stops the countdown early
                // with onFailed; success posts nothing and the count runs to the end.
                if(response==null ||response.getH().getE() != 1000){
                    handler.sendEmptyMessage(2);
                }

            }
        };

        new Thread(runnable).start();
    }

    /**
     * 开始倒计时(不带电话号码的请求)
     * @param seconds
     * @param context
     */
    public void startCountdown(int seconds,final Context context){

        this.remainingSeconds = seconds;
        this.timer = new Timer();

        final Handler handler = new Handler(){

            @Override
            public void dispatchMessage(Message msg) {
                super.dispatchMessage(msg);
                // Same handling as startCountdownRequest; only the request below differs.
                if(listener != null || msg.what != 0){// 结束和失败时无监听器也要停掉定时器
                    switch (msg.what){
                        case 0:
                            try {
                                listener.onTick(msg.arg1);
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                            break;

                        case 1:
                            if(timer == null) break;// 已结束（倒计时完或请求失败）
                            timer.cancel();
                            timer = null;
                            if(listener != null) listener.onFinish();
                            break;
                        case 2:
                            if(timer == null) break;// 已结束（倒计时完或请求失败）
                            timer.cancel();
                            timer = null;
                            if(listener != null) listener.onFailed();
                            break;
                    }
                }

            }

        };

        Runnable runnable = new Runnable() {
            @Override
            public void run() {

                timer.scheduleAtFixedRate(new TimerTask() {
                    @Override
                    public void run() {
                        if(remainingSeconds >= 0) {
                            if (remainingSeconds > 0) {
                                handler.sendMessage(handler.obtainMessage(0, remainingSeconds, 0));
                                remainingSeconds -= 1;
                            } else {
                                handler.sendEmptyMessage(1);
                            }
                        }
                    }
                }, 1, 1000);

                // The device-bound request takes no phone number; its result is judged the same
                // way.
                CommonBean response = AccountClient.sendDeviceSmsCode(context);
                if(response==null ||response.getH().getE() != 1000){
                    handler.sendEmptyMessage(2);
                }

            }
        };

        new Thread(runnable).start();
    }


}

package com.elriza.showchat.utils;

import android.content.Context;

import com.elriza.showchat.AppSession;
import com.elriza.showchat.Model.HttpModel.UserActiveLogModel;
import com.elriza.showchat.util.ChannelUtils;
import com.elriza.showchat.util.HttpUtils;
import com.elriza.showchat.util.PrefsStore;
import com.elriza.showchat.util.crash.CrashHandler;
import com.google.gson.Gson;

/**
 * Usage statistics: reports the user's activity to the server as an active log.
 */
public class ActivityStatUtils {
    // 操作类型：访问页面
    public static final int OPER_VISIT = 1;

    /**
     * Posts one visit record (user guid, device id, channel) on a background thread; the answer is
     * not read.
     */
    public static void recordVisit() {
        // The context is read on the calling thread, before the worker starts.
        final Context context = AppSession.getContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Every failure, network ones included, goes to the crash log; an exception left
                // uncaught on this thread would end the process.
                try {
                    UserActiveLogModel log = new UserActiveLogModel();
                    log.setUguid(PrefsStore.getGuid(context));
                    log.setDeviceId(PrefsStore.getDeviceId(context));
                    log.setChannel(ChannelUtils.getChannel(context));
                    log.setOperTp(OPER_VISIT);
                    // Each call starts its own thread, so frequent visits start as many threads.
                    HttpUtils.post("https://203.0.113.10/System/ActiveLog", new Gson().toJson(log));
                } catch (Exception e) {
                    CrashHandler.getInstance().logCrash(e);
                    e.printStackTrace();
                }
            }
        }).start();
    }
}

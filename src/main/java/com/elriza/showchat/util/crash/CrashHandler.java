/*
 * Catches uncaught exceptions for the whole process, writes each timestamped stack trace to
 * LogCrash.txt through LogUtils, shows a centred exit toast and kills the process. install()
 * registers the single instance and also starts uploadCrashLogs, which sends any saved log with OS
 * and app version details as JSON and deletes the file once the server acknowledges it. The crash
 * path and the upload thread meet only through that fixed file name.
 */
package com.elriza.showchat.util.crash;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Looper;

import com.google.gson.Gson;
import com.elriza.showchat.MainApplication;
import com.elriza.showchat.Model.CrashModel.ErrorLog;
import com.elriza.showchat.Model.HttpModel.CommonBean;
import com.elriza.showchat.config.JsonMediaType;
import com.elriza.showchat.util.HttpUtils;
import com.elriza.showchat.util.LogUtils;
import com.elriza.showchat.util.StoragePaths;
import com.elriza.showchat.util.StringUtil;
import com.elriza.showchat.util.ToastUtil;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class CrashHandler implements JsonMediaType ,Thread.UncaughtExceptionHandler {
    /**
     * Built during class initialization from MainApplication.appContext, so the class must not be
     * first used before that field is set, or context stays null.
     */
    private static final CrashHandler INSTANCE = new CrashHandler(MainApplication.appContext);
    private Context context;
    private Thread.UncaughtExceptionHandler defaultHandler;// 系统默认的UncaughtException处理类

    /**
     * The previous handler is captured here, before install replaces it, so the fallback is
     * whichever handler was the default when this class was initialised.
     */
    private CrashHandler(Context context) {
        this.context = context;
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();// 获取系统默认的UncaughtException处理器
    }

    /**
     * Registers the singleton as the process-wide handler, then starts the background upload of
     * any log left by an earlier crash.
     */
    public static void install() {
        Thread.setDefaultUncaughtExceptionHandler(CrashHandler.getInstance());
        CrashHandler.getInstance().uploadCrashLogs();
    }

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable tx) {
        // handleUncaught ends the process for every non-null throwable, so the previous handler is
        // reached only when tx is null.
        if (!handleUncaught(tx) // 自定义的Crash处理
                && defaultHandler != null) {// 系统默认的Crash处理
            defaultHandler.uncaughtException(thread, tx);
        }
    }

    /**
     * Order matters: the log is written first so it survives, the toast starts on its own thread,
     * and the one-second sleep gives it time to appear before the process is killed.
     */
    private boolean handleUncaught(Throwable ex) {
        if (ex == null)
            return false;
        saveCrashLog(this.context, ex);
        showToastInThread(this.context, "很抱歉，秀聊发生异常，即将退出！");
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
        }
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
        return true;
    }

    private void showToastInThread(final Context context, final String tip) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A toast needs a Looper on the calling thread; loop() blocks, keeping this thread
                // alive to show the toast until the process is killed.
                Looper.prepare();
                ToastUtil.showLongToast(tip, context);
                Looper.loop();
            }
        }).start();
    }

    /**
     * Renders the full trace, including causes, into a string via printStackTrace.
     */
    private String getStackTraceText(Throwable throwable) {
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        throwable.printStackTrace(printWriter);
        printWriter.close();
        return writer.toString();
    }

    private String saveCrashLog(Context context, Throwable throwable) {
        String fileName = null;
        StringBuffer sb = new StringBuffer();
        // Each entry is a newline, the timestamp, the trace and a newline; the fixed name means
        // every crash goes to the same LogCrash.txt that uploadCrashLogs reads. The name is
        // returned even when writing threw.
        sb.append("\n").append(formatTime(System.currentTimeMillis())).append(getStackTraceText(throwable)).append("\n");
        try {
            fileName = "LogCrash.txt";
            LogUtils.writeFile(sb.toString(), fileName, context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fileName;
    }

    /**
     * Records only the exception message, not the trace, into the same log file through the
     * application context; a null message is written as the text "null".
     */
    public void logCrash(Throwable ex) {
        StringBuffer sb = new StringBuffer();
        sb.append("\n").append(formatTime(System.currentTimeMillis())).append(ex.getMessage()).append("\n");
        try {
            LogUtils.writeFile(sb.toString(), "LogCrash.txt", MainApplication.appContext);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String formatTime(long time) {
        // Only this format uses the Asia/Shanghai zone; the process default zone is left as it is.
        TimeZone tz = TimeZone.getTimeZone("Asia/Shanghai");
        // A new formatter on each call, since SimpleDateFormat is not thread-safe and crashes can
        // arrive from any thread; the fields come out joined by hyphens.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
        format.setTimeZone(tz);
        return format.format(new Date(time));
    }

    /**
     * Runs on a new thread so the file read and the blocking HttpUtils.post stay off the caller's
     * thread.
     */
    public void uploadCrashLogs() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String path = StoragePaths.getLogDir(context) + "/LogCrash.txt";
                    File logFile = new File(path);
                    if(logFile.exists()){
                        String errorLog = LogUtils.readFile(logFile);
                        if(StringUtil.isNotEmpty(errorLog)){
                            String versionName = "";
                            // A NameNotFoundException here falls through to the outer catch, so
                            // the log is kept for the next launch.
                            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
                            if (packageInfo != null) {
                                versionName = packageInfo.versionName;
                            }
                            ErrorLog errorLogEntity = new ErrorLog();
                            errorLogEntity.setOs(Build.VERSION.SDK_INT + "," + Build.PRODUCT);
                            errorLogEntity.setClientInfo(Build.MODEL + "," + versionName);
                            errorLogEntity.setUguid("");
                            errorLogEntity.setErrMsg(errorLog);
                            List<ErrorLog> errorLogList = new ArrayList<>();
                            errorLogList.add(errorLogEntity);
                            String errorLogListStr = new Gson().toJson(errorLogList);
                            String backInfo = HttpUtils.post("https://203.0.113.10/System/ErrorLog",errorLogListStr);
                            if(StringUtil.isNotEmpty(backInfo)){
                                CommonBean backInfoObj = new Gson().fromJson(backInfo, CommonBean.class);
                                // The file is deleted only when the response header code is 1000;
                                // any other response, an empty reply or an exception keeps the
                                // log, so it is sent again on the next install call.
                                if(backInfoObj != null && backInfoObj.getH() != null && backInfoObj.getH().getE() == 1000){
                                    LogUtils.deleteFile("LogCrash.txt",context);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
}

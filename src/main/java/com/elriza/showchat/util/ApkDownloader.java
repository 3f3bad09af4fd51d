/*
 * Downloads an update package over HTTP on a background thread into the app's files directory,
 * shows its progress in a dialog, and then launches the system package installer. The worker
 * thread never touches the dialog itself. It only calls notifyProgress, which posts type 0 (total
 * size), 1 (bytes so far), 2 (done) or 4 (failed) messages to progressHandler, and handleMessage
 * updates the dialog on the handler's thread. The total from message 0 is kept in totalSize and
 * used by calcPercent for each later type 1 message, so the size must be posted before any
 * progress.
 */
package com.elriza.showchat.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.elriza.showchat.CustomView.SweetAlert.SweetAlertDialog;
import com.elriza.showchat.CustomView.SweetAlert.SweetDialogHelper;
import com.elriza.showchat.config.AppKeys;
import com.elriza.showchat.config.JsonMediaType;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class ApkDownloader implements JsonMediaType {

    /**
     * Server-reported content length, written only in handleMessage for type 0; a value of 0 or
     * below means unknown and makes calcPercent return 0.
     */
    private int totalSize;

    SweetAlertDialog dialog;

    Context context;

    public ApkDownloader(Context context){
        this.context = context;
        // The dialog is built here but only shown when the type 0 message arrives, once the
        // response code is known.
        dialog = new SweetDialogHelper().ShowDialog(context, "正在下载",false);
    }

    /**
     * 下载apk
     */
    public void downloadApk(){

        // Each call starts its own thread, and every call writes the same target file.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {

                int BUFF_SIZE = 1024;
                InputStream inputStream = null;
                byte[] buf = new byte[BUFF_SIZE];
                // Running byte total sent with each type 1 message, which calcPercent turns into a
                // percentage.
                int readCount = 0;// 已经成功读取的字节的个数
                // 安装包放在应用私有目录，其他应用无法改写；安装程序只需能读取
                File dirFile = new File(context.getFilesDir(), "update");
                if(!dirFile.exists()){
                    dirFile.mkdir();
                }
                // Execute permission on a directory lets other processes pass through it to reach
                // the file inside; passing false for ownerOnly grants it to everyone, not just
                // this app.
                dirFile.setExecutable(true, false);
                // installApk rebuilds this exact path, so the two must be kept in step.
                File download = new File(context.getFilesDir(), "update/chatshow.apk");
                try {

                    String channel = ChannelUtils.getChannel(context);
                    // With no resolved channel, "5" is used; the channel is appended to the base
                    // URL as is, for example channel "7" gives downloadBaseUrl + "7".
                    if(!StringUtil.isNotEmpty(channel)){
                        channel = "5";
                    }

                    String newUrl = AppKeys.downloadBaseUrl + channel;
                    URL url = new URL(newUrl);
                    HttpURLConnection connection = null;
                    FileOutputStream fos = null;
                    try {
                        connection = (HttpURLConnection) url
                                .openConnection();
                        inputStream = connection.getInputStream();
                        fos = new FileOutputStream(download);
                        // Readable by all, so the installer running in another process can open
                        // the file through the directory made searchable above.
                        download.setReadable(true, false);
                        connection.connect();
                        // Any status below 400 counts as success; 400 and above send only the
                        // failure message.
                        if (connection.getResponseCode() < 400) {
                            // 发送文件总大小
                            notifyProgress(0, connection.getContentLength());
                            while (true) {
                                /* 进度条的进行 */
                                double cur = 0;
                                if (cur <= 100 && inputStream != null) {
                                    int r = inputStream.read(buf);
                                    readCount += r;
                                    // read returns -1 at end of stream; the completion message is
                                    // sent and the loop ends.
                                    if (r <= 0) {
                                        /* 下载完成,发送完成的消息 */
                                        notifyProgress(2,0);
                                        break;
                                    }
                                    fos.write(buf, 0, r);
                                    // One message is posted per buffer of up to 1024 bytes, so a 1
                                    // MB file produces about a thousand progress messages.
                                    notifyProgress(1, readCount);
                                } else {
                                    break;
                                }
                            }
                        } else {
                            notifyProgress(4,0);
                        }


                    } catch (Exception e) {
                        // Any failure while connecting, reading or writing sends the failure
                        // message; the finally block still closes both streams.
                        notifyProgress(4,0);
                        e.printStackTrace();
                    } finally {
                        try {
                            if (fos != null) fos.close();
                            if (inputStream != null) inputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // Disconnect runs after the streams are closed so the connection is
                        // released last.
                        if (connection != null) connection.disconnect();
                    }

                }catch (MalformedURLException e){
                    // Thrown by new URL when the base URL plus channel is not a valid URL; the
                    // dialog then shows failure.
                    notifyProgress(4,0);
                    e.printStackTrace();
                }

            }
        });

        thread.start();

    }

    /**
     * notify update download progress
     *
     * @type 0. total size 1.progress 2.download succes 4. failed
     */
    public void notifyProgress(int type,int value) {
        // Types 0 and 1 box the value into Message.obj; types 2 and 4 carry no data, and any other
        // type posts nothing.
        switch (type) {
            case 0:

                Message totalSize = Message.obtain();
                totalSize.what = 0;
                totalSize.obj = value;
                progressHandler.sendMessage(totalSize);
                break;
            case 1:
                Message progress = Message.obtain();
                progress.what = 1;
                progress.obj = value;
                progressHandler.sendMessage(progress);
                break;
            case 2:
                progressHandler.sendEmptyMessage(2);
                break;
            case 4:
                progressHandler.sendEmptyMessage(4);
                break;
        }
    }

    /**
     * total size unknown (0 or -1, no length header) gives 0
     *
     * @param downloadSize current size
     * @return current percent
     */
    public int calcPercent(int downloadSize) {
        // Example: 512000 bytes of 1024000 gives 0.5, times 100 is 50; the cast truncates, so
        // 99.9% shows as 99.
        if (totalSize <= 0) return 0;
        double size = downloadSize * 1.0 / (totalSize * 1.0);
        return (int) (Double.valueOf(size) * 100);
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs ApkDownloader, so
     * that thread must have one (such as the main thread) for the dialog calls below.
     */
    final Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case 0:
                    if(dialog != null){
                        // Type 1 messages are queued after this one on the same handler, so
                        // calcPercent always sees this total.
                        totalSize = (Integer) message.obj;
                        // init progressbar
                        dialog.UpdateProgress(0);
                        dialog.setCancelable(false);
                        dialog.show();
                    }

                    break;
                case 1:

                    if(dialog != null) {
                        dialog.UpdateProgress(calcPercent((Integer) message.obj));
                    }

                    break;
                case 2:
                    if(dialog != null) {

                        dialog.setTitleText("下载完成");
                        dialog.setComfirmButtonVisiable(View.GONE);
                        dialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                    }

                    // The 1.5 second delay keeps the success state visible before the dialog
                    // closes and the installer opens.
                    progressHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            if(dialog != null) {
                                dialog.dismiss();
                            }
                            installApk(context);

                        }
                    },1500);


                    break;
                case 4:

                    if(dialog !=null) {
                        dialog.setTitleText("下载失败");
                        dialog.setComfirmButtonVisiable(View.GONE);
                        dialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
                    }

                    // On failure the dialog only closes after the same delay; nothing is retried.
                    progressHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if(dialog != null) {
                                dialog.dismiss();
                            }
                        }
                    }, 1500);

                    break;
            }
            super.handleMessage(message);
        }

    };

    /**
     * 安装apk
     */
    private void installApk(Context context) {
        try {
            File file = new File(context.getFilesDir(), "update/chatshow.apk");
            Intent intent = new Intent();
            // NEW_TASK is needed because the context passed in need not be an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Intent.ACTION_VIEW);
            // The package archive MIME type routes the ACTION_VIEW intent to the installer; any
            // exception from startActivity is printed and ignored.
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            context.startActivity(intent);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }
}

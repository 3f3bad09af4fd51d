/*
 * Checks a server for a newer app version, offers to download it, and keeps one-time flags in the
 * "isFirstUse" preferences file. checkUpdate fetches the server version on a background thread,
 * compareVersion grades it against the installed versionName, and a non-zero grade is posted to a
 * Handler that shows a dialog whose confirm button starts ApkDownloader. The flag methods each
 * read a key, write it when it is missing or changed, and report whether this is the first time.
 */
package com.elriza.showchat.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;

import com.elriza.showchat.Model.HttpModel.CommonBean;
import com.elriza.showchat.Model.UIModel.VersionModel;
import com.elriza.showchat.config.JsonMediaType;
import com.elriza.showchat.config.RuntimeFlags;

/**
 * 应用相关信息配置
 */
@SuppressWarnings("deprecation")
public class AppUpdater implements JsonMediaType {
    /**
     * 比较版本号
     * @param context 上下文
     * @param appVer 版本号
     * @return 0: 无需更新,1:需要更新,2:主版本号有更新
     */
    public static int compareVersion(final Context context, String appVer) {
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            String version = info.versionName;
            // 当前版本号
            if (!appVer.isEmpty() && !version.equals(appVer)) {
                // split takes a regex, so the dot is escaped. Both versions need at least three
                // numeric parts; fewer parts or non-numbers throw, which is caught and returns 0.
                String sNpVer[] = appVer.split("\\.");
                String sCurVer[] = version.split("\\.");
                int nNpMainVer = Integer.parseInt(sNpVer[0]);
                int nNpSubVer = Integer.parseInt(sNpVer[1]);
                int nNpUpdataVer = Integer.parseInt(sNpVer[2]);
                int nCurMainVer = Integer.parseInt(sCurVer[0]);
                int nCurSubVer = Integer.parseInt(sCurVer[1]);
                int nCurUpdataVer = Integer.parseInt(sCurVer[2]);
                // Parts compare as numbers. Against installed "1.9.5": "2.0.0" gives 2, "1.10.0"
                // gives 1, "1.9.6" gives 1, and "1.9.4" or "0.9.9" give 0, so an older server
                // version never prompts.
                if (nNpMainVer > nCurMainVer) {
                    return 2;
                } else if (nNpMainVer == nCurMainVer && nNpSubVer > nCurSubVer) {
                    return 1;
                } else if (nNpMainVer == nCurMainVer
                        && nNpSubVer == nCurSubVer
                        && nNpUpdataVer > nCurUpdataVer) {
                    return 1;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return 0;
    }


    /**
     * 检测应用更新
     * @param context 上下文
     */
    public static void checkUpdate(final Context context){


        // The Handler binds to the calling thread's Looper, so checkUpdate must be called from a
        // thread that has one, such as the main thread, where the dialog is shown.
        final Handler handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                try {
                    final Dialog dialog = new AlertDialog.Builder(context)
                            .setTitle("版本更新")
                            .setMessage("秀聊有新版本更新")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int arg1) {
                                    dialog.dismiss();
                                    ApkDownloader downloader = new ApkDownloader(context);
                                    downloader.downloadApk();

                                }
                            }).create();

                    // Only grade 1 clears the running flag here; grade 2, a new main version,
                    // shows the dialog but leaves the flag set.
                    if(msg.what == 1){
                        RuntimeFlags.updateCheckRunning = false;
                    }

                    dialog.show();
                }catch (Exception e){
                    e.printStackTrace();
                }


            }
            };

        new Thread(new Runnable() {
            public void run() {

                try {
                    // With no network nothing is fetched and the running flag is not cleared.
                    if(NetworkUtils.isNetworkConnected(context))
                    {

                        String resp = HttpUtils.get("https://203.0.113.10/System/AppVer/0");

                        if(resp != null) {

                            com.google.gson.Gson gson = new com.google.gson.Gson();
                            CommonBean<VersionModel> bean = gson.fromJson(resp, new com.google.gson.reflect.TypeToken<CommonBean<VersionModel>>() {}.getType());
                            // Header code 1000 is what the shown code treats as success; the
                            // header and body must both be present before the version is read.
                            if(bean != null && bean.getH() != null && bean.getH().getE() == 1000 && bean.getB()!= null){
                                int result = compareVersion(context,bean.getB().getVer());
                                if(result == 0){
                                    // With no update the flag is cleared directly on this worker
                                    // thread, without going through the handler.
                                    RuntimeFlags.updateCheckRunning = false;
                                }else{
                                    Message msg = Message.obtain();
                                    msg.what = result;
                                    handler.sendMessage(msg);
                                }
                            }
                        }
                    }
                }catch (Exception ex){
                    ex.printStackTrace();
                }

                }
            }).start();
    }

    /**
     * 判断GUID版本是否有变化,首次版本
     * @param context 上下文
     * @return true 变化,false 未变化
     */
    public static boolean isGuidVersionChanged(Context context){

        // Starts as true, so any exception, such as a manifest with no meta-data where metaData is
        // null, reports a change.
        boolean isChanged = true;
        try {

            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            //读取metadata数据
            int versions = appInfo.metaData.getInt("XL_GUID_VERSION");
            //SharedPreferences
            SharedPreferences prefs = context.getSharedPreferences("isFirstUse",Context.MODE_PRIVATE);
            //判断是否第一次安装
            int versionsTag = prefs.getInt("XL_GUID_VERSION",0);

            // A stored 0 means nothing was saved yet. Example: manifest 3 stores 3 and returns
            // true; the next call sees 3 and returns false; after an update to 4 it stores 4 and
            // returns true. A manifest value of 0 stays 0 and reports a change on every call.
            if(versionsTag == 0){
                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt("XL_GUID_VERSION",versions);
                // commit writes synchronously, so the value is on disk before the method returns.
                editor.commit();
            }else{
                if(versions == versionsTag){
                    isChanged = false;
                }else {
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putInt("XL_GUID_VERSION",versions);
                    editor.commit();
                }
            }

        }catch (Exception e){
            e.printStackTrace();
        }


        return isChanged;
    }

    /**
     * 判断应用是否首次安装
     * @param context 上下文
     * @return true/false
     */
    public static boolean isFirstUse(Context context){

        boolean isFirstUse = true;

        SharedPreferences prefs = context.getSharedPreferences("isFirstUse",Context.MODE_PRIVATE);
        // Returns true only on the first call after install or data clearing; that call sets the
        // tag, so a second call in the same launch already returns false.
        int tag = prefs.getInt("isFirstUseTag",0);
        if(tag == 0){
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("isFirstUseTag",1);
            editor.commit();
        }else{
            isFirstUse = false;
        }


        return isFirstUse;
    }

    /**
     * 判断应用是否需要生成快捷方式
     * @param context 上下文
     * @return true/false
     */
    public static boolean isFirstCreateShortCut(Context context){

        boolean isFirstUse = true;

        SharedPreferences prefs = context.getSharedPreferences("isFirstUse",Context.MODE_PRIVATE);
        // Same pattern under its own key in the same file, so this flag is independent of
        // isFirstUseTag.
        int tag = prefs.getInt("isCreateShortCut",0);
        if(tag == 0){
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("isCreateShortCut",1);
            editor.commit();
        }else{
            isFirstUse = false;
        }


        return isFirstUse;
    }

}

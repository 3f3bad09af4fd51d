/*
 * Finds the distribution channel this build was packaged with and caches it. resolveChannel checks
 * a static field first, then default preferences (only if saved under the current versionCode),
 * then scans the APK for a META-INF entry whose name starts with "chatshowchannel". A value found
 * in the APK is saved along with the versionCode, and getChannel strips "chatshow" from the
 * result.
 */
package com.elriza.showchat.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 *
 * 渠道化读取
 *
 */
public class ChannelUtils {

    /**
     * Process-wide cache; once non-empty it is returned without reading preferences or the APK.
     */
    private static String channel;

    public static String getChannel(Context context) {
       // Example: entry "META-INF/chatshowchannel_chatshow12" yields "chatshow12", returned as
       // "12"; when nothing is found the result is "1".
       return resolveChannel(context,"1").replace("chatshow","");
    }

    public static String resolveChannel(Context context, String defaultChannel) {
        if (!TextUtils.isEmpty(channel)) {
            return channel;
        }

        channel = readSavedChannel(context);
        if(!TextUtils.isEmpty(channel)){
            return channel;
        }

        channel = readChannelFromApk(context, "chatshowchannel");
        if (!TextUtils.isEmpty(channel)) {
            saveChannel(context, channel);
            return channel;
        }

        // The default is neither cached nor saved, so the APK is scanned again on the next call.
        return defaultChannel;
    }

    /**
     * 从apk中获取渠道信息
     * @param context
     * @param channelPrefix
     * @return
     */
    private static String readChannelFromApk(Context context, String channelPrefix) {
        String channel = "";
        ZipFile zipfile = null;
        try {
            String apkPath = context.getApplicationInfo().sourceDir;
            String fullChannelPrefix = "META-INF/" + channelPrefix;
            zipfile = new ZipFile(apkPath);
            Enumeration<?> entries = zipfile.entries();
            // The first matching entry in the zip's entry order wins.
            while (entries.hasMoreElements()) {
                ZipEntry entry = (ZipEntry) entries.nextElement();
                String entryName = entry.getName();
                if (entryName.startsWith(fullChannelPrefix)) {
                    channel = entryName;
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (zipfile != null) {
                try {
                    zipfile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        String result = "";
        if (channel != null) {
            // The result is everything after the first underscore of the full entry name, so
            // "META-INF/chatshowchannel_abc_1" gives "abc_1"; a name without an underscore, or no
            // match at all (""), gives "".
            String[] split = channel.split("_");
            if (split != null && split.length >= 2) {
                result = channel.substring(split[0].length() + 1);
            }
        }
        return result;


    }

    /**
     * 保存渠道信息
     *
     * @param context
     * @param channel
     */
    private static void saveChannel(Context context, String channel) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("chatshowchannel", channel);
        // Storing the versionCode lets readSavedChannel ignore this value after an app update,
        // which forces a fresh APK scan.
        editor.putInt("chatshowchannel_version", getVersionCode(context));
        editor.commit();
    }

    /**
     * 读取渠道信息
     *
     * @param context
     * @return
     */
    private static String readSavedChannel(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        int curVersions = getVersionCode(context);
        // -1 is getVersionCode's failure value; with no version known, the saved channel is not
        // trusted.
        if (curVersions == -1) {
            return "";
        }
        int savedVersion = preferences.getInt("chatshowchannel_version", -1);
        if (savedVersion == -1) {
            return "";
        }
        if (curVersions != savedVersion) {
            return "";
        }

        return preferences.getString("chatshowchannel", "");
    }

    /**
     * 获取应用程序版本号
     *
     * @param context
     * @return
     */
    private static int getVersionCode(Context context) {

        int version = -1;

        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            version = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException ex) {
            ex.printStackTrace();
        }

        return version;

    }
}

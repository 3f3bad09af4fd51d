/*
 * Keeps the app's small persistent state in two private SharedPreferences files: "Configure" holds
 * the login session, device id, pattern password and queue count, and "AppConfig" holds the server
 * app config as Gson JSON plus a cached UI switch. Every method reopens the file from the passed
 * Context and writes with commit(), so each write is persisted before the method returns and the
 * class itself holds no state. saveUserConfig and clearUserConfig work on the same key set that
 * the getters read, and getAliOssConfig builds on getAppConfig.
 */
package com.elriza.showchat.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.elriza.showchat.Model.AliYunOss.AliOssModel;
import com.elriza.showchat.Model.Login.AppConfigModel;
import com.elriza.showchat.Model.Login.UserConfigRespBean;
import com.elriza.showchat.YunXin.NimAccountStore;
import com.elriza.showchat.config.JsonMediaType;

public class PrefsStore implements JsonMediaType {
    /**
     * Writes the seven session fields in one commit under the key names the getters and
     * clearUserConfig use; the QQ value goes under "Openid", the same key saveOpenid and getOpenid
     * use. A null getter result passed to putString removes that key instead of storing a value.
     */
    public static void saveUserConfig(UserConfigRespBean userConfigRespBean, Context context) {
        SharedPreferences sp = context.getSharedPreferences("Configure", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("Guid", userConfigRespBean.getGuid());
        editor.putString("YxAccount", userConfigRespBean.getYxAccount());
        editor.putString("YxPswd", userConfigRespBean.getYxPassword());
        editor.putString("IdentityId", userConfigRespBean.getIdentityId());
        editor.putString("Key", userConfigRespBean.getKey());
        editor.putString("UnionId",userConfigRespBean.getUnionId());
        editor.putString("Openid",userConfigRespBean.getQq());
        editor.commit();
    }

    public static void saveUnionId(String unionId,Context context){
        SharedPreferences sp = context.getSharedPreferences("Configure", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("UnionId",unionId);
        editor.commit();
    }

    public static void saveOpenid(String openid,Context context){
        SharedPreferences sp = context.getSharedPreferences("Configure", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("Openid",openid);
        editor.commit();
    }

    /**
     * Returns null when the key was never written or was removed, but "" after clearUserConfig, so
     * callers may see either for "no value".
     */
    public static String getOpenid(Context context){
        SharedPreferences sp = context.getSharedPreferences("Configure", Context.MODE_PRIVATE);
        return sp.getString("Openid",null);
    }

    public static String getUnionId(Context context){
        SharedPreferences sp = context.getSharedPreferences("Configure", Context.MODE_PRIVATE);
        return sp.getString("UnionId",null);
    }

    public static String getGuid(Context context) {
        SharedPreferences sp = context.getSharedPreferences("Configure", Context.MODE_PRIVATE);
         String guid=sp.getString("Guid",null);
        // Null, empty and the literal text "null" all collapse to "", so callers test a single
        // value; e.g. a stored "null" returns "".
        if(guid==null||guid.isEmpty()||guid.equals("null")){
            guid="";
        }
        return guid;
    }

    public static String getKey(Context context) {
        SharedPreferences sp = context.getSharedPreferences("Configure", Context.MODE_PRIVATE);
         String key= sp.getString("Key",null);
        // Same normalisation as getGuid, so a missing key, a cleared key and a stored "null" all
        // return "".
        if(key==null||key.isEmpty()||key.equals("null")){
            key="";
        }
        return key;
    }

    /**
     * Blanks the session keys to "" rather than removing them, all in one commit, then resets the
     * NimAccountStore account and token. DeviceId, PatternPwd and the whole AppConfig file are
     * left as they are.
     */
    public static void clearUserConfig(Context context) {
        SharedPreferences sp = context.getSharedPreferences("Configure", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("Guid", "");
        editor.putString("YxAccount", "");
        editor.putString("YxPswd", "");
        editor.putString("IdentityId", "");
        editor.putString("Key", "");
        editor.putString("UnionId","");
        editor.putString("Openid","");
        // Passing null removes QueueVideoCount, so getQueueVideoCount returns null afterwards
        // rather than "".
        editor.putString("QueueVideoCount",null);
        editor.commit();
        NimAccountStore.setAccount(null);
        NimAccountStore.setToken(null);
    }


    /**
     * Creates the device id lazily: the first call, or one after the value was emptied, generates
     * and persists a new id, and later calls return the stored one.
     */
    public static String getDeviceId(Context context){
        SharedPreferences sp = context.getSharedPreferences("Configure", Context.MODE_PRIVATE);
        String id = sp.getString("DeviceId",null);
        if(id == null || id.isEmpty()){
            id = generateDeviceId(context);
        }
        return id;
    }

    /**
     * Always replaces any existing DeviceId with a new value; getDeviceId calls it only when none
     * is stored.
     */
    public static String generateDeviceId(Context context){
        String deviceId = UuidUtils.randomUuidHash();
        SharedPreferences sp = context.getSharedPreferences("Configure", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("DeviceId", deviceId);
        editor.commit();
        return deviceId;
    }

    /**
     * Stores the whole model as JSON for getAppConfig and, separately, its uiSwitch as an int that
     * isMoneyUiHidden reads without parsing the JSON; both land in the same commit.
     */
    public static void saveAppConfig(Context context, AppConfigModel appConfig) {
        SharedPreferences sp = context.getSharedPreferences("AppConfig", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        String appConfigStr = new Gson().toJson(appConfig);
        editor.putString("AppConfig", appConfigStr);
        editor.putInt("IsShowMoneyUI",appConfig.getUiSwitch());
        editor.commit();
    }

    /**
     * Returns null when no config has been saved or when Gson throws while parsing it, so callers
     * must handle null.
     */
    public static AppConfigModel getAppConfig(Context context) {
        AppConfigModel appConfigModel = null;
        SharedPreferences sp = context.getSharedPreferences("AppConfig", Context.MODE_PRIVATE);
        String appConfigStr = sp.getString("AppConfig", null);
        if (appConfigStr == null) {
        } else
            try {
                Gson gson = new Gson();
                appConfigModel = gson.fromJson(appConfigStr, AppConfigModel.class);
            } catch (Exception e) {
            }
        return appConfigModel;
    }

    public static boolean isMoneyUiHidden(Context appContext){
        SharedPreferences sp = appContext.getSharedPreferences("AppConfig",Context.MODE_PRIVATE);
        // An absent key defaults to 0, so the money UI counts as hidden until saveAppConfig stores
        // a non-zero uiSwitch; e.g. uiSwitch 1 gives false.
        return sp.getInt("IsShowMoneyUI",0) == 0;
    }

    /**
     * Parses the OSS settings held inside the saved app config as a second JSON document; returns
     * null when there is no app config or that parse throws.
     */
    public static AliOssModel getAliOssConfig(Context context) {
        AliOssModel aliOssModel = null;
        AppConfigModel appConfigModel = getAppConfig(context);
        if (appConfigModel != null) {
            try {
                Gson gson = new Gson();
                aliOssModel = gson.fromJson(appConfigModel.getOssConfig(), AliOssModel.class);
            } catch (Exception e) {
            }
        }
        return aliOssModel;
    }

    /**
     * PatternPwd lives in "Configure" but clearUserConfig does not reset it, so it outlives a
     * session clear.
     */
    public static void savePatternPwd(String patternPwd, Context context) {
        SharedPreferences sp = context.getSharedPreferences("Configure", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("PatternPwd", patternPwd);
        editor.commit();
    }

    public static String getPatternPwd(Context context) {
        SharedPreferences sp = context.getSharedPreferences("Configure", Context.MODE_PRIVATE);
        return sp.getString("PatternPwd", null);
    }

    public static String getQueueVideoCount(Context context) {
        SharedPreferences sp = context.getSharedPreferences("Configure", Context.MODE_PRIVATE);
        return sp.getString("QueueVideoCount", null);
    }

    public static void saveQueueVideoCount(String videoCount, Context context) {
        SharedPreferences sp = context.getSharedPreferences("Configure", Context.MODE_PRIVATE);
        String orignCount = sp.getString("QueueVideoCount", null);
        // Writes only when the value changes: the write is skipped just when both values pass
        // StringUtil.isNotEmpty and are equal. E.g. stored "3" and new "3" skips; stored "3" and
        // new "5", or an empty new value, writes.
        if(!StringUtil.isNotEmpty(orignCount)
                ||!StringUtil.isNotEmpty(videoCount)
                ||!orignCount.equals(videoCount)){
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("QueueVideoCount", videoCount);
            editor.commit();
        }
    }
}

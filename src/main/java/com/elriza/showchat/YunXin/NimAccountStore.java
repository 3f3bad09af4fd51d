package com.elriza.showchat.YunXin;

import android.content.Context;
import android.content.SharedPreferences;

import com.elriza.showchat.AppSession;

/**
 * The IM (YunXin) account and token of the logged-in user. They live in the "Configure"
 * preferences under YxAccount and YxPswd, where PrefsStore.saveUserConfig writes them at login.
 */
public class NimAccountStore {
    private static final String KEY_ACCOUNT = "YxAccount";
    private static final String KEY_TOKEN = "YxPswd";

    public static String getAccount() {
        return getString(KEY_ACCOUNT);
    }

    public static void setAccount(String account) {
        saveString(KEY_ACCOUNT, account);
    }

    public static String getToken() {
        return getString(KEY_TOKEN);
    }

    public static void setToken(String token) {
        saveString(KEY_TOKEN, token);
    }

    private static String getString(String key) {
        // A missing key gives null, so both getters return null until a value is written.
        return getPreferences().getString(key, null);
    }

    /**
     * A null value removes the key.
     */
    private static void saveString(String key, String value) {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putString(key, value);
        // commit writes before it returns, on the calling thread, so the value is stored once a
        // setter returns.
        editor.commit();
    }

    private static SharedPreferences getPreferences() {
        // The file name and keys must stay the same as in PrefsStore.saveUserConfig, or the values
        // written at login are not found here.
        return AppSession.getContext().getSharedPreferences("Configure", Context.MODE_PRIVATE);
    }
}

package com.elriza.showchat.YunXin;

/**
 * Another name for NimAccountStore.
 */
public class ImAccountCache {
    public static String getAccount() {
        return NimAccountStore.getAccount();
    }

    public static String getToken() {
        return NimAccountStore.getToken();
    }
}

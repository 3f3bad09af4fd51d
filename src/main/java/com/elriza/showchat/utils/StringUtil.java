package com.elriza.showchat.utils;

/**
 * Another name for util.StringUtil.
 */
public class StringUtil {
    public static boolean isNotEmpty(String str) {
        return com.elriza.showchat.util.StringUtil.isNotEmpty(str);
    }

    public static boolean isValid(String str) {
        return com.elriza.showchat.util.StringUtil.isValid(str);
    }
}

package com.elriza.showchat.util;

import java.util.regex.Pattern;

/**
 * String checks used before requests and display.
 */
public class StringUtil {
    // 大陆手机号：1开头，第二位3-9，共11位
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * True when the string is not null and has at least one character.
     */
    public static boolean isNotEmpty(String str) {
        return str != null && str.length() > 0;
    }

    /**
     * True when the string has something besides white space.
     */
    public static boolean isValid(String str) {
        // Unlike isNotEmpty, a string of only spaces gives false here.
        return str != null && str.trim().length() > 0;
    }

    /**
     * True for an 11-digit mainland mobile number, e.g. 13800138000.
     */
    public static boolean isValidPhone(String phone) {
        // Surrounding spaces are trimmed only for the check, so " 13800138000 " passes while the
        // caller's string keeps its spaces.
        return phone != null && PHONE.matcher(phone.trim()).matches();
    }
}

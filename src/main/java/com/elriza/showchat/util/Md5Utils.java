/*
 * Hashes strings with MD5 over their UTF-8 bytes, turns the digest into text with HexUtils, and
 * checks a password against a stored hash.
 */
package com.elriza.showchat.util;

import java.security.MessageDigest;

public class Md5Utils {

    //加密
    public static String md5(String input) {
        byte[] bytes;
        String result = null;
        try {
            bytes = MessageDigest.getInstance("MD5").digest(input.getBytes("utf-8"));
            result = new HexUtils().bytesToHex(bytes);
        } catch (Exception e){
            e.printStackTrace();
        }

        return result;
    }

    //验证密码是否匹配
    public static boolean verify(String password, String md5) {
        String password_md5 =  md5(password);

        // A null or empty stored hash never matches; otherwise the strings must be exactly equal,
        // so the case of the hex text matters.
        if ( md5 == null || md5.isEmpty() ) {
        } else {
            if (password_md5 != null && password_md5.equals(md5)) {
                return true;
            }
        }

        return false;
    }

}

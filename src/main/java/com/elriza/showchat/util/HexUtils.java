/*
 * Converts bytes to a lowercase hex string, two digits per byte; null or empty input returns null,
 * not "".
 */
package com.elriza.showchat.util;

public class HexUtils {

    /**
     * 字节转换成Hex字符串
     * @param b 字节数组
     * @return  Hex字符串
     */
    public String bytesToHex(byte[] b){

        String ret = null;

        StringBuilder builder = new StringBuilder("");
        if (b == null || b.length <= 0) {
            return ret;
        }
        for (int i = 0; i < b.length; i++) {
            // Masking with 0xFF maps negative bytes to 128–255, so -1 becomes "ff", and 5 becomes
            // "05" after the zero pad.
            int v = b[i] & 0xFF;
            String hv = Integer.toHexString(v);
            if (hv.length() < 2) {
                builder.append(0);
            }
            builder.append(hv);
        }

        ret = builder.toString();
        return ret;
    }
}

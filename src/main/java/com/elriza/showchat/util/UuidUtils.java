/*
 * Produces random UUID strings and a long value derived from the first eight bytes of a UUID's
 * text.
 */
package com.elriza.showchat.util;

import java.nio.charset.Charset;
import java.util.UUID;

public class UuidUtils {

    public static String randomUuid() {
        return UUID.randomUUID().toString();
    }

    public static String randomUuidHash() {
        byte[] arr = randomUuid().getBytes(Charset.forName("UTF-8"));
        return String.valueOf(bytesToLong(arr));
    }

    public static long randomUuidLong() {
        byte[] arr = randomUuid().getBytes(Charset.forName("UTF-8"));
        return bytesToLong(arr);
    }

    /**
     * Packs the first eight bytes in big-endian order, so bytes 01 02 03 04 05 06 07 08 give
     * 0x0102030405060708; the array must hold at least eight bytes.
     */
    public static long bytesToLong(byte [] b){
        int mask = 0xff;
        long temp = 0;
        long res = 0;
        for (int i = 0; i < 8; i++) {
            res <<= 8;
            // Masking with 0xff stops negative bytes from sign-extending into the upper bits.
            temp = b[i] & mask;
            res |= temp;
        }
        return res;
    }
}

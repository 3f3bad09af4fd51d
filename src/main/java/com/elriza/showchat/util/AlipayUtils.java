/*
 * Builds the final Alipay order string by appending the signature and sign type, then passes it to
 * the Alipay SDK pay task and returns its raw result string.
 */
package com.elriza.showchat.util;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;

public class AlipayUtils {

    public static String pay2(String orderInfo, String sign, Activity activity) {

        orderInfo += "&sign=" + "\""+sign+"\"" + "&sign_type=\"RSA\"";

        // 选填
        boolean rsa2 = true;

        PayTask aliPay = new PayTask(activity);

        String result2 = aliPay.pay(orderInfo, rsa2);

        return result2;
    }
}

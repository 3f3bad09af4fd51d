// Stand-in for the Alipay payment call (com.alipay.sdk.app.PayTask). Billing is not rebuilt: every payment
// answers unpaid ("6001", cancelled by the user) in Alipay's result format
// resultStatus={..};memo={..};result={..}, unless a test has set the status of the next payment with
// setNextResultStatus (only tests call it). A paid answer first sends Alipay's asynchronous pay notice
// (out_trade_no, total_fee, trade_status) to the notify_url that the order names, as Alipay's server would.
package com.alipay.sdk.app;

import android.app.Activity;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static String nextResultStatus;

    public static synchronized void setNextResultStatus(String resultStatus) {
        nextResultStatus = resultStatus;
    }

    private static synchronized String takeResultStatus() {
        String status = nextResultStatus == null ? "6001" : nextResultStatus;
        nextResultStatus = null;
        return status;
    }

    public PayTask(Activity activity) {
    }

    /**
     * No payment screen is shown and nothing is charged; the real PayTask runs Alipay's payment
     * flow and returns its actual outcome.
     */
    public String pay(String orderInfo, boolean showLoading) {
        String status = takeResultStatus();
        boolean paid = "9000".equals(status);
        if (paid) {
            sendNotice(orderInfo);
        }
        return "resultStatus={" + status + "};memo={" + (paid ? "" : "用户中途取消") + "};result={"
                + (paid ? orderInfo + "&success=\"true\"" : "") + "}";
    }

    private static void sendNotice(String orderInfo) {
        Map<String, String> order = new HashMap<>();
        for (String pair : orderInfo.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                order.put(pair.substring(0, eq), pair.substring(eq + 1).replace("\"", ""));
            }
        }
        if (order.get("notify_url") == null) {
            return;
        }
        try {
            String form = "out_trade_no=" + URLEncoder.encode(String.valueOf(order.get("out_trade_no")), "UTF-8")
                    + "&total_fee=" + URLEncoder.encode(String.valueOf(order.get("total_fee")), "UTF-8")
                    + "&trade_status=TRADE_SUCCESS";
            HttpURLConnection conn = (HttpURLConnection) new URL(order.get("notify_url")).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(form.getBytes("UTF-8"));
            }
            conn.getResponseCode();
            conn.disconnect();
        } catch (Exception e) {
            // the notice is Alipay's business; the payer's answer stands
        }
    }
}

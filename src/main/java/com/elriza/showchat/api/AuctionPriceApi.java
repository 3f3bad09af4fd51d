/*
 * Fetches the balance-and-price record for a bid on a background thread and reports to the
 * callback on the main thread through a Handler. Message code 2 means start, 1 means success with
 * the record, and 0 means failure with an int code. Prices are scaled before delivery, and every
 * run ends in exactly one success or error message.
 */
package com.elriza.showchat.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elriza.showchat.Listener.DataCallback;
import com.elriza.showchat.Model.HttpModel.CommonBean;
import com.elriza.showchat.Model.UIModel.UBalance_TPriceModel;
import com.elriza.showchat.config.JsonMediaType;
import com.elriza.showchat.util.HttpUtils;
import com.elriza.showchat.util.PrefsStore;
import com.elriza.showchat.util.StringUtil;
import com.elriza.showchat.util.crash.CrashHandler;

/**
 * What a bid for a video chat needs in one answer: the user's balance and the owner's state and
 * prices.
 */
public class AuctionPriceApi implements JsonMediaType {

    /**
     * 余额与对方的竞价信息。价格换算为出价的单位（服务端单位除以10），与 VideoService.requestChat 相同
     */
    public static void loadPrice(final Context context, final String ownerGuid, final DataCallback<UBalance_TPriceModel> callback) {
        final Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void dispatchMessage(Message msg) {
                super.dispatchMessage(msg);
                // The callback may be null, and messages are then consumed without effect.
                if (callback != null) {
                    if (msg.what == 0)
                        callback.onError((Integer) msg.obj);
                    else if (msg.what == 1)
                        callback.onSuccess((UBalance_TPriceModel) msg.obj);
                    else if (msg.what == 2)
                        callback.onStart();
                }
            }
        };
        new Thread(new Runnable() {
            @Override
            public void run() {
                // onStart is queued first from this thread, so it reaches the callback before any
                // result.
                postResult(handler, 2, null);
                String url = "http://api.app.example/User/AuctionPrice/" + ownerGuid + "/" + PrefsStore.getGuid(context)
                        + "/" + PrefsStore.getKey(context);
                try {
                    String reString = HttpUtils.get(url);
                    if (StringUtil.isNotEmpty(reString)) {
                        CommonBean<UBalance_TPriceModel> bean = new Gson().fromJson(reString, new TypeToken<CommonBean<UBalance_TPriceModel>>() {
                        }.getType());
                        // Success needs header code 1000 and a body. Otherwise the header's code
                        // is posted, or -1 when the bean or its header is missing.
                        if (bean != null && bean.getH() != null && bean.getH().getE() == 1000 && bean.getB() != null) {
                            UBalance_TPriceModel price = bean.getB();
                            // Dividing by 10 gives bid units: a server minimum of 500, for
                            // example, becomes 50.
                            price.setMinPrice(price.getMinPrice() / 10);
                            price.setMaxPrice(price.getMaxPrice() / 10);
                            postResult(handler, 1, price);
                        } else {
                            postResult(handler, 0, bean == null || bean.getH() == null ? -1 : bean.getH().getE());
                        }
                        // Returning here limits the fall-through -1 post below to empty responses
                        // and exceptions.
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    CrashHandler.getInstance().logCrash(e);
                }
                postResult(handler, 0, -1);
            }
        }).start();
    }

    /**
     * Message.obtain takes a pooled message, and its what field selects the callback method in the
     * handler above.
     */
    private static void postResult(Handler handler, int what, Object obj) {
        Message msg = Message.obtain();
        msg.what = what;
        msg.obj = obj;
        handler.sendMessage(msg);
    }
}

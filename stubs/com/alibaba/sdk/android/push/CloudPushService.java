// Stand-in for the Alibaba cloud push service (com.alibaba.sdk.android.push.CloudPushService): there is no push
// server, so registering succeeds on the main looper and the bound account is only kept here.
// Pushes reach the app as broadcasts to its MessageReceiver.
package com.alibaba.sdk.android.push;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class CloudPushService {
    private String account;

    /**
     * Always succeeds here, unlike the real service, which can call onFailed.
     */
    public void register(Context context, final CommonCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess();
            }
        });
    }

    public void bindAccount(String account) {
        this.account = account;
    }
}

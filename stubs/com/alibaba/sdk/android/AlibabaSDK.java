// Stand-in for the Alibaba SDK entry point (com.alibaba.sdk.android.AlibabaSDK): init has nothing to fetch, so it
// reports success on the main looper; getService hands out the one recorder and cloud push stand-in per process.
package com.alibaba.sdk.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.push.CloudPushService;
import com.duanqu.qupai.sdk.android.QupaiService;
import com.taobao.tae.sdk.callback.InitResultCallback;

public class AlibabaSDK {
    private static QupaiService qupaiService;
    private static CloudPushService cloudPushService;

    /**
     * Always reports success at once without any setup, unlike the real SDK, which can report a
     * failure.
     */
    public static void asyncInit(Context context, final InitResultCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess();
            }
        });
    }

    public static synchronized <T> T getService(Class<T> service) {
        if (service == QupaiService.class) {
            if (qupaiService == null) {
                qupaiService = new QupaiService();
            }
            return service.cast(qupaiService);
        }
        if (service == CloudPushService.class) {
            if (cloudPushService == null) {
                cloudPushService = new CloudPushService();
            }
            return service.cast(cloudPushService);
        }
        throw new IllegalArgumentException("no stand-in service " + service.getName());
    }
}

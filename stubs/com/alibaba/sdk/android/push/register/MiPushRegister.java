// Stand-in for the Alibaba push Xiaomi channel (com.alibaba.sdk.android.push.register.MiPushRegister): this host
// has no vendor push channel, so there is nothing to register.
package com.alibaba.sdk.android.push.register;

import android.content.Context;

public class MiPushRegister {
    /**
     * Does nothing, unlike the real class, which registers the Xiaomi push channel.
     */
    public static void register(Context context, String appId, String appKey) {
    }
}

// Stand-in for the Alibaba push Huawei channel (com.alibaba.sdk.android.push.register.HuaWeiRegister): this host
// has no vendor push channel, so there is nothing to register.
package com.alibaba.sdk.android.push.register;

import android.content.Context;

public class HuaWeiRegister {
    /**
     * Does nothing, unlike the real class, which registers the Huawei push channel.
     */
    public static void register(Context context) {
    }
}

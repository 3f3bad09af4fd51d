// Stand-in for the Umeng platform keys (com.umeng.socialize.PlatformConfig): keeps the app ids, which the
// sign-in stand-in mixes into its account ids.
package com.umeng.socialize;

public class PlatformConfig {
    static String weixinAppId;
    static String qqAppId;

    /**
     * The secret is ignored here; Umeng keeps it for WeChat sign-in.
     */
    public static void setWeixin(String appId, String appSecret) {
        weixinAppId = appId;
    }

    public static void setQQZone(String appId, String appKey) {
        qqAppId = appId;
    }
}

package com.elriza.showchat.config;

/**
 * Keys of the outside services and fixed app values. The keys are placeholders: the real ones are
 * not part of the source.
 */
public class AppKeys {
    // TuSdk
    public static final String tuSdkAppKey = "tusdk-app-key";
    // 微信
    public static final String wechatAppId = "wx-app-id";
    /**
     * Every value here is a compile-time constant, so classes that use one inline it and must be
     * rebuilt when it changes.
     */
    public static final String wechatAppSecret = "wx-app-secret";
    // QQ
    public static final String qqAppId = "qq-app-id";
    public static final String qqAppKey = "qq-app-key";
    // 小米推送
    public static final String xiaomiPushAppId = "mipush-app-id";
    public static final String xiaomiPushAppKey = "mipush-app-key";
    // 安装包下载地址，后接渠道号
    public static final String downloadBaseUrl = "https://203.0.113.10/System/Download/";
    // 录制视频的请求码
    public static final int recordVideoRequestCode = 20;
}

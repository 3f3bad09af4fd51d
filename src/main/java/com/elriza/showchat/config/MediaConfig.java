package com.elriza.showchat.config;

/**
 * Settings of the video recorder session.
 */
public class MediaConfig {
    // 最长录制时间（秒）
    public static final int maxRecordSeconds = 10;
    // 输出视频码率
    public static final int outputVideoBitrate = 2000 * 1000;
    // 水印
    public static final String watermarkAssetPath = "assets://Qupai/watermark/qupai-logo.png";
}

/*
 * Holds five configuration values as a plain mutable bean: four strings and one int. Each value is
 * read and written only through its own getter and setter, with no validation, defaults or derived
 * values, so an unset string stays null.
 */
package com.elriza.showchat.Model.Login;

public class AppConfigModel {
    private String HttpDomin;
    private String OssConfig;
    /**
     * A primitive int, so it reads 0 until set, while every string field here reads null until
     * set.
     */
    private int UiSwitch;
    private String DrawConfig;
    private String ShareUrl;

    public String getShareUrl() {
        return ShareUrl;
    }

    public void setShareUrl(String shareUrl) {
        ShareUrl = shareUrl;
    }

    public String getHttpDomin() {
        return HttpDomin;
    }

    public void setHttpDomin(String httpDomin) {
        HttpDomin = httpDomin;
    }

    public String getOssConfig() {
        return OssConfig;
    }

    public void setOssConfig(String ossConfig) {
        OssConfig = ossConfig;
    }

    public int getUiSwitch() {
        return UiSwitch;
    }

    public void setUiSwitch(int uiSwitch) {
        UiSwitch = uiSwitch;
    }

    public String getDrawConfig() {
        return DrawConfig;
    }

    public void setDrawConfig(String drawConfig) {
        DrawConfig = drawConfig;
    }
}

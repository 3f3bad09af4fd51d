/*
 * Holds Uguid, Vguid and ThumbUrl for one reward notification. All three are private strings
 * reachable only through the accessors.
 */
package com.elriza.showchat.Model.UIModel;

public class RewardNotifyModel {
    private String Uguid;
    private String Vguid;
    private String ThumbUrl;
    public String getVguid() {
        return Vguid;
    }

    public void setVguid(String vguid) {
        Vguid = vguid;
    }

    public String getThumbUrl() {
        return ThumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        ThumbUrl = thumbUrl;
    }

    public String getUguid() {
        return Uguid;
    }

    public void setUguid(String uguid) {
        Uguid = uguid;
    }
}

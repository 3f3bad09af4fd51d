/*
 * Holds Vguid, VideoUrl and ThumbUrl for one notification. The fields are public, so any class can
 * change them without the setters.
 */
package com.elriza.showchat.Model.UIModel;

public class ReviewNotifyModel {
    public String Vguid;
    public String VideoUrl;
    public String ThumbUrl;

    public String getVguid() {
        return Vguid;
    }

    public void setVguid(String vguid) {
        Vguid = vguid;
    }

    public String getVideoUrl() {
        return VideoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        VideoUrl = videoUrl;
    }

    public String getThumbUrl() {
        return ThumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        ThumbUrl = thumbUrl;
    }
}

/*
 * Record for a saved upload: Guid, thumbnail URL, video URL, an integer Duration, Desc and Key,
 * read and written through plain accessors.
 */
package com.elriza.showchat.Model.HttpModel;

/**
 * <p>Desc: 保存上传的信息</p>
 */
public class VideoSaveModel {

    /**
     * Fields are package-private, so same-package code can set them without going through the
     * setters.
     */
    String Guid;
    String ThumbUrl;
    String VideoUrl;
    /**
     * Integer field; reads 0 until set.
     */
    int Duration;
    String Desc;
    String Key;

    public String getGuid() {
        return Guid;
    }

    public void setGuid(String Guid) {
        this.Guid = Guid;
    }

    public String getThumbUrl() {
        return ThumbUrl;
    }

    public void setThumbUrl(String ThumbUrl) {
        this.ThumbUrl = ThumbUrl;
    }

    public String getVideoUrl() {
        return VideoUrl;
    }

    public void setVideoUrl(String VideoUrl) {
        this.VideoUrl = VideoUrl;
    }

    public int getDuration() {
        return Duration;
    }

    public void setDuration(int Duration) {
        this.Duration = Duration;
    }

    public String getDesc() {
        return Desc;
    }

    public void setDesc(String Desc) {
        this.Desc = Desc;
    }

    public String getKey() {
        return Key;
    }

    public void setKey(String Key) {
        this.Key = Key;
    }
}

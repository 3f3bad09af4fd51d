/*
 * Request holding Uguid, VideoGuid and Key strings. The fields are package-private, so code in the
 * same package can set them without using the setters.
 */
package com.elriza.showchat.Model.HttpModel;

public class LotteryModel {

    String Uguid;
    String VideoGuid;
    String Key;

    public String getUguid() {
        return Uguid;
    }

    public void setUguid(String Uguid) {
        this.Uguid = Uguid;
    }

    public String getVideoGuid() {
        return VideoGuid;
    }

    public void setVideoGuid(String VideoGuid) {
        this.VideoGuid = VideoGuid;
    }

    public String getKey() {
        return Key;
    }

    public void setKey(String Key) {
        this.Key = Key;
    }
}

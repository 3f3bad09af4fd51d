/*
 * Holds the values for a report on a video: Uguid, VideoGuid, RpType, RpContent and Key. RpType is
 * kept as a String rather than a number, and nothing here checks it against a fixed set.
 */
package com.elriza.showchat.Model.UIModel;

public class ReportModel {
    String Uguid;
    String VideoGuid;
    String RpType;
    String RpContent;
    String Key;

    public String getUguid() {
        return Uguid;
    }

    public void setUguid(String uguid) {
        Uguid = uguid;
    }

    public String getVideoGuid() {
        return VideoGuid;
    }

    public void setVideoGuid(String videoGuid) {
        VideoGuid = videoGuid;
    }

    public String getRpType() {
        return RpType;
    }

    public void setRpType(String rpType) {
        RpType = rpType;
    }

    public String getRpContent() {
        return RpContent;
    }

    public void setRpContent(String rpContent) {
        RpContent = rpContent;
    }

    public String getKey() {
        return Key;
    }

    public void setKey(String key) {
        Key = key;
    }
}

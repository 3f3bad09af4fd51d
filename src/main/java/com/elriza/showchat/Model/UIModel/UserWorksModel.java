/*
 * Holds one entry of a user's works: a thumbnail URL, a video GUID and an int status, with no
 * logic in the accessors.
 */
package com.elriza.showchat.Model.UIModel;

import java.io.Serializable;

@SuppressWarnings("unused")
public class UserWorksModel implements Serializable{
    private String VideoThumbUrl;
    private String VideoGuid;
    private int Status;
    public String getVideoThumbUrl() {
        return VideoThumbUrl;
    }
    public void setVideoThumbUrl(String videoThumbUrl) {
        VideoThumbUrl = videoThumbUrl;
    }
    public String getVideoGuid() {
        return VideoGuid;
    }
    public void setVideoGuid(String videoGuid) {
        VideoGuid = videoGuid;
    }
    public int getStatus() {
        return Status;
    }
    public void setStatus(int status) {
        Status = status;
    }
}

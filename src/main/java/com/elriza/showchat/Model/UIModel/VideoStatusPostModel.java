/*
 * Pairs a Guid string with the list of strings held in Videos.
 */
package com.elriza.showchat.Model.UIModel;

import java.util.List;

public class VideoStatusPostModel {
    private String Guid;
    private List<String> Videos;

    public String getGuid() {
        return Guid;
    }

    public void setGuid(String guid) {
        Guid = guid;
    }

    public List<String> getVideos() {
        return Videos;
    }

    /**
     * Stores the caller's list reference itself, not a copy, so later changes to that list show
     * through getVideos.
     */
    public void setVideos(List<String> videos) {
        Videos = videos;
    }
}

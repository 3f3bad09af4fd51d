/*
 * Pairs a video GUID with an int State, and both accessors pass values through unchanged. State
 * reads 0 until set.
 */
package com.elriza.showchat.Model.UIModel;

@SuppressWarnings("unused")
public class VideoStatusModel {
    private String VideoGuid;
    private int State;

    public String getVideoGuid() {
        return VideoGuid;
    }

    public void setVideoGuid(String videoGuid) {
        VideoGuid = videoGuid;
    }

    public int getState() {
        return State;
    }

    public void setState(int state) {
        State = state;
    }
}

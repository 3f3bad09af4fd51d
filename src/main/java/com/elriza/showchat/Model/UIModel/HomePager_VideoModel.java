/*
 * Holds a thumbnail URL, a video guid and a long Order value for one video item. All three have
 * plain accessors.
 */
package com.elriza.showchat.Model.UIModel;

public class HomePager_VideoModel {

    private String VideoThumbUrl;
    private String VideoGuid;
    /**
     * Only stored here. This class neither sorts by it nor compares it, and it reads 0 until set.
     */
    private long  Order;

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

    public long getOrder() {
        return Order;
    }

    public void setOrder(long order) {
        Order = order;
    }
}

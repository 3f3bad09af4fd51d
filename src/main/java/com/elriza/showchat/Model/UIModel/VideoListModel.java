/*
 * Holds one row of a video list: the video's GUID and thumbnail, the owner's GUID, name and
 * avatar, plus an order value, an award amount and a red packet flag. All are plain fields, set
 * and read through accessors with no logic.
 */
package com.elriza.showchat.Model.UIModel;

@SuppressWarnings("unused")
public class VideoListModel {

    /**
     * Order and AwardAmount are longs, wider than the int AwardAmount in VideoDetialModel.
     */
    private long Order;
    private long AwardAmount;
    /**
     * Stored as an int rather than a boolean, so any int value can be held. It reads 0 until set.
     */
    private int ShowRedPacket;
    private String OwnerAvatar;
    private String VideoThumbUrl;
    private String OwnerName;
    private String OwnerGuid;
    private String VideoGuid;

    public String getVideoThumbUrl() {
        return VideoThumbUrl;
    }

    public void setVideoThumbUrl(String videoThumbUrl) {
        VideoThumbUrl = videoThumbUrl;
    }

    public String getOwnerAvatar() {
        return OwnerAvatar;
    }

    public void setOwnerAvatar(String ownerAvatar) {
        OwnerAvatar = ownerAvatar;
    }

    public String getOwnerName() {
        return OwnerName;
    }

    public void setOwnerName(String ownerName) {
        OwnerName = ownerName;
    }

    public String getOwnerGuid() {
        return OwnerGuid;
    }

    public void setOwnerGuid(String ownerGuid) {
        OwnerGuid = ownerGuid;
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

    public long getAwardAmount() {
        return AwardAmount;
    }

    public void setAwardAmount(long awardAmount) {
        AwardAmount = awardAmount;
    }

    public int getShowRedPacket() {
        return ShowRedPacket;
    }

    public void setShowRedPacket(int showRedPacket) {
        ShowRedPacket = showRedPacket;
    }
}

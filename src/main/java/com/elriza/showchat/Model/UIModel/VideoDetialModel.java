/*
 * Holds the details of one video: owner and video identifiers, thumbnail and video URLs, a view
 * count and a description, plus several int amounts. It also carries the same IsBusy, MinPrice,
 * MaxPrice and QueueCount fields as UserStatusModel. Every accessor stores or returns its field
 * unchanged.
 */
package com.elriza.showchat.Model.UIModel;

public class VideoDetialModel {
    private String OwnerGuid;
    /**
     * Spelled with a capital U, unlike VideoGuid in the sibling models. Anything that maps by
     * field or accessor name sees this exact spelling, so renaming it changes that name.
     */
    private String VideoGUid;
    private String VideoThumbUrl;
    private String VideoUrl;
    private int ViewsCount;
    private String Description;
    /**
     * MinPrice and MaxPrice are separate ints, and nothing checks that MinPrice is at most
     * MaxPrice.
     */
    private int MinPrice;
    private int QueueCount;
    private int MaxPrice;
    private int IsBusy;
    /**
     * An int here, while VideoListModel keeps AwardAmount as a long. Copying a list value above
     * Integer.MAX_VALUE into this field would need a narrowing cast, which changes the value.
     */
    private int AwardAmount;

    public String getOwnerGuid() {
        return OwnerGuid;
    }

    public void setOwnerGuid(String ownerGuid) {
        OwnerGuid = ownerGuid;
    }

    public String getVideoGUid() {
        return VideoGUid;
    }

    public void setVideoGUid(String videoGUid) {
        VideoGUid = videoGUid;
    }

    public String getVideoThumbUrl() {
        return VideoThumbUrl;
    }

    public void setVideoThumbUrl(String videoThumbUrl) {
        VideoThumbUrl = videoThumbUrl;
    }

    public String getVideoUrl() {
        return VideoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        VideoUrl = videoUrl;
    }

    public int getViewsCount() {
        return ViewsCount;
    }

    public void setViewsCount(int viewsCount) {
        ViewsCount = viewsCount;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public int getMinPrice() {
        return MinPrice;
    }

    public void setMinPrice(int minPrice) {
        MinPrice = minPrice;
    }

    public int getQueueCount() {
        return QueueCount;
    }

    public void setQueueCount(int queueCount) {
        QueueCount = queueCount;
    }

    public int getMaxPrice() {
        return MaxPrice;
    }

    public void setMaxPrice(int maxPrice) {
        MaxPrice = maxPrice;
    }


    public int getIsBusy() {
        return IsBusy;
    }

    public void setIsBusy(int isBusy) {
        IsBusy = isBusy;
    }

    public int getAwardAmount() {
        return AwardAmount;
    }

    public void setAwardAmount(int awardAmount) {
        AwardAmount = awardAmount;
    }
}

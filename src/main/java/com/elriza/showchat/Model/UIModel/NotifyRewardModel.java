/*
 * Holds the values of one reward entry: Vguid, ThumbUrl, Uguid, GiftID, GiftCount, Comment,
 * Template and an online flag.
 */
package com.elriza.showchat.Model.UIModel;

public class NotifyRewardModel
{
    /**
     * Every field is public, so callers can skip the getters and setters; both routes read and
     * write the same fields.
     */
    public String Vguid;
    public String ThumbUrl;
    public String Uguid;
    /**
     * GiftID and GiftCount are ints that read 0 until set, and setGiftCount accepts any int,
     * including 0 or a negative value.
     */
    public int GiftID;
    public int GiftCount;
    public String Comment;
    public String Template;
    /**
     * Starts false. Its getter is named isYunXinIsOnline, the same name FocusItemModel uses for
     * its matching flag.
     */
    public boolean YunXinIsOnline;

    public String getTemplate() {
        return Template;
    }

    public void setTemplate(String template) {
        Template = template;
    }

    public String getVguid() {
        return Vguid;
    }

    public void setVguid(String vguid) {
        Vguid = vguid;
    }

    public String getThumbUrl() {
        return ThumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        ThumbUrl = thumbUrl;
    }

    public String getUguid() {
        return Uguid;
    }

    public void setUguid(String uguid) {
        Uguid = uguid;
    }

    public int getGiftID() {
        return GiftID;
    }

    public void setGiftID(int giftID) {
        GiftID = giftID;
    }

    public int getGiftCount() {
        return GiftCount;
    }

    public void setGiftCount(int giftCount) {
        GiftCount = giftCount;
    }

    public boolean isYunXinIsOnline() {
        return YunXinIsOnline;
    }

    public void setYunXinIsOnline(boolean yunXinIsOnline) {
        YunXinIsOnline = yunXinIsOnline;
    }

    public String getComment() {
        return Comment;
    }

    public void setComment(String comment) {
        Comment = comment;
    }
}

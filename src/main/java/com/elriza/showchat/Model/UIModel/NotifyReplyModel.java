/*
 * Holds four private strings, Vguid, ThumbUrl, Uguid and Comment, which can only be reached
 * through the getters and setters.
 */
package com.elriza.showchat.Model.UIModel;

public class NotifyReplyModel
{
    private String Vguid;
    private String ThumbUrl;
    private String Uguid;
    /**
     * getComment can return null, unlike PostReply.getCmt, which maps null to an empty string.
     */
    private String Comment;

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

    public String getComment() {
        return Comment;
    }

    public void setComment(String comment) {
        Comment = comment;
    }
}

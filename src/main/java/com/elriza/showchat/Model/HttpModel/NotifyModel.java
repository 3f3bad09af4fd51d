/*
 * Notice record with a long server Id, an int LocalId, several text fields and a NoticeType code.
 * getTitle and getTime turn null into an empty string; every other getter returns the field as
 * stored.
 */
package com.elriza.showchat.Model.HttpModel;

public class NotifyModel {

    private long Id;
    private String Uguid;
    private String Title;
    private String Content;
    private int NoticeType;
    private String LinkUrl;
    private String ExtInfo;
    private String Time;
    /**
     * Kept separate from Id and held as an int rather than a long; defaults to 0.
     */
    private int LocalId;

    public long getId() {
        return Id;
    }

    public void setId(long Id) {
        this.Id = Id;
    }

    public String getUguid() {
        return Uguid;
    }

    public void setUguid(String Uguid) {
        this.Uguid = Uguid;
    }

    public String getTitle() {

        // Example: with Title never set, this returns "" rather than null.
        return Title == null ? "" : Title;
    }

    public void setTitle(String Title) {
        this.Title = Title;
    }

    public String getContent() {
        // Content is returned as stored and may be null, unlike the title and time.
        return Content;
    }

    public void setContent(String Content) {
        this.Content = Content;
    }

    public int getNoticeType() {
        return NoticeType;
    }

    public void setNoticeType(int NoticeType) {
        this.NoticeType = NoticeType;
    }

    public String getLinkUrl() {
        return LinkUrl;
    }

    public void setLinkUrl(String LinkUrl) {
        this.LinkUrl = LinkUrl;
    }

    public String getExtInfo() {
        return ExtInfo;
    }

    public void setExtInfo(String ExtInfo) {
        this.ExtInfo = ExtInfo;
    }

    public String getTime() {
        return Time == null ? "" : Time;
    }

    public void setTime(String Time) {
        this.Time = Time;
    }

    public int getLocalId() {
        return LocalId;
    }

    public void setLocalId(int localId) {
        LocalId = localId;
    }

    @Override
    public String toString() {
        // This reads the fields directly rather than through the getters, so an unset Title prints
        // as Title='null' instead of ''.
        return "NotifyModel{" +
                "Id=" + Id +
                ", Uguid='" + Uguid + '\'' +
                ", Title='" + Title + '\'' +
                ", Content='" + Content + '\'' +
                ", NoticeType=" + NoticeType +
                ", LinkUrl='" + LinkUrl + '\'' +
                ", ExtInfo='" + ExtInfo + '\'' +
                ", Time='" + Time + '\'' +
                ", LocalId=" + LocalId +
                '}';
    }
}

/*
 * Plain holder whose getters return the fields unchanged and whose setters overwrite them; every
 * field starts null.
 */
package com.elriza.showchat.Model.UIModel;

public class SportsModel
{
    /**
     * SportsGuid : string
     * Title : string
     * Description : string
     * BannerUrl : string
     * LinkUrl : string
     */

    String SportsGuid;
    /**
     * Fields are package-private. Each setter's parameter has the same name as its field, so the
     * this. prefix is what makes the assignment reach the field.
     */
    String Title;
    String Description;
    String BannerUrl;
    String LinkUrl;

    public String getSportsGuid() {
        return SportsGuid;
    }

    /**
     * Without this., SportsGuid = SportsGuid would only assign the parameter to itself and leave
     * the field null.
     */
    public void setSportsGuid(String SportsGuid) {
        this.SportsGuid = SportsGuid;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String Title) {
        this.Title = Title;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String Description) {
        this.Description = Description;
    }

    public String getBannerUrl() {
        return BannerUrl;
    }

    public void setBannerUrl(String BannerUrl) {
        this.BannerUrl = BannerUrl;
    }

    public String getLinkUrl() {
        return LinkUrl;
    }

    public void setLinkUrl(String LinkUrl) {
        this.LinkUrl = LinkUrl;
    }
}

/*
 * Holds the Title, Content, Url and BannerUrl of one share request; WebViewListener.Share fills it
 * from JSON with Gson.
 */
package com.elriza.showchat.Model.UIModel;

public class WebShareContentModel
{
    /**
     * By default Gson matches JSON keys to field names exactly and case-sensitively, so the keys
     * must be spelled Title, Content, Url and BannerUrl; any other keys are ignored.
     */
    String Title;
    String Content;
    String Url;
    String BannerUrl;

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }

    public String getUrl() {
        return Url;
    }

    public void setUrl(String url) {
        Url = url;
    }

    public String getBannerUrl() {
        return BannerUrl;
    }

    public void setBannerUrl(String bannerUrl) {
        BannerUrl = bannerUrl;
    }

    @Override
    public String toString() {
        // Each value appears inside single quotes, and a null field prints as the text null, e.g.
        // Title='null'.
        return "WebShareContentModel{" +
                "Title='" + Title + '\'' +
                ", Content='" + Content + '\'' +
                ", Url='" + Url + '\'' +
                ", BannerUrl='" + BannerUrl + '\'' +
                '}';
    }
}

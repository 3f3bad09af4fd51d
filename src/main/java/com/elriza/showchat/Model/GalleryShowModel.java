/*
 * Serializable gallery entry. The constructor fixes the name, image URL, cover flag and remark.
 * Selection state starts false and changes only through setIsSelected.
 */
package com.elriza.showchat.Model;

import java.io.Serializable;

/**
 * <p>Desc: 相册显示模型</p>
 */
public class GalleryShowModel implements Serializable{

    public GalleryShowModel(String ImageName, String AvailableImgUrl, boolean isFontCover
             , String imgRemark){
        this.ImageName = ImageName;
        this.AvailableImgUrl = AvailableImgUrl;
        this.isFontCover = isFontCover;
        this.ImgRemark = imgRemark;
    }

    /**
     * A non-transient field, so the selection state is serialized along with the other fields.
     */
    private boolean isSelected;
    private boolean isFontCover;

    private String ImageName;

    private String AvailableImgUrl;

    /**
     * 描述
     */
    private String ImgRemark;

    public String getImageName() {
        return ImageName;
    }

    public void setImageName(String imageName) {
        ImageName = imageName;
    }

    public boolean isFontCover() {
        return isFontCover;
    }

    public void setFontCover(boolean fontCover) {
        isFontCover = fontCover;
    }

    /**
     * A null URL comes back as an empty string, so callers need no null check; the stored field
     * itself may still be null.
     */
    public String getAvailableImgUrl() {
        return AvailableImgUrl == null ? "" : AvailableImgUrl;
    }

    public void setAvailableImgUrl(String availableImgUrl) {
        AvailableImgUrl = availableImgUrl;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    /**
     * Unlike the URL getter, this returns the remark as stored, including null; the image name
     * getter does the same.
     */
    public String getImgRemark() {
        return ImgRemark;
    }

    public void setImgRemark(String imgRemark) {
        ImgRemark = imgRemark;
    }
}

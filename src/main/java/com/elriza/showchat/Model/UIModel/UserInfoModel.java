/*
 * Holds one user's profile values as plain mutable fields behind getters and setters, plus a
 * toString that prints them all. No setter checks or converts its input, so a getter returns
 * exactly the last value set. A field never set keeps its Java default: null for the strings, and
 * 0 for Sex, SyncTag and IdentityId.
 */
package com.elriza.showchat.Model.UIModel;

/**
 * Silences unused-member warnings for every member of the class.
 */
@SuppressWarnings("unused")
public class UserInfoModel {
    private String UserAvatar;
    private String UserName;
    private String UserSignature;
    private int Sex;
    private String UserGuid;
    /**
     * Held as a long, unlike the int fields, so values above Integer.MAX_VALUE fit without
     * overflow.
     */
    private long IdentityId;
    private String YxAccount;
    private int SyncTag;

    public String getUserAvatar() {
        return UserAvatar;
    }

    public void setUserAvatar(String userAvatar) {
        UserAvatar = userAvatar;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public String getUserSignature() {
        return UserSignature;
    }

    public void setUserSignature(String userSignature) {
        UserSignature = userSignature;
    }

    public int getSex() {
        return Sex;
    }

    public void setSex(int sex) {
        Sex = sex;
    }

    public String getUserGuid() {
        return UserGuid;
    }

    public void setUserGuid(String userGuid) {
        UserGuid = userGuid;
    }

    public long getIdentityId() {
        return IdentityId;
    }

    public void setIdentityId(long identityId) {
        IdentityId = identityId;
    }

    public int getSyncTag() {
        return SyncTag;
    }

    public void setSyncTag(int syncTag) {
        SyncTag = syncTag;
    }

    public String getYxAccount() {
        return YxAccount;
    }

    public void setYxAccount(String yxAccount) {
        YxAccount = yxAccount;
    }

    @Override
    public String toString() {
        // Prints every field in declaration order and wraps the string values in single quotes. A
        // null string prints as the text null, so an unset name shows as UserName='null'.
        return "UserInfoModel{" +
                "UserAvatar='" + UserAvatar + '\'' +
                ", UserName='" + UserName + '\'' +
                ", UserSignature='" + UserSignature + '\'' +
                ", Sex=" + Sex +
                ", UserGuid='" + UserGuid + '\'' +
                ", IdentityId=" + IdentityId +
                ", YxAccount='" + YxAccount + '\'' +
                ", SyncTag=" + SyncTag +
                '}';
    }
}

/*
 * Profile-save body with Uguid, NickName, Avatar, an integer Gender, Signature and Key. The
 * setters store values as given, with no trimming or range checks.
 */
package com.elriza.showchat.Model.HttpModel;

public class UserInfoSaveModel {

    private String Uguid;
    private String NickName;
    /**
     * Stored as a plain string; this class does not check its form.
     */
    private String Avatar;
    /**
     * Integer field that reads 0 when never set; any int is accepted.
     */
    private int Gender;
    private String Signature;
    private String Key;

    public String getUguid() {
        return Uguid;
    }

    public void setUguid(String Uguid) {
        this.Uguid = Uguid;
    }

    public String getNickName() {
        return NickName;
    }

    public void setNickName(String NickName) {
        this.NickName = NickName;
    }

    public String getAvatar() {
        return Avatar;
    }

    public void setAvatar(String Avatar) {
        this.Avatar = Avatar;
    }

    public int getGender() {
        return Gender;
    }

    public void setGender(int Gender) {
        this.Gender = Gender;
    }

    public String getSignature() {
        return Signature;
    }

    public void setSignature(String Signature) {
        this.Signature = Signature;
    }

    public String getKey() {
        return Key;
    }

    public void setKey(String Key) {
        this.Key = Key;
    }
}

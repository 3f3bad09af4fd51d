/*
 * Gathers the values for linking an external account in one mutable object: OpenId, UnionId,
 * nickname, avatar, gender, signature, Key, Tp and Uguid. Every field has a plain getter and
 * setter with no validation, and no field depends on another.
 */
package com.elriza.showchat.Model.UIModel;

public class BindModel {
    private String OpenId;
    private String UnionId;
    private String NickName;
    private String Avatar;
    /**
     * An int that reads 0 until set. No range is enforced.
     */
    private int Gender;
    private String Signature;
    private String Key;
    private int Tp;
    /**
     * Has its accessors declared first in the class, but declaration order has no effect on
     * behaviour.
     */
    private String Uguid;

    public String getUguid() {
        return Uguid;
    }

    public void setUguid(String uguid) {
        Uguid = uguid;
    }

    public String getUnionId() {
        return UnionId;
    }

    public void setUnionId(String unionId) {
        UnionId = unionId;
    }

    public String getOpenId() {
        return OpenId;
    }

    public void setOpenId(String openId) {
        OpenId = openId;
    }

    public String getNickName() {
        return NickName;
    }

    public void setNickName(String nickName) {
        NickName = nickName;
    }

    public String getAvatar() {
        return Avatar;
    }

    public void setAvatar(String avatar) {
        Avatar = avatar;
    }

    public int getGender() {
        return Gender;
    }

    public void setGender(int gender) {
        Gender = gender;
    }

    public String getSignature() {
        return Signature;
    }

    public void setSignature(String signature) {
        Signature = signature;
    }

    public String getKey() {
        return Key;
    }

    public void setKey(String key) {
        Key = key;
    }

    public int getTp() {
        return Tp;
    }

    public void setTp(int tp) {
        Tp = tp;
    }
}

/*
 * Carries profile and device values for an OAuth-style login in a mutable, serializable object.
 * UnionId, OpenId, nickname, sex, location, head image URL, DeviceId, DeviceToken and LoginTp each
 * have a plain getter and setter with no checks. Being Serializable, the object can be written
 * whole to an ObjectOutputStream, or to anything that uses Java serialization, and restored later.
 */
package com.elriza.showchat.Model.Login;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the runtime computes one from the class structure. Adding,
 * removing or retyping a field changes that value, and instances serialized before the change then
 * fail to deserialize with InvalidClassException.
 */
public class OAuthLoginBean implements Serializable {
    private String UnionId;
    private String OpenId;
    private String NickName;
    /**
     * An int with no initializer, so it reads 0 until setSex is called. Nothing here restricts the
     * range of values.
     */
    private int Sex;
    private String Province;
    private String City;
    private String Country;
    private String HeadImgUrl;
    private String DeviceId;
    /**
     * The explicit 0 matches the int default. It only matters when setLoginTp is never called.
     */
    private int LoginTp=0;
    private String DeviceToken;

    public String getDeviceId() {
        return DeviceId;
    }

    public void setDeviceId(String deviceId) {
        DeviceId = deviceId;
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

    public int getSex() {
        return Sex;
    }

    public void setSex(int sex) {
        Sex = sex;
    }

    public String getProvince() {
        return Province;
    }

    public void setProvince(String province) {
        Province = province;
    }

    public String getCity() {
        return City;
    }

    public void setCity(String city) {
        City = city;
    }

    public String getCountry() {
        return Country;
    }

    public void setCountry(String country) {
        Country = country;
    }

    public String getHeadImgUrl() {
        return HeadImgUrl;
    }

    public void setHeadImgUrl(String headImgUrl) {
        HeadImgUrl = headImgUrl;
    }

    public String getDeviceToken() {
        return DeviceToken;
    }

    public void setDeviceToken(String deviceToken) {
        DeviceToken = deviceToken;
    }

    public int getLoginTp() {
        return LoginTp;
    }

    public void setLoginTp(int loginTp) {
        LoginTp = loginTp;
    }
}

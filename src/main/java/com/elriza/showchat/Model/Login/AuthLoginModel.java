/*
 * Gathers the values one login request may carry in a single mutable object: area, phone, Vcode,
 * password, client and device details, Channel, Tp, UnionId, OpenId and profile fields. Only Area
 * and ClientTp start with values. The other fields stay null, or 0 for ints, until they are set.
 * The accessors pass values through without validation, so any check on which fields must be
 * filled happens outside this class.
 */
package com.elriza.showchat.Model.Login;

public class AuthLoginModel
{
    /**
     * Defaults to the string "+86". setArea replaces it, including with null, and nothing here
     * restores the default afterwards.
     */
    String Area = "+86";
    String Phone;
    String Vcode;
    String Password;
    /**
     * Set explicitly to 0, which is the same as Java's default for an int field; setClientTp can
     * change it.
     */
    int ClientTp = 0;
    String DeviceId;
    String DeviceInfo;
    String Imei;
    String Channel;
    /**
     * Tp and Gender are primitive ints, so an unset value reads as 0 rather than null, and it
     * cannot be told apart from a value explicitly set to 0.
     */
    int Tp;
    String UnionId;
    String OpenId;
    String NickName;
    String Avatar;
    int Gender;
    String Signature;


    public String getArea() {
        return Area;
    }

    public void setArea(String area) {
        Area = area;
    }

    public String getPhone() {
        return Phone;
    }

    public void setPhone(String phone) {
        Phone = phone;
    }

    public String getVcode() {
        return Vcode;
    }

    public void setVcode(String vcode) {
        Vcode = vcode;
    }

    public String getPassword() {
        return Password;
    }

    public void setPassword(String password) {
        Password = password;
    }

    public int getClientTp() {
        return ClientTp;
    }

    public void setClientTp(int clientTp) {
        ClientTp = clientTp;
    }

    public String getDeviceId() {
        return DeviceId;
    }

    public void setDeviceId(String deviceId) {
        DeviceId = deviceId;
    }

    public String getDeviceInfo() {
        return DeviceInfo;
    }

    public void setDeviceInfo(String deviceInfo) {
        DeviceInfo = deviceInfo;
    }

    public String getImei() {
        return Imei;
    }

    public void setImei(String imei) {
        Imei = imei;
    }

    public String getChannel() {
        return Channel;
    }

    public void setChannel(String channel) {
        Channel = channel;
    }

    public int getTp() {
        return Tp;
    }

    public void setTp(int tp) {
        Tp = tp;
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
}

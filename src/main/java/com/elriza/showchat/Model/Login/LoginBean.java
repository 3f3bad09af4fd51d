/*
 * Collects the values for a login request in one mutable object: device identifiers, Vcode, area
 * and phone, password, ClientTp, device token and info, Imei and Channel. Every field has a plain
 * getter and setter with no checks or cross-field rules. A caller must fill whichever fields it
 * needs before passing the object on, and any string left unset stays null.
 */
package com.elriza.showchat.Model.Login;

public class LoginBean {
    private String DeviceId;
    private String Vcode;
    private String Area;
    private String Phone;
    private String Password;
    /**
     * The explicit 0 is the same value an unset int would hold anyway. It only takes effect when a
     * caller never calls setClientTp.
     */
    private int ClientTp=0;
    private String DeviceToken;
    private String DeviceInfo;
    private String Imei;
    private String Channel;

    public String getVcode() {
        return Vcode;
    }

    public void setVcode(String vcode) {
        Vcode = vcode;
    }

    public String getDeviceId() {
        return DeviceId;
    }

    public void setDeviceId(String deviceId) {
        DeviceId = deviceId;
    }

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

    public String getDeviceToken() {
        return DeviceToken;
    }

    public void setDeviceToken(String deviceToken) {
        DeviceToken = deviceToken;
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
}

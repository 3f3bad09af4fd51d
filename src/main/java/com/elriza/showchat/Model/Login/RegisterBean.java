/*
 * Holds registration values and implements Parcelable so an instance can travel inside an Android
 * Parcel, for example in an Intent extra or a Bundle. writeToParcel writes the twelve fields in a
 * fixed order, and the Parcel constructor, reached through CREATOR, reads them back in exactly
 * that order. Every other member is a plain getter or setter, and Area is the only field with a
 * non-null starting value.
 */
package com.elriza.showchat.Model.Login;

import android.os.Parcel;
import android.os.Parcelable;

public class RegisterBean implements Parcelable {
    private String DeviceId;
    private String Vcode;
    /**
     * The default applies only to objects built with the no-arg constructor. An instance rebuilt
     * from a Parcel takes whatever Area was written, including null if setArea(null) was called
     * before writing.
     */
    private String Area="+86";
    private String Phone;
    private String Password;
    private int ClientTp=0;
    private String DeviceToken;
    private int RegTp;
    private String DeviceInfo;
    private String Imei;
    private String Channel;
    private String NickName;

    /**
     * Leaves every field at its initializer: Area is "+86", ClientTp and RegTp are 0, and all
     * other strings are null.
     */
    public RegisterBean() {
    }

    /**
     * The reads must match writeToParcel field for field in both order and type, because a Parcel
     * carries no field names. Swapping two readString calls silently exchanges those values.
     * Putting a readInt where a readString belongs shifts every later read and corrupts the rest
     * of the object.
     */
    protected RegisterBean(Parcel in) {
        DeviceId = in.readString();
        Vcode = in.readString();
        Area = in.readString();
        Phone = in.readString();
        Password = in.readString();
        ClientTp = in.readInt();
        DeviceToken = in.readString();
        RegTp = in.readInt();
        DeviceInfo = in.readString();
        Imei = in.readString();
        Channel = in.readString();
        NickName = in.readString();
    }

    /**
     * Android uses this static field, which must be named CREATOR, to rebuild instances and arrays
     * when unparcelling. Without it, reading a RegisterBean from a Bundle fails at runtime.
     */
    public static final Creator<RegisterBean> CREATOR = new Creator<RegisterBean>() {
        @Override
        public RegisterBean createFromParcel(Parcel in) {
            return new RegisterBean(in);
        }

        @Override
        public RegisterBean[] newArray(int size) {
            return new RegisterBean[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(DeviceId);
        dest.writeString(Vcode);
        dest.writeString(Area);
        dest.writeString(Phone);
        dest.writeString(Password);
        dest.writeInt(ClientTp);
        dest.writeString(DeviceToken);
        dest.writeInt(RegTp);
        dest.writeString(DeviceInfo);
        dest.writeString(Imei);
        dest.writeString(Channel);
        dest.writeString(NickName);
    }

    public String getNickName() {
        return NickName;
    }

    public void setNickName(String nickName) {
        NickName = nickName;
    }

    public String getPassword() {
        return Password;
    }

    public void setPassword(String password) {
        Password = password;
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

    public String getVcode() {
        return Vcode;
    }

    public void setVcode(String vcode) {
        Vcode = vcode;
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

    public int getRegTp() {
        return RegTp;
    }

    public void setRegTp(int regTp) {
        RegTp = regTp;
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

/*
 * Three string fields sent with setup, each null until its setter runs; the accessors do no
 * validation or formatting.
 */
package com.elriza.showchat.Model.HttpModel;

/**
 * <p>Desc: 设置</p>
 */
public class SetupModel {
    private String Channel;//	渠道号
    private String Imei;//	手机IMEI
    private String Imsi;// 手机IMSI

    public String getChannel() {
        return Channel;
    }

    public void setChannel(String channel) {
        Channel = channel;
    }

    public String getImei() {
        return Imei;
    }

    public void setImei(String imei) {
        Imei = imei;
    }

    public String getImsi() {
        return Imsi;
    }

    public void setImsi(String imsi) {
        Imsi = imsi;
    }


}

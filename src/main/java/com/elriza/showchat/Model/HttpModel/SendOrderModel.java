/*
 * Carries Uguid, Key, Tp and OrderNo through getters and setters that store and return values
 * unchanged; nothing is validated or defaulted here.
 */
package com.elriza.showchat.Model.HttpModel;

public class SendOrderModel
{
    String Uguid;
    String Key;
    /**
     * Tp is a primitive int, so it reads 0 until setTp is called, never null.
     */
    int Tp;
    String OrderNo;

    public String getUguid() {
        return Uguid;
    }

    public void setUguid(String uguid) {
        Uguid = uguid;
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

    public String getOrderNo() {
        return OrderNo;
    }

    public void setOrderNo(String orderNo) {
        OrderNo = orderNo;
    }
}

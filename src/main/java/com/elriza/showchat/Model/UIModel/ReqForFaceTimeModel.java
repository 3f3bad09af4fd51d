/*
 * Holds Mguid, Oguid, an int Price and Key. Price reads 0 until set and is not range-checked.
 */
package com.elriza.showchat.Model.UIModel;

public class ReqForFaceTimeModel {
    private String Mguid;
    private String Oguid;
    private int Price;
    private String Key;
    public String getMguid() {
        return Mguid;
    }

    public void setMguid(String mguid) {
        Mguid = mguid;
    }

    public String getOguid() {
        return Oguid;
    }

    public void setOguid(String oguid) {
        Oguid = oguid;
    }

    public int getPrice() {
        return Price;
    }

    public void setPrice(int price) {
        Price = price;
    }

    public String getKey() {
        return Key;
    }

    public void setKey(String key) {
        Key = key;
    }
}

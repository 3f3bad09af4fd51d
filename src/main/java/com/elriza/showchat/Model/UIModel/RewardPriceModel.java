/*
 * Holds Uguid, Vguid, an int Amount and Key for a reward request. Amount reads 0 until set and is
 * not checked for sign or upper bound.
 */
package com.elriza.showchat.Model.UIModel;

public class RewardPriceModel {
     String Uguid;
     String Vguid;
     int Amount;
     String Key;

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

    public String getVguid() {
        return Vguid;
    }

    public void setVguid(String vguid) {
        Vguid = vguid;
    }

    public int getAmount() {
        return Amount;
    }

    public void setAmount(int amount) {
        Amount = amount;
    }
}

/*
 * Holds Uguid, Key, an int Amount and ClientTp for a charge request. No limit or sign check is
 * applied to Amount, so zero or negative values are stored as given.
 */
package com.elriza.showchat.Model.UIModel;

public class ReqAliPayModel {
     String Uguid;
     String Key;
     int Amount;
     int ClientTp;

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

    public int getAmount() {
        return Amount;
    }

    public void setAmount(int amount) {
        Amount = amount;
    }

    public int getClientTp() {
        return ClientTp;
    }

    public void setClientTp(int clientTp) {
        ClientTp = clientTp;
    }
}

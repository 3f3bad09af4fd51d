/*
 * Holds the values for one withdrawal request in a mutable bean: Uguid, account and name, amount,
 * Vcode and Key. The fields are package-private, so code in the same package can set them without
 * going through the setters.
 */
package com.elriza.showchat.Model.UIModel;

public class DrawMoneyModel {
    String Uguid;
    String AliPayAccount;
    String AliPayName;
    /**
     * Stored as a String with no parsing. A non-numeric or empty value is accepted here unchanged.
     */
    String Money;
    String Vcode;
    String Key;

    public String getUguid() {
        return Uguid;
    }

    public void setUguid(String uguid) {
        Uguid = uguid;
    }

    public String getAliPayAccount() {
        return AliPayAccount;
    }

    public void setAliPayAccount(String aliPayAccount) {
        AliPayAccount = aliPayAccount;
    }

    public String getAliPayName() {
        return AliPayName;
    }

    public void setAliPayName(String aliPayName) {
        AliPayName = aliPayName;
    }

    public String getMoney() {
        return Money;
    }

    public void setMoney(String money) {
        Money = money;
    }

    public String getVcode() {
        return Vcode;
    }

    public void setVcode(String vcode) {
        Vcode = vcode;
    }

    public String getKey() {
        return Key;
    }

    public void setKey(String key) {
        Key = key;
    }
}

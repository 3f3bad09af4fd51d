/*
 * Pairs the AliPayAccount and AliPayName strings in a mutable bean. Both start null, and their
 * setters apply no checks.
 */
package com.elriza.showchat.Model.UIModel;

public class AliAccountInfoModel {
    private String AliPayAccount;
    private String AliPayName;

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
}

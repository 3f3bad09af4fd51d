/*
 * Pairs the AliPayParameter and Sign strings in a mutable bean. Neither value is built, checked or
 * verified here.
 */
package com.elriza.showchat.Model.UIModel;

public class AliPayChargeModel {
    private String AliPayParameter;
    private String Sign;

    public String getAliPayParameter() {
        return AliPayParameter;
    }

    public void setAliPayParameter(String aliPayParameter) {
        AliPayParameter = aliPayParameter;
    }

    public String getSign() {
        return Sign;
    }

    public void setSign(String sign) {
        Sign = sign;
    }
}

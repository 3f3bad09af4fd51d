/*
 * Holds the three strings of a payment signing response: the parameter string, its signature and
 * the order number.
 */
package com.elriza.showchat.Model.AliPayModel;

public class RespAliPaySignModel {
    /**
     * Fields are public, so they can be read or set without the accessors.
     */
    public String AliPayParameter;

    public String Sign;

    public String OrderNo;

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

    public String getOrderNo() {
        return OrderNo;
    }

    public void setOrderNo(String orderNo) {
        OrderNo = orderNo;
    }
}

/*
 * Carries Uguid and ReqPrice, both strings.
 */
package com.elriza.showchat.Model.UIModel;

public class ReqYxUserInfo
{
    String Uguid;
    /**
     * ReqPrice is a String rather than a number, so it is stored exactly as given and no numeric
     * check applies here.
     */
    String ReqPrice;

    public String getReqPrice() {
        return ReqPrice;
    }

    public void setReqPrice(String reqPrice) {
        ReqPrice = reqPrice;
    }

    public String getUguid() {
        return Uguid;
    }

    public void setUguid(String uguid) {
        Uguid = uguid;
    }
}

/*
 * Pairs a uGuid string with an int ChargePrice. ChargePrice reads 0 until setChargePrice is called
 * and accepts any int, negatives included.
 */
package com.elriza.showchat.Model.UIModel;

public class AvChatExtendMessageModel
{
    String uGuid;
    int ChargePrice;

    public String getuGuid() {
        return uGuid;
    }

    public void setuGuid(String uGuid) {
        this.uGuid = uGuid;
    }

    public int getChargePrice() {
        return ChargePrice;
    }

    public void setChargePrice(int chargePrice) {
        ChargePrice = chargePrice;
    }
}

/*
 * Result record with a float Amount and an integer Count; both read zero until set.
 */
package com.elriza.showchat.Model.HttpModel;

public class LotteryCallBackModel {

    private float Amount;
    private int Count;

    public float getAmount() {
        return Amount;
    }

    public void setAmount(float Amount) {
        this.Amount = Amount;
    }

    public int getCount() {
        return Count;
    }

    public void setCount(int Count) {
        this.Count = Count;
    }
}

/*
 * Holds withdrawal configuration values as a mutable bean: a minimum amount, two float rates, a
 * split amount, a split time and a description. Nothing here combines the values or computes with
 * the rates.
 */
package com.elriza.showchat.Model.UIModel;

public class DrawMoneyConfigModel {
    private int MinAmount;
    /**
     * The rates are stored as floats, so a value such as 0.1 is held only approximately. Any fee
     * computed from them elsewhere carries that rounding.
     */
    private float BaseRate;
    private float DiscountRate;
    private int SplitAmount;
    /**
     * Kept as raw text. It is not parsed or validated here.
     */
    private String SplitTime;
    private String Desc;

    public int getMinAmount() {
        return MinAmount;
    }

    public void setMinAmount(int minAmount) {
        MinAmount = minAmount;
    }

    public float getBaseRate() {
        return BaseRate;
    }

    public void setBaseRate(float baseRate) {
        BaseRate = baseRate;
    }

    public float getDiscountRate() {
        return DiscountRate;
    }

    public void setDiscountRate(float discountRate) {
        DiscountRate = discountRate;
    }

    public int getSplitAmount() {
        return SplitAmount;
    }

    public void setSplitAmount(int splitAmount) {
        SplitAmount = splitAmount;
    }

    public String getSplitTime() {
        return SplitTime;
    }

    public void setSplitTime(String splitTime) {
        SplitTime = splitTime;
    }

    public String getDesc() {
        return Desc;
    }

    public void setDesc(String desc) {
        Desc = desc;
    }
}

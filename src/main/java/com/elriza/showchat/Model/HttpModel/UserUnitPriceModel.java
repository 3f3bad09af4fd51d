/*
 * Response holding a user's integer UnitPrice and an integer Average, both 0 until set, with plain
 * accessors.
 */
package com.elriza.showchat.Model.HttpModel;

public class UserUnitPriceModel {

    private int UnitPrice;
    private int Average;

    public int getUnitPrice() {
        return UnitPrice;
    }

    public void setUnitPrice(int UnitPrice) {
        this.UnitPrice = UnitPrice;
    }

    public int getAverage() {
        return Average;
    }

    public void setAverage(int Average) {
        this.Average = Average;
    }
}

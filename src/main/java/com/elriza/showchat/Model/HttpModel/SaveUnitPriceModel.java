/*
 * Request body carrying Key, Uguid and an integer UnitPrice, with no validation in the accessors.
 */
package com.elriza.showchat.Model.HttpModel;

public class SaveUnitPriceModel {

    private String Key;
    private String Uguid;
    /**
     * Holds whole numbers only; reads 0 until set.
     */
    private int UnitPrice;

    public String getUguid() {
        return Uguid;
    }

    public void setUguid(String Uguid) {
        this.Uguid = Uguid;
    }

    public int getUnitPrice() {
        return UnitPrice;
    }

    public void setUnitPrice(int UnitPrice) {
        this.UnitPrice = UnitPrice;
    }

    public String getKey() {
        return Key;
    }

    public void setKey(String Key) {
        this.Key = Key;
    }



}

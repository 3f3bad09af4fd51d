/*
 * Holds UBalance as a string alongside four int values, IsBusy, MaxPrice, MinPrice and QueueCount,
 * with unchecked accessors.
 */
package com.elriza.showchat.Model.UIModel;

public class UBalance_TPriceModel
{
    /**
     * UBalance is kept as text, so it is stored and returned exactly as given, with no numeric
     * parsing here.
     */
    String UBalance;
    int IsBusy;
    /**
     * Nothing here keeps MinPrice at or below MaxPrice; both start at 0 and accept any int.
     */
    int MaxPrice;
    int MinPrice;
    int QueueCount;

    public int getMinPrice() {
        return MinPrice;
    }

    public void setMinPrice(int minPrice) {
        MinPrice = minPrice;
    }

    public int getQueueCount() {
        return QueueCount;
    }

    public void setQueueCount(int queueCount) {
        QueueCount = queueCount;
    }

    public int getMaxPrice() {
        return MaxPrice;
    }

    public void setMaxPrice(int maxPrice) {
        MaxPrice = maxPrice;
    }

    public int getIsBusy() {
        return IsBusy;
    }

    public void setIsBusy(int isBusy) {
        IsBusy = isBusy;
    }

    public String getUBalance() {
        return UBalance;
    }

    public void setUBalance(String UBalance) {
        this.UBalance = UBalance;
    }
}

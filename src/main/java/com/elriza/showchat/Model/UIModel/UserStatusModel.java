/*
 * Carries four int status values for a user, with plain accessors. VideoDetialModel declares the
 * same four fields under the same names. Each value reads 0 until set.
 */
package com.elriza.showchat.Model.UIModel;

public class UserStatusModel {
    /**
     * Stored as an int rather than a boolean, and nothing here limits it to any range.
     */
    private int IsBusy;
    private int MaxPrice;
    private int MinPrice;
    private int QueueCount;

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
}

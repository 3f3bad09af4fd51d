/*
 * Holds a public ID and Count, each an int that reads 0 until set; the fields and the accessors
 * reach the same storage.
 */
package com.elriza.showchat.Model.UIModel;

public class RewardGift
{
    public int ID;
    public int Count;

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public int getCount() {
        return Count;
    }

    public void setCount(int count) {
        Count = count;
    }
}

/*
 * Holds a minimum and an average income figure. Both are integers, so fractional amounts cannot be
 * stored, and both are 0 until set.
 */
package com.elriza.showchat.Model.HttpModel;

public class UserInComeModel {

    private int MinInCome;
    private int AverageInCome;

    public int getMinInCome() {
        return MinInCome;
    }

    public void setMinInCome(int MinInCome) {
        this.MinInCome = MinInCome;
    }

    public int getAverageInCome() {
        return AverageInCome;
    }

    public void setAverageInCome(int AverageInCome) {
        this.AverageInCome = AverageInCome;
    }
}

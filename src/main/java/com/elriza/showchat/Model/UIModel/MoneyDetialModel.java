/*
 * Describes one money-detail entry: Hint text, a float amount, a Time string, BoundaryId,
 * BusinessTp and TargetGuid. All are held in a mutable bean with plain accessors.
 */
package com.elriza.showchat.Model.UIModel;

public class MoneyDetialModel {
    private String Hint;
    /**
     * A float, so amounts such as 0.1 are approximate. Summing many entries can drift by small
     * fractions.
     */
    private float Money;
    /**
     * Kept as text, not parsed into a date or timestamp.
     */
    private String Time;
    /**
     * An int that reads 0 until set. No meaning is attached to it in this class.
     */
    private int BoundaryId;
    private int BusinessTp;
    private String TargetGuid;

    public String getTargetGuid() {
        return TargetGuid;
    }

    public void setTargetGuid(String targetGuid) {
        TargetGuid = targetGuid;
    }

    public float getMoney() {
        return Money;
    }

    public void setMoney(float money) {
        Money = money;
    }

    public String getHint() {
        return Hint;
    }

    public void setHint(String hint) {
        Hint = hint;
    }

    public String getTime() {
        return Time;
    }

    public void setTime(String time) {
        Time = time;
    }

    public int getBoundaryId() {
        return BoundaryId;
    }

    public void setBoundaryId(int boundaryId) {
        BoundaryId = boundaryId;
    }

    public int getBusinessTp() {
        return BusinessTp;
    }

    public void setBusinessTp(int businessTp) {
        BusinessTp = businessTp;
    }
}

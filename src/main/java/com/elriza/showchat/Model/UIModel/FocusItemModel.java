/*
 * Describes one entry with a UGuid, several flags and an Order value; the accessors pass values
 * through unchanged.
 */
package com.elriza.showchat.Model.UIModel;

public class FocusItemModel
{
    /**
     * The boolean getters drop the Is prefix (isFans, isFollowed), and setFans and setFollowed
     * write IsFans and IsFollowed. All the boolean flags start false.
     */
    boolean IsFans;
    boolean IsFollowed;
    String UGuid;
    /**
     * IsBusy is an int, unlike the boolean flags, so it can hold values other than 0 and 1; it
     * starts at 0.
     */
    int IsBusy;
    /**
     * Order is a long that starts at 0 and is stored exactly as given.
     */
    long Order;
    boolean YunXinIsOnline;
    boolean HasMoney;

    public String getUGuid() {
        return UGuid;
    }

    public void setUGuid(String UGuid) {
        this.UGuid = UGuid;
    }

    public int getIsBusy() {
        return IsBusy;
    }

    public void setIsBusy(int isBusy) {
        IsBusy = isBusy;
    }

    public boolean isFans() {
        return IsFans;
    }

    public void setFans(boolean fans) {
        IsFans = fans;
    }

    public boolean isFollowed() {
        return IsFollowed;
    }

    public void setFollowed(boolean followed) {
        IsFollowed = followed;
    }

    public long getOrder() {
        return Order;
    }

    public void setOrder(long order) {
        Order = order;
    }

    public boolean isYunXinIsOnline() {
        return YunXinIsOnline;
    }

    public void setYunXinIsOnline(boolean yunXinIsOnline) {
        YunXinIsOnline = yunXinIsOnline;
    }

    public boolean isHasMoney() {
        return HasMoney;
    }

    public void setHasMoney(boolean hasMoney) {
        HasMoney = hasMoney;
    }
}

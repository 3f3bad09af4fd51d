/*
 * Describes one queue entry: UserGuid, Status, Time text, Price, HasChated, Order and HasMoney.
 * Status, Price, HasChated and HasMoney are ints that read 0 until set. All fields are
 * package-private with plain accessors.
 */
package com.elriza.showchat.Model.UIModel;

public class QueueModel {
    String UserGuid;
    int Status;
    String Time;
    int Price;

    public String getUserGuid() {
        return UserGuid;
    }

    public void setUserGuid(String userGuid) {
        UserGuid = userGuid;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        Status = status;
    }

    public String getTime() {
        return Time;
    }

    public void setTime(String time) {
        Time = time;
    }

    public int getPrice() {
        return Price;
    }

    public void setPrice(int price) {
        Price = price;
    }

    public int getHasChated() {
        return HasChated;
    }

    public void setHasChated(int hasChated) {
        HasChated = hasChated;
    }

    public long getOrder() {
        return Order;
    }

    public void setOrder(long order) {
        Order = order;
    }

    public int getHasMoney() {
        return HasMoney;
    }

    public void setHasMoney(int hasMoney) {
        HasMoney = hasMoney;
    }

    /**
     * These fields are declared after their accessors. Java resolves members regardless of
     * position, so the placement has no effect.
     */
    int HasChated;
    long Order;
    int HasMoney;
}

/*
 * Paging query body with Key and Uguid strings plus a Direction, a long Boundary and a Count. The
 * numeric fields are zero until set.
 */
package com.elriza.showchat.Model.HttpModel;

public class MoneyDetailPostModel{

    private String Key;
    private String Uguid;
    private int Direction; // 方向
    /**
     * Boundary is a long, so it can carry values beyond the int range used by Direction and Count.
     */
    private long Boundary; // 边界
    private int Count; // 数量

    public String getUguid() {
        return Uguid;
    }

    public void setUguid(String uguid) {
        Uguid = uguid;
    }

    public int getDirection() {
        return Direction;
    }

    public void setDirection(int direction) {
        Direction = direction;
    }

    public long getBoundary() {
        return Boundary;
    }

    public void setBoundary(long boundary) {
        Boundary = boundary;
    }

    public String getKey() {
        return Key;
    }

    public void setKey(String Key) {
        this.Key = Key;
    }

    public int getCount() {
        return Count;
    }

    public void setCount(int Count) {
        this.Count = Count;
    }
}

/*
 * Holds one entry with CGuid, UGuid, Cmt, DT and Order, plus a nested PostReply in Rly and a
 * nested RewardGift in Gift.
 */
package com.elriza.showchat.Model.UIModel;

public class VideoMessageModel
{
    /**
     * All fields are public, so reading Cmt directly skips the null-to-empty mapping that getCmt
     * applies.
     */
    public String CGuid;
    public String UGuid;
    public String Cmt;
    public long DT;
    /**
     * Rly and Gift start null and their getters return them unchanged, so callers must check for
     * null before using their members.
     */
    public PostReply Rly;
    public RewardGift Gift;
    public long Order;

    public String getCGuid() {
        return CGuid;
    }

    public void setCGuid(String CGuid) {
        this.CGuid = CGuid;
    }

    public String getUGuid() {
        return UGuid;
    }

    public void setUGuid(String UGuid) {
        this.UGuid = UGuid;
    }

    public String getCmt() {
        return Cmt == null ? "" : Cmt;
    }

    public void setCmt(String Cmt) {
        this.Cmt = Cmt;
    }

    public long getDT() {
        return DT;
    }

    public void setDT(long DT) {
        this.DT = DT;
    }

    public PostReply getRly() {
        return Rly;
    }

    public void setRly(PostReply rly) {
        Rly = rly;
    }

    public RewardGift getGift() {
        return Gift;
    }

    public void setGift(RewardGift gift) {
        Gift = gift;
    }

    public long getOrder() {
        return Order;
    }

    public void setOrder(long order) {
        Order = order;
    }
}

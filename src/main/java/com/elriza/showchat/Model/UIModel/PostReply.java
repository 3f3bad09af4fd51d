/*
 * Holds a long DT and a Cmt string.
 */
package com.elriza.showchat.Model.UIModel;

public class PostReply
{
    private long DT;
    private String Cmt;

    /**
     * Maps a null Cmt to "", so callers can use the result without a null check, although the
     * field itself may still be null.
     */
    public String getCmt() {
        return Cmt == null ? "" : Cmt;
    }

    public void setCmt(String cmt) {
        Cmt = cmt;
    }

    public long getDT() {
        return DT;
    }

    public void setDT(long DT) {
        this.DT = DT;
    }
}

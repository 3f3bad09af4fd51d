/*
 * Records a user guid, a long Time and an int IsBusy flag for one chat-history entry. All three
 * have plain accessors.
 */
package com.elriza.showchat.Model.UIModel;

public class ChatHistoryModel {
    private String UserGuid;
    /**
     * A long with no unit or conversion applied here. It reads 0 until set.
     */
    private long Time;
    private int IsBusy;

    public String getUserGuid() {
        return UserGuid;
    }

    public void setUserGuid(String userGuid) {
        UserGuid = userGuid;
    }

    public long getTime() {
        return Time;
    }

    public void setTime(long time) {
        Time = time;
    }

    public int getIsBusy() {
        return IsBusy;
    }

    public void setIsBusy(int isBusy) {
        IsBusy = isBusy;
    }
}

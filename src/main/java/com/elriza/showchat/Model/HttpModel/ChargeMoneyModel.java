/*
 * Request body with three identifier strings (Mguid, Oguid, ChatGuid), a Key, an integer Tp and a
 * Timestamp. The accessors just read and write the fields, with no checks.
 */
package com.elriza.showchat.Model.HttpModel;

public class ChargeMoneyModel {

    private String Mguid;
    private String Oguid;
    private String Key;
    /**
     * Defaults to 0 when never set.
     */
    private int Tp;
    private String ChatGuid;
    /**
     * The timestamp is kept as text, so this class enforces no format.
     */
    private String Timestamp;

    public String getMguid() {
        return Mguid;
    }

    public void setMguid(String Mguid) {
        this.Mguid = Mguid;
    }

    public String getOguid() {
        return Oguid;
    }

    public void setOguid(String Oguid) {
        this.Oguid = Oguid;
    }

    public String getKey() {
        return Key;
    }

    public void setKey(String Key) {
        this.Key = Key;
    }

    public int getTp() {
        return Tp;
    }

    public void setTp(int Tp) {
        this.Tp = Tp;
    }

    public String getChatGuid() {
        return ChatGuid;
    }

    public void setChatGuid(String ChatGuid) {
        this.ChatGuid = ChatGuid;
    }

    public String getTimestamp() {
        return Timestamp;
    }

    public void setTimestamp(String Timestamp) {
        this.Timestamp = Timestamp;
    }
}

/*
 * Error report record holding a user guid, client info, OS text, the error message and an integer
 * Tp. No field is checked, and only Tp is filled in automatically.
 */
package com.elriza.showchat.Model.CrashModel;

/**
 * <p>Desc: 错误记录</p>
 */
public class ErrorLog {
    private String Uguid;
    private String ClientInfo;
    private String Os;
    private String ErrMsg;
    /**
     * Every new instance starts with Tp set to 2 until setTp changes it.
     */
    private int Tp = 2;

    public String getUguid() {
        return Uguid;
    }

    public void setUguid(String uguid) {
        Uguid = uguid;
    }

    public String getClientInfo() {
        return ClientInfo;
    }

    public void setClientInfo(String clientInfo) {
        ClientInfo = clientInfo;
    }

    public String getOs() {
        return Os;
    }

    public void setOs(String os) {
        Os = os;
    }

    public String getErrMsg() {
        return ErrMsg;
    }

    public void setErrMsg(String errMsg) {
        ErrMsg = errMsg;
    }

    public int getTp() {
        return Tp;
    }

    public void setTp(int tp) {
        Tp = tp;
    }
}

// Stand-in for the NetEase IM SDK online status (com.netease.nimlib.sdk.StatusCode).
package com.netease.nimlib.sdk;

public enum StatusCode {
    /**
     * Four states only; the NIM SDK also reports connecting, network broken, password error and
     * more.
     */
    UNLOGIN, LOGINED, LOGOUT, KICKOUT;

    /** Only a kick-out by another client ends the session for good; the others may log in again. */
    public boolean wontAutoLogin() {
        return this == KICKOUT;
    }
}

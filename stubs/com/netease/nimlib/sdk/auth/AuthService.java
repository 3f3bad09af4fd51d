// Stand-in for the NetEase IM SDK auth service (com.netease.nimlib.sdk.auth.AuthService).
package com.netease.nimlib.sdk.auth;

public interface AuthService {
    void logout();
}

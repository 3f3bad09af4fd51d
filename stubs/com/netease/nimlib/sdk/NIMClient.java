// Stand-in for the NetEase IM SDK entry point (com.netease.nimlib.sdk.NIMClient): an in-memory client with no
// IM server behind it. It keeps the logged-in account and the online-status observers; the options are not used.
package com.netease.nimlib.sdk;

import android.content.Context;

import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.LoginInfo;

import java.util.ArrayList;
import java.util.List;

public class NIMClient {
    private static final Auth auth = new Auth();

    /** A non-null login info logs its account in at once (automatic login); null starts logged out. */
    public static void init(Context context, LoginInfo info, SDKOptions options) {
        auth.observers.clear(); // a new process (tests: a new application) starts with none
        // Sets the status at once and tells no observer; the SDK logs in asynchronously.
        if (info != null) {
            auth.account = info.getAccount();
            auth.status = StatusCode.LOGINED;
        } else {
            auth.account = null;
            auth.status = StatusCode.UNLOGIN;
        }
    }

    /** What the IM server reports when the account logs in on another device: this client is kicked out for good. */
    public static void kickOut() {
        auth.account = null;
        auth.setStatus(StatusCode.KICKOUT);
    }

    public static <T> T getService(Class<T> service) {
        if (service == AuthService.class || service == AuthServiceObserver.class) {
            return service.cast(auth);
        }
        // Throws here, where the SDK supplies any service interface asked for.
        throw new IllegalArgumentException("no stand-in service " + service.getName());
    }

    private static class Auth implements AuthService, AuthServiceObserver {
        String account;
        StatusCode status = StatusCode.UNLOGIN;
        final List<Observer<StatusCode>> observers = new ArrayList<>();

        @Override
        public void logout() {
            account = null;
            setStatus(StatusCode.LOGOUT);
        }

        @Override
        public void observeOnlineStatus(Observer<StatusCode> observer, boolean register) {
            if (register) {
                observers.add(observer);
            } else {
                observers.remove(observer);
            }
        }

        private void setStatus(StatusCode newStatus) {
            status = newStatus;
            for (Observer<StatusCode> observer : new ArrayList<>(observers)) {
                observer.onEvent(newStatus);
            }
        }
    }
}

/*
 * Exercises three ways a signed-in account ends up signed out: the exit item on the settings
 * screen's sheet, a kick-out from the NIM client, and the backend dropping the session while the
 * home screen loads. Each test first calls signedIn, then uses assertLoggedOut to check that the
 * login screen was started and that the stored guid, key, pattern password and NIM account were
 * all cleared.
 */
package com.elriza.showchat.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.elriza.showchat.Model.Login.UserConfigRespBean;
import com.elriza.showchat.R;
import com.elriza.showchat.UI.LoginReg.LoginActivity;
import com.elriza.showchat.UI.MainEnterActivity;
import com.elriza.showchat.UI.UserInfo.AppSettingActivity;
import com.elriza.showchat.YunXin.NimAccountStore;
import com.elriza.showchat.api.UserService;
import com.elriza.showchat.util.PrefsStore;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

public class LogoutTest extends AccountTestBase {
    /**
     * Creates the user on BackendServer, stores the config returned by AccountClient.login and
     * also saves a pattern password, so assertLoggedOut can show that logout wipes that as well.
     * Returns the new user's guid.
     */
    private String signedIn() {
        String guid = BackendServer.addUser("13500009999", "pw9999", "阿东", 1);
        UserService.saveUserConfig((UserConfigRespBean) AccountClient.login("13500009999", "pw9999", null, app), app);
        PrefsStore.savePatternPwd("0147", app);
        return guid;
    }

    /**
     * backButton is the expected IsShowBackBtn extra on the login intent. The settings and home
     * paths expect true, while the kick-out expects false.
     */
    private void assertLoggedOut(Intent next, boolean backButton) {
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(backButton, next.getBooleanExtra("IsShowBackBtn", false));
        // Cleared prefs read back as empty strings for guid and key, but as null for the pattern
        // password and the NIM account.
        assertEquals("", PrefsStore.getGuid(app));
        assertEquals("", PrefsStore.getKey(app));
        assertNull(PrefsStore.getPatternPwd(app));
        assertNull(NimAccountStore.getAccount());
    }

    @Test
    public void logOutFromSettings() {
        String guid = signedIn();
        List<StatusCode> im = new ArrayList<>();
        // The same Observer instance is registered here and unregistered after the tap, so the
        // list holds only the status changes caused by this logout; exactly one LOGOUT is
        // expected.
        Observer<StatusCode> watcher = im::add;
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(watcher, true);
        Activity settings = open(AppSettingActivity.class, null);
        click(settings, R.id.AppSetting_Exit);
        PopupWindow sheet = shadowOf(app).getLatestPopupWindow();
        ListView list = sheet.getContentView().findViewById(R.id.sheet_listview);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0); // 退出
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(watcher, false);
        assertLoggedOut(shadowOf(settings).getNextStartedActivity(), true);
        assertTrue(settings.isFinishing());
        assertEquals(List.of(StatusCode.LOGOUT), im);
        // The server drops the session asynchronously, so the test polls until the session key for
        // the guid is gone.
        assertTrue(waitUntil(() -> BackendServer.sessionKey(guid) == null));
    }

    @Test
    public void imKickOutLogsOut() {
        signedIn();
        // No screen is open here, so the login intent is read from the application's shadow, and
        // it carries no back button.
        NIMClient.kickOut();
        assertLoggedOut(shadowOf(app).getNextStartedActivity(), false);
        assertEquals("您的帐号已经在其他设备上登录！", toast());
    }

    @Test
    public void invalidSessionLogsOutFromHome() {
        String guid = signedIn();
        // The session is dropped before home opens, so the home screen's first requests meet an
        // invalid session and it finishes itself.
        BackendServer.dropSession(guid);
        Activity home = open(MainEnterActivity.class, null);
        assertTrue(waitUntil(home::isFinishing));
        assertLoggedOut(shadowOf(home).getNextStartedActivity(), true);
        settle(300); // the home screen's other loads
    }
}

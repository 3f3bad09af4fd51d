/*
 * Drives LoginActivity against BackendServer. A password login ends on MainEnterActivity, with the
 * guid, session key and IM account stored as the server issued them. Empty fields are refused by
 * toasts before any Login request is sent. A wrong password and an unknown account show the
 * server's message and leave the screen open with nobody signed in. A separate test checks the
 * phone brand code.
 */
package com.elriza.showchat.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.elriza.showchat.AppSession;
import com.elriza.showchat.R;
import com.elriza.showchat.UI.LoginReg.LoginActivity;
import com.elriza.showchat.UI.MainEnterActivity;
import com.elriza.showchat.YunXin.NimAccountStore;
import com.elriza.showchat.util.DeviceUtils;
import com.elriza.showchat.util.PrefsStore;

import org.junit.Test;
import org.robolectric.shadows.ShadowBuild;

import backend.BackendServer;

public class LoginTest extends AccountTestBase {
    @Test
    public void passwordLoginLandsHomeLoggedIn() {
        String guid = BackendServer.addUser("13800001111", "pw1234", "阿丽", 2);
        LoginActivity login = open(LoginActivity.class, null);
        type(login, R.id.Edt_Account, "13800001111");
        type(login, R.id.Edt_Password, "pw1234");
        click(login, R.id.Btn_Sumbit);
        // The failure message is the dialog text read before dialogShows waits, up to 10 s.
        assertTrue(dialog(), dialogShows("登录成功"));
        // The home screen starts only from the result dialog's dismiss callback, so time must pass
        // its 2.5 s timeout first.
        dismissResult();
        assertHome(login);
        assertTrue(login.isFinishing());
        assertEquals(guid, PrefsStore.getGuid(app));
        assertEquals(BackendServer.sessionKey(guid), PrefsStore.getKey(app));
        assertEquals(BackendServer.imAccount(guid), NimAccountStore.getAccount());
        assertEquals(BackendServer.imAccount(guid), AppSession.getAccount());
    }

    @Test
    public void brandCodeIsFoundWhenTheModelNameLacksTheBrand() {
        ShadowBuild.setManufacturer("Xiaomi");
        // The model name holds no brand, so the code must come from the manufacturer, Xiaomi
        // giving "XM".
        ShadowBuild.setModel("M2101K6G");
        assertEquals("XM", new DeviceUtils().getPhoneBrandCode());
    }

    @Test
    public void emptyFieldsAreRefusedAndServerErrorsShown() {
        BackendServer.addUser("13800001112", "pw1234", "阿丽", 2);
        LoginActivity login = open(LoginActivity.class, null);
        click(login, R.id.Btn_Sumbit);
        assertEquals("手机号码还没填哦!", toast());
        type(login, R.id.Edt_Account, "13800001112");
        click(login, R.id.Btn_Sumbit);
        assertEquals("密码还没填哦!", toast());
        // Waits for 100 ms without requests, then proves that neither refused submit reached the
        // server.
        settle(100);
        assertFalse(BackendServer.requests().toString(), BackendServer.requests().toString().contains("Login"));

        type(login, R.id.Edt_Password, "wrong");
        click(login, R.id.Btn_Sumbit);
        assertTrue(dialog(), dialogShows("密码错误"));
        dismissResult();
        // The wrong password stays typed; only the account changes, to a number with no user.
        type(login, R.id.Edt_Account, "13800009999");
        click(login, R.id.Btn_Sumbit);
        assertTrue(dialog(), dialogShows("账号不存在"));
        dismissResult();
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
        // The guid still reading "" shows that neither failure stored a login.
        assertEquals("", PrefsStore.getGuid(app));
    }

    static void assertHome(android.app.Activity from) {
        // This consumes the started intent; a null here fails with NullPointerException.
        // CLEAR_TASK means back cannot return to the login screen.
        Intent home = shadowOf(from).getNextStartedActivity();
        assertEquals(MainEnterActivity.class.getName(), home.getComponent().getClassName());
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }
}

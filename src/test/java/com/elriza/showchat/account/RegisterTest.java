/*
 * Tests RegOrForgetActivity in the two modes the login screen opens it in: registration through
 * Tv_Register and password reset through Tv_Forget. requestCode is shared with OAuthTest. It taps
 * the code button, waits until the label shows the running countdown and the button is disabled,
 * then polls BackendServer for the code sent to that phone. The tests cover both success paths,
 * then refusals for a wrong code, a taken phone and an unticked agreement. The last test checks
 * that CountdownHelper reports exactly one callback per run when its request fails.
 */
package com.elriza.showchat.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.elriza.showchat.R;
import com.elriza.showchat.UI.LoginReg.LoginActivity;
import com.elriza.showchat.UI.LoginReg.RegOrForgetActivity;
import com.elriza.showchat.UI.web.AgreementActivity;
import com.elriza.showchat.util.CountdownHelper;
import com.elriza.showchat.util.PrefsStore;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

public class RegisterTest extends AccountTestBase {
    /** The register (or, with Tv_Forget, reset) screen as the login screen opens it. */
    private Activity fromLogin(int link) {
        // The started intent must target RegOrForgetActivity. It is then opened with that same
        // intent, so the extras the link set choose the mode.
        LoginActivity login = open(LoginActivity.class, null);
        click(login, link);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(RegOrForgetActivity.class.getName(), next.getComponent().getClassName());
        return open(RegOrForgetActivity.class, next);
    }

    /** Asks for a code on the screen; the countdown runs on the button. Returns the code the stand-in sent. */
    static String requestCode(Activity a, int buttonId, String phone) {
        Button button = a.findViewById(buttonId);
        click(a, buttonId);
        // The label's text is the assertion message; while counting down it starts with 已发送(.
        assertTrue(button.getText().toString(), waitUntil(() -> button.getText().toString().startsWith("已发送(")));
        assertFalse(button.isEnabled());
        // Polls until the code exists, then reads it once more to return it.
        assertTrue(waitUntil(() -> BackendServer.smsCode(phone) != null));
        return BackendServer.smsCode(phone);
    }

    @Test
    public void registerWithSmsCodeLandsHome() {
        Activity reg = fromLogin(R.id.Tv_Register);
        // The agreement hint starts AgreementActivity, whose WebView must load the bundled
        // Agreement.html asset.
        reg.findViewById(R.id.Agreement_Hint).performClick();
        Intent agreement = shadowOf(reg).getNextStartedActivity();
        assertEquals(AgreementActivity.class.getName(), agreement.getComponent().getClassName());
        Activity page = open(AgreementActivity.class, agreement);
        assertEquals("file:///android_asset/Agreement.html", shadowOf((WebView) page.findViewById(R.id.WebView)).getLastLoadedUrl());

        type(reg, R.id.Edt_Account, "13900002222");
        String code = requestCode(reg, R.id.Btn_GetVcode, "13900002222");
        type(reg, R.id.Edt_Password, "newpw1");
        type(reg, R.id.Edt_Vcode, code);
        click(reg, R.id.Btn_Sumbit);
        assertTrue(dialog(), dialogShows("注册成功"));
        dismissResult();
        LoginTest.assertHome(reg);
        // A server session must exist for the new guid, and the locally stored key must equal it.
        assertNotNull(BackendServer.sessionKey(PrefsStore.getGuid(app)));
        assertEquals(BackendServer.sessionKey(PrefsStore.getGuid(app)), PrefsStore.getKey(app));
    }

    @Test
    public void wrongCodeTakenPhoneAndUntickedAgreementAreRefused() {
        // This pre-existing user supplies the taken phone number used later in the test.
        BackendServer.addUser("13900003333", "pw", "老用户", 1);
        Activity reg = fromLogin(R.id.Tv_Register);
        type(reg, R.id.Edt_Account, "13900004444");
        String code = requestCode(reg, R.id.Btn_GetVcode, "13900004444");
        type(reg, R.id.Edt_Password, "newpw1");
        // The wrong code is built to differ from the real one: "1111" if it is "0000", otherwise
        // "0000".
        type(reg, R.id.Edt_Vcode, code.equals("0000") ? "1111" : "0000");
        click(reg, R.id.Btn_Sumbit);
        assertTrue(dialog(), dialogShows("验证码错误"));
        dismissResult();
        // Only the phone changes; password and code stay typed, so the refusal comes from the
        // phone already being registered.
        type(reg, R.id.Edt_Account, "13900003333");
        click(reg, R.id.Btn_Sumbit);
        assertTrue(dialog(), dialogShows("该手机号已注册"));
        dismissResult();

        // The box starts ticked, so this click unticks it.
        reg.findViewById(R.id.Agreement_CheckBox).performClick();
        // The request count is taken before submit and compared after settling, which proves the
        // unticked agreement stops the submit on the device.
        int sent = BackendServer.requests().size();
        click(reg, R.id.Btn_Sumbit);
        assertEquals("您未同意秀聊用户协议哦！", toast());
        settle(100);
        assertEquals(sent, BackendServer.requests().size());
        assertEquals("", PrefsStore.getGuid(app));
        assertFalse(reg.isFinishing());
    }

    @Test
    public void resetPasswordThenTheNewOneLogsIn() {
        String guid = BackendServer.addUser("13900005555", "oldpw", "阿强", 1);
        Activity reset = fromLogin(R.id.Tv_Forget);
        // Reset mode hides the agreement. The untick below therefore must not block the submit.
        assertEquals(View.GONE, reset.findViewById(R.id.AgreementContianer).getVisibility());
        reset.findViewById(R.id.Agreement_CheckBox).performClick(); // not asked in reset mode
        type(reset, R.id.Edt_Account, "13900005555");
        String code = requestCode(reset, R.id.Btn_GetVcode, "13900005555");
        type(reset, R.id.Edt_Password, "brandnew");
        type(reset, R.id.Edt_Vcode, code);
        click(reset, R.id.Btn_Sumbit);
        assertTrue(dialog(), dialogShows("重置成功"));
        dismissResult();
        LoginTest.assertHome(reset);
        assertEquals(guid, PrefsStore.getGuid(app));

        // With the local config cleared, logging in with the old password is refused and the new
        // one succeeds for the same guid.
        PrefsStore.clearUserConfig(app);
        LoginActivity login = open(LoginActivity.class, null);
        type(login, R.id.Edt_Account, "13900005555");
        type(login, R.id.Edt_Password, "oldpw");
        click(login, R.id.Btn_Sumbit);
        assertTrue(dialog(), dialogShows("密码错误"));
        dismissResult();
        type(login, R.id.Edt_Password, "brandnew");
        click(login, R.id.Btn_Sumbit);
        assertTrue(dialog(), dialogShows("登录成功"));
        dismissResult();
        assertEquals(guid, PrefsStore.getGuid(app));
    }

    @Test
    public void codeRequestFailingAfterTheCountdownEndedStopsOnce() {
        List<String> seen = new ArrayList<>();
        // CountdownHelper is driven directly; the listener records each callback in order.
        CountdownHelper countdown = new CountdownHelper();
        countdown.setListener(new CountdownHelper.CountdownListener() {
            @Override
            public void onTick(int remainingSeconds) {
                seen.add("tick");
            }

            @Override
            public void onFinish() {
                seen.add("finish");
            }

            @Override
            public void onFailed() {
                seen.add("failed");
            }
        });
        countdown.startCountdownRequest(0, "123", app); // the stand-in refuses this number
        assertTrue(waitUntil(() -> BackendServer.requests().toString().contains("SmsCode/123")));
        settle(300);
        // Only one callback in total, although both the zero-second countdown and the refused
        // request could report one. The list is printed if the check fails.
        assertEquals(seen.toString(), 1, seen.size());
        countdown.startCountdown(0, app); // the device code, refused with no one logged in
        assertTrue(waitUntil(() -> BackendServer.requests().toString().contains("account/SmsCode")));
        settle(300);
        // seen is cumulative, so the second run must add exactly one more callback.
        assertEquals(seen.toString(), 2, seen.size());
    }
}

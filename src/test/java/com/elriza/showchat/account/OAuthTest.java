/*
 * Drives third-party sign-in from the login screen. signIn presses a platform button, checks the
 * dialog text and returns the intent that was started. bind completes the phone-binding screen
 * using the SMS code BackendServer recorded, optionally trying a wrong code first. A first sign-in
 * leads to the bind screen with the authorization result in the "WxResult" extra. After binding
 * and clearing the local config, the same button goes straight home with the same guid. A platform
 * app counts as present only after install registers its package.
 */
package com.elriza.showchat.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.elriza.showchat.Listener.ApiCallback;
import com.elriza.showchat.Model.Login.OAuthLoginBean;
import com.elriza.showchat.R;
import com.elriza.showchat.UI.LoginReg.BindPhoneActivity;
import com.elriza.showchat.UI.LoginReg.LoginActivity;
import com.elriza.showchat.util.PrefsStore;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

import backend.BackendServer;

public class OAuthTest extends AccountTestBase {
    /**
     * Registers a package that has only its name set, so the package manager reports it as
     * installed.
     */
    private void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /** Signs in on the login screen with the platform button; answers the screen it leads to. */
    private Intent signIn(int button, String shown) {
        LoginActivity login = open(LoginActivity.class, null);
        click(login, button);
        // The dialog's text is the assertion message, so a failure shows what was actually
        // displayed.
        assertTrue(dialog(), dialogShows(shown));
        dismissResult();
        return shadowOf(login).getNextStartedActivity();
    }

    /** Binds the phone on the bind screen with the code the stand-in sends. */
    private Activity bind(Intent next, String phone, boolean wrongCodeFirst) {
        assertEquals(BindPhoneActivity.class.getName(), next.getComponent().getClassName());
        Activity bind = open(BindPhoneActivity.class, next);
        type(bind, R.id.BindPhone_Phone, phone);
        // Reuses RegisterTest.requestCode, which waits for the countdown label and then for
        // BackendServer to record the code.
        String code = RegisterTest.requestCode(bind, R.id.BindPhone_GetVcode, phone);
        if (wrongCodeFirst) {
            // Builds a code that cannot match: "1111" if the real code is "0000", otherwise
            // "0000".
            type(bind, R.id.BindPhone_Vcode, code.equals("0000") ? "1111" : "0000");
            click(bind, R.id.BindPhone_Submit);
            assertTrue(dialog(), dialogShows("验证码不正确"));
            dismissResult();
        }
        type(bind, R.id.BindPhone_Vcode, code);
        click(bind, R.id.BindPhone_Submit);
        assertTrue(dialog(), dialogShows("绑定成功"));
        dismissResult();
        LoginTest.assertHome(bind);
        return bind;
    }

    @Test
    public void newWeChatAccountBindsPhoneThenSignsInDirectly() {
        install("com.tencent.mm");
        Intent next = signIn(R.id.Btn_WxLogin, "微信授权成功");
        OAuthLoginBean wx = (OAuthLoginBean) next.getSerializableExtra("WxResult");
        assertTrue(wx.getUnionId(), wx.getUnionId().startsWith("wxu-wx"));
        bind(next, "13700006666", false);
        String guid = PrefsStore.getGuid(app);
        // The locally stored key must equal the live server session for the guid the binding
        // produced.
        assertEquals(BackendServer.sessionKey(guid), PrefsStore.getKey(app));
        assertEquals(wx.getUnionId(), PrefsStore.getUnionId(app));

        // Clearing the local config forces the second sign-in through the platform login again. It
        // now ends in 登录成功 and starts MainEnterActivity instead of the bind screen.
        PrefsStore.clearUserConfig(app);
        Intent home = signIn(R.id.Btn_WxLogin, "登录成功");
        assertEquals(com.elriza.showchat.UI.MainEnterActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(guid, PrefsStore.getGuid(app));
    }

    @Test
    public void weChatErrorAnswerIsAnError() {
        Map<String, String> data = new HashMap<>();
        data.put("openid", "wx00000001");
        data.put("access_token", ""); // WeChat answers errcode 40001, as for an expired token
        // A one-element array lets the anonymous callback hand its result back to the test, which
        // polls until either callback has filled it.
        Object[] got = new Object[1];
        AccountClient.wxLogin(app, data, new ApiCallback() {
            public void onStart() {}
            public void onError(int errorCode) { got[0] = errorCode; }
            public void onSuccess(Object result) { got[0] = result; }
        });
        assertTrue(waitUntil(() -> got[0] != null));
        // A platform error answer must reach onError with -1, not onSuccess.
        assertEquals(-1, got[0]);
    }

    @Test
    public void qqSignInBindsAnExistingPhoneAccount() {
        String guid = BackendServer.addUser("13700007777", "pw", "老朋友", 2);
        // the apps must be on the device
        LoginActivity login = open(LoginActivity.class, null);
        // Before any platform app is installed, the WeChat button only shows the not-installed
        // dialog.
        click(login, R.id.Btn_WxLogin);
        assertTrue(dialog(), dialogShows("微信未安装"));
        dismissResult();

        install("com.tencent.mobileqq");
        Intent next = signIn(R.id.Btn_QQLogin, "QQ授权成功");
        OAuthLoginBean qq = (OAuthLoginBean) next.getSerializableExtra("WxResult");
        assertEquals(1, qq.getLoginTp());
        // The phone already belongs to the user created above, so binding attaches the QQ openid
        // to that existing guid instead of creating an account.
        bind(next, "13700007777", true);
        assertEquals(guid, PrefsStore.getGuid(app));
        assertEquals(qq.getOpenId(), PrefsStore.getOpenid(app));

        PrefsStore.clearUserConfig(app);
        signIn(R.id.Btn_QQLogin, "登录成功");
        assertEquals(guid, PrefsStore.getGuid(app));
    }
}

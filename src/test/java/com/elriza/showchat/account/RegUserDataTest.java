/*
 * Covers the profile step of registration: RegUserDataActivity receives the phone, password and
 * code as a RegisterBean in the "RegData" extra. The main test checks three things. Submitting
 * with only a nickname sends no registration request. The photo-source sheet appears only after
 * the avatar is tapped with permissions granted. Submitting after picking the camera registers,
 * stores the session and saves the nickname and an OSS avatar URL on the server. The second test
 * opens the screen with no extra.
 */
package com.elriza.showchat.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.elriza.showchat.Model.Login.RegisterBean;
import com.elriza.showchat.R;
import com.elriza.showchat.UI.LoginReg.RegUserDataActivity;
import com.elriza.showchat.util.HttpUtils;
import com.elriza.showchat.util.PrefsStore;

import org.junit.Test;
import org.robolectric.Robolectric;

import backend.BackendServer;

public class RegUserDataTest extends AccountTestBase {
    @Test
    public void registersWithAvatarAndNickname() {
        // The app config is fetched, and the test polls until the OSS config is stored, before the
        // screen opens.
        SystemSetupSync.fetchAppConfig(app);
        assertTrue(waitUntil(() -> PrefsStore.getAliOssConfig(app) != null));
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        AccountClient.sendSmsCode("13600008888", app);
        RegisterBean data = new RegisterBean();
        data.setPhone("13600008888");
        data.setPassword("pw8888");
        // The code is read back from BackendServer after a real send, so the bean holds the code
        // the server will accept.
        data.setVcode(BackendServer.smsCode("13600008888"));
        Activity reg = open(RegUserDataActivity.class,
                new Intent(app, RegUserDataActivity.class).putExtra("RegData", data));

        type(reg, R.id.Edt_Nick, "新朋友");
        click(reg, R.id.Btn_Sumbit);
        // This short settle gives any request time to go out before the test asserts that none
        // did.
        settle(200);
        // requests().toString() joins the whole request log, so one substring check covers every
        // recorded request.
        assertFalse(BackendServer.requests().toString().contains("/RegistLogin/Regist"));
        assertNull("the photo sources wait for a tap on the avatar", shadowOf(app).getLatestPopupWindow());
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(reg, R.id.Image_UserAvatar);
        PopupWindow sources = shadowOf(app).getLatestPopupWindow();
        assertTrue(sources.isShowing());
        ListView list = sources.getContentView().findViewById(R.id.sheet_listview);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0); // the camera
        // Runs the main looper so the camera choice is handled before the second submit.
        idle();
        click(reg, R.id.Btn_Sumbit);
        assertTrue(waitUntil(() -> BackendServer.requests().toString().contains("/RegistLogin/Regist")));
        settle(300);
        dismissResult();
        assertTrue(reg.isFinishing());
        String guid = PrefsStore.getGuid(app);
        assertEquals(BackendServer.sessionKey(guid), PrefsStore.getKey(app));
        // Reads the profile straight from the API to confirm the server saved the nickname and an
        // avatar on the image host.
        String info = HttpUtils.get("http://api.service.example/User/GetInfo/" + guid);
        assertTrue(info, info.contains("\"UserName\":\"新朋友\"") && info.contains("\"UserAvatar\":\"http://images.oss.app.example/"));
    }

    @Test
    public void withoutRegistrationDataTheScreenCloses() {
        // Only create() runs, so the missing-extra toast and finish must both happen during
        // creation.
        Activity reg = Robolectric.buildActivity(RegUserDataActivity.class).create().get();
        assertEquals("注册信息有误！", toast());
        assertTrue(reg.isFinishing());
    }
}

/*
 * Shared setup for the profile tests. signIn creates the user in BackendServer and then signs in
 * through the app's own AccountClient and SystemSetupSync calls, so each screen starts with a
 * saved user config and app config. remoteInfo reads a profile back from the server. texts
 * flattens what a view tree shows into one string for assertions, and pull fakes a downward swipe
 * for refresh layouts.
 */
package com.elriza.showchat.profile;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elriza.showchat.Model.HttpModel.CommonBean;
import com.elriza.showchat.Model.UIModel.UserInfoModel;
import com.elriza.showchat.util.HttpUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import com.elriza.showchat.AppTestBase;
import com.elriza.showchat.Model.Login.UserConfigRespBean;
import com.elriza.showchat.account.AccountClient;
import com.elriza.showchat.account.SystemSetupSync;
import com.elriza.showchat.database.DatabaseHelper;
import com.elriza.showchat.util.PrefsStore;

import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;

/** Profile tests: a signed-in user (through the app's own login call) with the app config fetched. */
abstract class ProfileTestBase extends AppTestBase {
    final Application app = RuntimeEnvironment.getApplication();

    String signIn(String phone, String nick, int sex) {
        // The database must exist before anything stores user info.
        DatabaseHelper.initDatabase(app); // as the launcher does
        String guid = BackendServer.addUser(phone, "secret1", nick, sex);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // The login answer is saved as the user config that later screens read.
        PrefsStore.saveUserConfig((UserConfigRespBean) AccountClient.login(phone, "secret1", null, app), app);
        SystemSetupSync.fetchAppConfig(app);
        // fetchAppConfig may finish later, and waiting for the OSS settings keeps upload tests
        // from starting without them.
        assertTrue(waitUntil(() -> PrefsStore.getAliOssConfig(app) != null));
        return guid;
    }

    /** The profile as the stand-in keeps it. */
    static UserInfoModel remoteInfo(String guid) {
        String json = HttpUtils.get("http://api.service.example/User/GetInfo/" + guid);
        // The TypeToken subclass keeps CommonBean's type argument for Gson, and getB returns the
        // payload inside the wrapper.
        CommonBean<UserInfoModel> bean = new Gson().fromJson(json, new TypeToken<CommonBean<UserInfoModel>>() {
        }.getType());
        return bean.getB();
    }

    /** The visible texts under a view, joined by '|'. */
    static String texts(View v) {
        // A hidden view hides its whole subtree.
        if (v.getVisibility() != View.VISIBLE) return "";
        // A TextView, Button and EditText included, ends the descent; a group holding texts A and
        // B yields A|B|.
        if (v instanceof TextView) return ((TextView) v).getText() + "|";
        StringBuilder out = new StringBuilder();
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.append(texts(((ViewGroup) v).getChildAt(i)));
        return out.toString();
    }

    /** A finger pulling the view down by 300 px and letting go. */
    static void pull(View v) {
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f;
        // Four events 20 ms apart, a down at y 10, two moves and an up at 310, make a 300 px pull
        // at the horizontal centre.
        float[] ys = {10, 60, 200, 310};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) {
            // Every event shares the down time t, and the event time grows by 20 ms per step.
            MotionEvent e = MotionEvent.obtain(t, t + i * 20, actions[i], x, ys[i], 0);
            v.dispatchTouchEvent(e);
            e.recycle();
        }
    }
}

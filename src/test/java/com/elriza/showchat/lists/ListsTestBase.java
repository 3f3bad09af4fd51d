package com.elriza.showchat.lists;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.elriza.showchat.AppTestBase;
import com.elriza.showchat.Model.Login.UserConfigRespBean;
import com.elriza.showchat.R;
import com.elriza.showchat.UI.MainEnterActivity;
import com.elriza.showchat.account.AccountClient;
import com.elriza.showchat.database.DatabaseHelper;
import com.elriza.showchat.util.PrefsStore;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/** List tests: a user signed in through the app's own login call, and helpers to drive list screens. */
abstract class ListsTestBase extends AppTestBase {
    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    final Application app = RuntimeEnvironment.getApplication();
    /** The signed-in user's ID (IdentityId) as the login answered it. */
    String myId;

    /** The schema, as the launch screens make it. */
    @Before
    public void schema() {
        // These tests skip the launcher, so the schema it would create is made here.
        DatabaseHelper.initDatabase(app);
    }

    String signIn(String phone, String nick, int sex) {
        String guid = BackendServer.addUser(phone, "secret1", nick, sex);
        // The permission is granted before the app's login call runs.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        UserConfigRespBean config = (UserConfigRespBean) AccountClient.login(phone, "secret1", null, app);
        // Storing the login's config is what makes later screens see this user as signed in.
        PrefsStore.saveUserConfig(config, app);
        myId = config.getIdentityId();
        return guid;
    }

    /** As waitUntil, letting the virtual clock run a frame each round so that lists lay out their rows. */
    static boolean until(BooleanSupplier condition) {
        return waitUntil(() -> {
            // 16 ms, about one frame at 60 Hz, per round.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            return condition.getAsBoolean();
        });
    }

    static MainEnterActivity home() {
        MainEnterActivity home = Robolectric.buildActivity(MainEnterActivity.class).setup().get();
        // Leaves 200 ms for the home screen's startup calls to land.
        settle(200);
        return home;
    }

    /** Clicks the view and returns the screen it starts, built and shown. */
    static <T extends Activity> T open(Activity from, int id, Class<T> screen) {
        from.findViewById(id).performClick();
        Intent next = nextStarted(from);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        T a = Robolectric.buildActivity(screen, next).setup().get();
        settle(200);
        return a;
    }

    static Intent nextStarted(Activity from) {
        // This consumes the recorded intent and is null when nothing was started.
        return shadowOf(from).getNextStartedActivity();
    }

    /** Text of the latest toast (ToastUtil's custom view), or null. */
    static String toast() {
        Toast t = ShadowToast.getLatestToast();
        // This expects ToastUtil's layout; a toast without Toast_Content would fail here.
        return t == null ? null : ((TextView) t.getView().findViewById(R.id.Toast_Content)).getText().toString();
    }

    static void pressDialog(String label) {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d != null && d.isShowing());
        find(d.getWindow().getDecorView(), label).performClick();
        idle();
    }

    /** The first shown TextView under root whose text is exactly text. */
    static View find(View root, String text) {
        // Skipping any subtree that isn't VISIBLE means a match is never under a hidden ancestor.
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View v = find(((ViewGroup) root).getChildAt(i), text);
            if (v != null) return v;
        }
        return null;
    }

    /** A finger moving across the view by dy px (negative = up), holding still, then letting go. */
    static void drag(View v, float dy) {
        long t = SystemClock.uptimeMillis();
        // Starting 10 px from the edge away from the motion lets the whole drag fit. For example,
        // dy = -6000 starts at height - 10 and moves 750 px each step.
        float x = v.getWidth() / 2f, y0 = dy < 0 ? v.getHeight() - 10 : 10;
        send(v, t, t, MotionEvent.ACTION_DOWN, x, y0);
        for (int i = 1; i <= 8; i++) send(v, t, t + i * 16, MotionEvent.ACTION_MOVE, x, y0 + dy * i / 8);
        // Holding still 500 ms before lifting leaves almost no velocity, so the list doesn't fling
        // and the end position follows the drag alone.
        send(v, t, t + 500, MotionEvent.ACTION_MOVE, x, y0 + dy);
        send(v, t, t + 520, MotionEvent.ACTION_UP, x, y0 + dy);
        idle();
    }

    private static void send(View v, long down, long at, int action, float x, float y) {
        MotionEvent e = MotionEvent.obtain(down, at, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }
}

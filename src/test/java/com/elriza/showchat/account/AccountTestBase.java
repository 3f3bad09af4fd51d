package com.elriza.showchat.account;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.elriza.showchat.AppTestBase;
import com.elriza.showchat.CustomView.SheetPopup;
import com.elriza.showchat.R;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Account tests: the account screens against the backend stand-in. */
abstract class AccountTestBase extends AppTestBase {
    final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUpDevice() throws Exception {
        // the device ids the login and register requests carry
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // the list sheet is process-wide: close what an earlier test left open
        SheetPopup.getInstance(app).dismiss();
    }

    private final List<ActivityController<?>> screens = new ArrayList<>();

    /** Starts the screen as Android would (created, started, resumed, visible). */
    <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        // Kept so that closeScreens can destroy every screen this test opened.
        screens.add(screen);
        return screen.get();
    }

    /**
     * Closes the screens, so that what their background work (the 60 s code countdown, loads)
     * posts after the test no longer lays out a window of this test.
     */
    @After
    public void closeScreens() {
        // Pause, stop and destroy follow Android's order; screens close in the order they were
        // opened.
        for (ActivityController<?> screen : screens) screen.pause().stop().destroy();
        // Runs what the teardown posted before the next test starts.
        idle();
    }

    /**
     * setText skips focus and the keyboard, but text watchers still fire.
     */
    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /** Text of the latest toast (ToastUtil's custom view), or null. */
    static String toast() {
        Toast t = ShadowToast.getLatestToast();
        // Reads Toast_Content from ToastUtil's layout; a toast without that view would throw here.
        return t == null ? null : ((TextView) t.getView().findViewById(R.id.Toast_Content)).getText().toString();
    }

    /** All text shown by the latest dialog that is on screen ("" when none). */
    static String dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        // A dismissed dialog can still be the latest one, hence the isShowing check.
        return d == null || !d.isShowing() ? "" : text(d.getWindow().getDecorView());
    }

    static String text(View v) {
        // Invisible or gone views add nothing, and neither does anything inside them.
        if (v.getVisibility() != View.VISIBLE) return "";
        StringBuilder sb = new StringBuilder();
        // Each text ends with '|' so texts of neighbouring views do not run together, e.g.
        // "Title|OK|".
        if (v instanceof TextView) sb.append(((TextView) v).getText()).append('|');
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(text(((ViewGroup) v).getChildAt(i)));
        return sb.toString();
    }

    /** Waits until the dialog shows the text. */
    static boolean dialogShows(String s) {
        // Waits up to 10 s through waitUntil and returns false if the text never appears.
        return waitUntil(() -> dialog().contains(s));
    }

    /** Lets the result dialog time out (2.5 s), which runs its dismiss callback. */
    static void dismissResult() {
        // The extra 100 ms past the 2.5 s timeout makes sure the posted dismiss is due when the
        // looper runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2600));
    }
}

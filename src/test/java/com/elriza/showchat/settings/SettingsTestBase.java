package com.elriza.showchat.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.elriza.showchat.AppTestBase;
import com.elriza.showchat.Model.Login.UserConfigRespBean;
import com.elriza.showchat.R;
import com.elriza.showchat.UI.TransitionActivity;
import com.elriza.showchat.account.AccountClient;
import com.elriza.showchat.util.PrefsStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** Settings tests: a user signed in through the app's own login call, and helpers to drive the screens. */
abstract class SettingsTestBase extends AppTestBase {
    final Application app = RuntimeEnvironment.getApplication();

    /** Signs in after the app was started once (its database exists, the first start's guide was seen). */
    String signIn(String phone, String nick) {
        launch();
        String guid = BackendServer.addUser(phone, "secret1", nick, 0);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // If login returns another type, the cast throws and the test fails at sign-in.
        PrefsStore.saveUserConfig((UserConfigRespBean) AccountClient.login(phone, "secret1", null, app), app);
        return guid;
    }

    /** Starts the launcher as Android does and returns the screen it routes to. */
    static Intent launch() {
        Activity launcher = Robolectric.buildActivity(TransitionActivity.class).setup().get();
        // Consumes the launcher's start; a second call returns the next one or null.
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertNotNull(next);
        return next;
    }

    /** Builds and shows the screen of the intent, checking its class. */
    static <T extends Activity> T build(Intent next, Class<T> screen) {
        assertNotNull(next);
        // Needs an explicit intent; getComponent() is null otherwise.
        assertEquals(screen.getName(), next.getComponent().getClassName());
        T a = Robolectric.buildActivity(screen, next).setup().get();
        settle(150);
        return a;
    }

    /** Clicks the view and builds the screen it starts. */
    static <T extends Activity> T open(Activity from, int id, Class<T> screen) {
        from.findViewById(id).performClick();
        return build(shadowOf(from).getNextStartedActivity(), screen);
    }

    /** Lets posted delays (dialog dismissals, the install step) run. */
    static void advance(long millis) {
        ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    /** Text of the latest toast (ToastUtil's custom view), or null. */
    static String toast() {
        Toast t = ShadowToast.getLatestToast();
        // Only toasts whose view holds R.id.Toast_Content can be read here.
        return t == null ? null : ((TextView) t.getView().findViewById(R.id.Toast_Content)).getText().toString();
    }

    /** All visible text of the latest dialog if it is showing, else "". */
    static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        // A dismissed dialog reads as "", so old text never matches.
        return d == null || !d.isShowing() ? "" : text(d.getWindow().getDecorView());
    }

    static String text(View v) {
        // GONE and INVISIBLE views hide their whole subtree; each text ends with "|", e.g. "A|B|".
        if (v.getVisibility() != View.VISIBLE) return "";
        if (v instanceof TextView) return ((TextView) v).getText() + "|";
        StringBuilder sb = new StringBuilder();
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(text(((ViewGroup) v).getChildAt(i)));
        return sb.toString();
    }

    /** The first view of the type under v; with a text, the first shown one with that text. */
    static <T extends View> T find(View v, Class<T> type, String text) {
        // Hidden views are skipped only when a text is given; with null text they still match.
        if (text != null && v.getVisibility() != View.VISIBLE) return null;
        // With a text, the type must be a TextView or subclass, or the cast throws.
        if (type.isInstance(v) && (text == null || text.contentEquals(((TextView) v).getText()))) return type.cast(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                // The search is depth-first in child order, so the earliest match wins.
                T f = find(((ViewGroup) v).getChildAt(i), type, text);
                if (f != null) return f;
            }
        return null;
    }
}

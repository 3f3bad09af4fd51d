/*
 * Drives the launcher, TransitionActivity, through a Robolectric application answered by
 * BackendServer, and checks where each start leads. The first start goes to the guide and later
 * starts go home. A stored session with a pattern opens the lock screen, and a stored session
 * without its IM password opens home logged out. The first start must also create the SQLite
 * schema and fetch and store the app config and the getAliOssConfig value. Two starts must
 * broadcast exactly one home-screen shortcut request. Every check reads the launcher's next
 * started intent through launch(), and preferences persist between launches within a test, which
 * is why a second start behaves differently from the first.
 */
package com.elriza.showchat.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.elriza.showchat.AppTestBase;
import com.elriza.showchat.Model.Login.UserConfigRespBean;
import com.elriza.showchat.UI.Lock.lockActivity;
import com.elriza.showchat.UI.LoginReg.ActivityGuideView;
import com.elriza.showchat.UI.MainEnterActivity;
import com.elriza.showchat.UI.TransitionActivity;
import com.elriza.showchat.util.PrefsStore;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

/** The launcher's routing, database, app config and shortcut. */
public class LaunchTest extends AppTestBase {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Each call builds a fresh launcher through its full setup; the launcher must finish itself
     * and must have started another activity, whose intent is returned for the caller to check.
     */
    private Intent launch() {
        Activity launcher = Robolectric.buildActivity(TransitionActivity.class).setup().get();
        assertTrue(launcher.isFinishing());
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertNotNull(next);
        return next;
    }

    @Test
    public void firstStartCreatesSchemaSyncsConfigAndShowsGuideThenHome() {
        Intent next = launch();
        assertEquals(ActivityGuideView.class.getName(), next.getComponent().getClassName());

        // The schema is checked by reading sqlite_master directly, so the check depends only on
        // the database file name and the table names.
        File db = app.getDatabasePath("chatshow.db");
        assertTrue(db.exists());
        List<String> tables = new ArrayList<>();
        try (SQLiteDatabase sql = SQLiteDatabase.openDatabase(db.getPath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor c = sql.rawQuery("SELECT name FROM sqlite_master WHERE type = ?", new String[]{"table"})) {
            while (c.moveToNext()) tables.add(c.getString(0));
        }
        assertTrue(tables.toString(), tables.containsAll(List.of("UserInfos", "ChatHistory", "UserWorks", "NotifyTb")));

        // The config fetch does not finish during setup, so the test waits for the stored app
        // config before it checks the second config and the request log.
        assertTrue(waitUntil(() -> PrefsStore.getAppConfig(app) != null));
        assertTrue(PrefsStore.getAliOssConfig(app).toString(), PrefsStore.getAliOssConfig(app) != null);
        assertTrue(BackendServer.requests().contains("GET https://203.0.113.10/System/AppConfig"));

        Activity guide = Robolectric.buildActivity(ActivityGuideView.class, next).setup().get();
        ViewPager pager = find(guide.getWindow().getDecorView(), ViewPager.class);
        // The guide goes straight to its last page, index count - 1, and idle() lets the change
        // take effect before the first shown Button is looked up and clicked.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        idle();
        find(guide.getWindow().getDecorView(), Button.class).performClick();
        Intent home = shadowOf(guide).getNextStartedActivity();
        assertEquals(MainEnterActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(guide.isFinishing());

        // the guide shows once: the next start goes home
        assertEquals(MainEnterActivity.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void loggedOutStartOpensHomeWithTheServedGrid() {
        // One owner with two videos, so a grid with exactly two items shows that the served list
        // reached the home screen.
        String owner = BackendServer.addUser("13900000001", "pw1", "Owner", 1);
        BackendServer.addVideo(owner, "one");
        BackendServer.addVideo(owner, "two");
        // The first launch in a test goes to the guide, as the test above shows, so it is spent
        // here to reach the home route.
        launch(); // first start: the guide
        Intent next = launch();
        assertEquals(MainEnterActivity.class.getName(), next.getComponent().getClassName());

        Activity home = Robolectric.buildActivity(MainEnterActivity.class, next).setup().get();
        RecyclerView grid = find(home.getWindow().getDecorView(), RecyclerView.class);
        // The adapter may still be unset when the screen appears, so the wait checks for null
        // before it counts items.
        assertTrue(waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 2));
    }

    @Test
    public void storedSessionWithPatternOpensLockAndMissingImTokenLogsOut() {
        launch(); // first start: the guide
        // A session is a saved UserConfigRespBean holding a backend guid, a key and an IM account
        // and password; together with a saved pattern it routes the start to the lock screen.
        UserConfigRespBean user = new UserConfigRespBean();
        user.setGuid(BackendServer.addUser("13900000002", "pw2", "Locked", 2));
        user.setKey("k");
        user.setYxAccount("yx");
        user.setYxPassword("token");
        PrefsStore.saveUserConfig(user, app);
        PrefsStore.savePatternPwd("1478", app);
        assertEquals(lockActivity.class.getName(), launch().getComponent().getClassName());

        // without the IM token the session ends locally and home opens logged out
        user.setYxPassword(null);
        PrefsStore.saveUserConfig(user, app);
        assertEquals(MainEnterActivity.class.getName(), launch().getComponent().getClassName());
        // A guid that is either null or empty counts as logged out, and the saved pattern must be
        // gone as well.
        assertFalse(PrefsStore.getGuid(app) != null && !PrefsStore.getGuid(app).isEmpty());
        assertEquals(null, PrefsStore.getPatternPwd(app));
    }

    @Test
    public void shortcutIsRequestedOnce() {
        launch();
        launch();
        int sent = 0;
        // Robolectric records every broadcast the application sent; only the shortcut installs are
        // counted across both launches, and each of them must point back at the launcher.
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(i.getAction())) {
                sent++;
                Intent target = i.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
                assertEquals(TransitionActivity.class.getName(), target.getComponent().getClassName());
            }
        }
        assertEquals(1, sent);
    }

    /**
     * Searches depth-first and returns the first view of the given type for which isShown() holds,
     * meaning the view and all its ancestors are visible; it returns null if nothing matches.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view) && view.isShown()) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}

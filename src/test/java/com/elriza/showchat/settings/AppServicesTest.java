/*
 * Checks app-wide services through the launcher and home screen against BackendServer. It covers
 * the guide shown on first start and again only after the manifest's guide version changes, the
 * update prompt with its download dialog and install intent, and version comparison. The last test
 * covers the crash handler, which writes a log, ends the process and uploads the log on the next
 * start. Screen and dialog helpers come from SettingsTestBase.
 */
package com.elriza.showchat.settings;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Process;
import android.support.v4.view.ViewPager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elriza.showchat.R;
import com.elriza.showchat.UI.LoginReg.ActivityGuideView;
import com.elriza.showchat.UI.MainEnterActivity;
import com.elriza.showchat.util.AppUpdater;
import com.elriza.showchat.util.LogUtils;
import com.elriza.showchat.util.StoragePaths;
import com.elriza.showchat.util.crash.CrashHandler;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.nio.file.Files;
import java.security.Permission;
import java.util.Map;

import backend.BackendServer;

/** Guide, update, crash report. */
public class AppServicesTest extends SettingsTestBase {

    @Test
    public void changedGuideVersionShowsTheGuideOnceThenHome() {
        // The first launch routes to the guide; once it has been seen, the next launch goes home.
        assertEquals(ActivityGuideView.class.getName(), launch().getComponent().getClassName()); // first start
        assertEquals(MainEnterActivity.class.getName(), launch().getComponent().getClassName());
        // an update whose guide version changed
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putInt("XL_GUID_VERSION", 2);
        // Raising XL_GUID_VERSION in the package meta-data makes the launcher route to the guide
        // again.
        ActivityGuideView guide = build(launch(), ActivityGuideView.class);
        ViewPager pager = guide.findViewById(R.id.Guide_Pager);
        // Jumps to the last page; find() with a text only matches visible views, so the enter
        // button must be showing there.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        idle();
        find(pager, TextView.class, guide.getString(R.string.guide_enter)).performClick();
        assertEquals(MainEnterActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        // After the guide the next launch goes home, so the guide shows once per guide version.
        assertEquals(MainEnterActivity.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void newerVersionIsDownloadedWithProgressAndOfferedForInstall() throws Exception {
        byte[] apk = new byte[50000];
        // Fills 50,000 bytes with i*31 cut to a byte, a pattern that lets the downloaded file be
        // compared byte for byte.
        for (int i = 0; i < apk.length; i++) apk[i] = (byte) (i * 31);
        // 1.0.1 is newer than the app's 1.0.0 (the version the crash upload reports), so the
        // update prompt appears.
        BackendServer.setVersion("1.0.1", "修复问题", apk);
        launch();
        MainEnterActivity home = Robolectric.buildActivity(MainEnterActivity.class).setup().get();
        assertTrue(waitUntil(() -> dialogText().contains("秀聊有新版本更新")));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(waitUntil(() -> dialogText().contains("下载完成")));
        Dialog progress = ShadowDialog.getLatestDialog();
        // The finished download leaves the dialog's progress bar at 100.
        assertEquals(100, find(progress.getWindow().getDecorView(), ProgressBar.class, null).getProgress());
        // Moves the clock 1.6 seconds so the delayed dismissal and the install step run.
        advance(1600);
        assertFalse(progress.isShowing());
        Intent install = null;
        // Drains every started intent and keeps the last ACTION_VIEW one as the install request.
        for (Intent i; (i = shadowOf(home).getNextStartedActivity()) != null; )
            if (Intent.ACTION_VIEW.equals(i.getAction())) install = i;
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertArrayEquals(apk, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
        // The package is written under the app's private files dir.
        assertTrue(install.getData().getPath().startsWith(app.getFilesDir().getPath())); // not on shared storage
    }

    @Test
    public void failedDownloadIsShownAndNothingIsInstalled() {
        BackendServer.setVersion("1.2.0", "", new byte[10]);
        launch();
        MainEnterActivity home = Robolectric.buildActivity(MainEnterActivity.class).setup().get();
        assertTrue(waitUntil(() -> dialogText().contains("秀聊有新版本更新")));
        BackendServer.reset(); // the package is gone from the server: 404
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(waitUntil(() -> dialogText().contains("下载失败")));
        advance(1600);
        // After the failure message and the same 1.6-second delay, the dialog is dismissed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // No started intent may be an install request after a failed download.
        for (Intent i; (i = shadowOf(home).getNextStartedActivity()) != null; )
            assertFalse(Intent.ACTION_VIEW.equals(i.getAction()));
    }

    @Test
    public void sameOrOlderVersionOffersNothing() {
        BackendServer.setVersion("1.0.0", "", new byte[1]);
        launch();
        Robolectric.buildActivity(MainEnterActivity.class).setup();
        settle(300);
        // Proves the version check ran, so the absence of a prompt is a real "no update".
        assertTrue(BackendServer.requests().contains("GET https://203.0.113.10/System/AppVer/0"));
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);

        // Compared with the installed 1.0.0: "2.0.0" gives 2, "1.1.0" and "1.0.10" give 1 (parts
        // compare as numbers, so 10 beats 0), and an older or equal version gives 0.
        assertEquals(2, AppUpdater.compareVersion(app, "2.0.0"));
        assertEquals(1, AppUpdater.compareVersion(app, "1.1.0"));
        assertEquals(1, AppUpdater.compareVersion(app, "1.0.10"));
        assertEquals(0, AppUpdater.compareVersion(app, "0.9.9"));
        assertEquals(0, AppUpdater.compareVersion(app, "1.0.0"));
    }

    @Test
    public void crashIsLoggedAndUploadedOnTheNextStart() throws Exception {
        // App start has already installed CrashHandler as the default handler for uncaught
        // exceptions.
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() == CrashHandler.getInstance());
        File log = new File(StoragePaths.getLogDir(app), "LogCrash.txt");
        // Removes any earlier log so the content check sees only this crash.
        log.delete();
        // the handler ends the process; the test's JVM stays
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit refused in the test");
            }
        });
        try {
            // The exception is left uncaught on a worker thread, so it reaches the default
            // handler.
            Thread t = new Thread(() -> {
                throw new IllegalStateException("boom in a worker");
            });
            t.start();
            t.join(10000);
        } finally {
            // Cleared in finally so later tests run without the exit guard even if the join fails.
            System.setSecurityManager(null);
        }
        // The handler also killed the process, which ShadowProcess records.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertTrue(LogUtils.readFile(log).contains("IllegalStateException: boom in a worker"));

        CrashHandler.install(); // what the next start runs first
        // The upload on install deletes the log once it is sent, so its absence marks the upload
        // as done.
        assertTrue(waitUntil(() -> !log.exists()));
        Map<String, Object> sent = BackendServer.errorLogs().get(0);
        assertTrue(sent.get("ErrMsg").toString().contains("boom in a worker"));
        // ClientInfo ends with the app version after a comma, here ",1.0.0".
        assertTrue(sent.get("ClientInfo").toString().endsWith(",1.0.0"));
    }
}

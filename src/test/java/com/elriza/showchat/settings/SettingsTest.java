/*
 * Exercises the settings area through real screens and BackendServer. It covers a pattern lock set
 * in settings that then guards the next launch, binding the two third-party accounts, and the
 * block list with unblocking and row reuse. It also covers the about page with its share intent
 * and the agreement page's script bridge. Users come from SettingsTestBase.signIn, and the pattern
 * view, a 3x3 grid of cells, is driven either by clicks plus confirm (tap) or by one synthetic
 * touch path (drag).
 */
package com.elriza.showchat.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elriza.showchat.Model.UIModel.UserInfoModel;
import com.elriza.showchat.Model.WebViewListener;
import com.elriza.showchat.R;
import com.elriza.showchat.UI.Lock.SetPatternPwdActivity;
import com.elriza.showchat.UI.Lock.lockActivity;
import com.elriza.showchat.UI.LoginReg.LoginActivity;
import com.elriza.showchat.UI.MainEnterActivity;
import com.elriza.showchat.UI.UserInfo.AboutUsActivity;
import com.elriza.showchat.UI.UserInfo.AppSettingActivity;
import com.elriza.showchat.UI.UserInfo.BlockActivity;
import com.elriza.showchat.UI.WebChrome.ChromeActivity;
import com.elriza.showchat.account.ApiClient;
import com.elriza.showchat.config.NavTarget;
import com.elriza.showchat.config.UrlConfig;
import com.elriza.showchat.database.ChatDao;
import com.elriza.showchat.util.LogUtils;
import com.elriza.showchat.util.PrefsStore;
import com.elriza.showchat.util.StoragePaths;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import backend.BackendServer;

/** The settings screen's jobs. */
public class SettingsTest extends SettingsTestBase {

    @Test
    public void patternSetInSettingsLocksTheNextLaunch() {
        signIn("13800000001", "Me");
        MainEnterActivity home = build(launch(), MainEnterActivity.class);
        AppSettingActivity settings = open(home, R.id.Slidemenu_SettingBtn, AppSettingActivity.class);
        SetPatternPwdActivity set = open(settings, R.id.AppSetting_Safety, SetPatternPwdActivity.class);

        tap(set, "1235");
        tap(set, "1236"); // differs from the first drawing: refused, start again
        // The mismatch stores nothing and keeps the screen open for a new first drawing.
        assertNull(PrefsStore.getPatternPwd(app));
        assertFalse(set.isFinishing());
        tap(set, "1235");
        tap(set, "1235");
        // Two matching drawings store the pattern as a digit string and close the screen.
        assertEquals("1235", PrefsStore.getPatternPwd(app));
        assertTrue(set.isFinishing());

        // With a stored pattern the launcher now routes to the lock screen.
        lockActivity lock = build(launch(), lockActivity.class);
        tap(lock, "1236");
        // A wrong tapped pattern shows the wrong-pattern toast and opens nothing.
        assertEquals(lock.getString(R.string.pattern_wrong), toast());
        assertNull(shadowOf(lock).getNextStartedActivity());
        // The same message repeats, so a new toast is detected by the count rising by one, not by
        // its text.
        int toasts = ShadowToast.shownToastCount();
        drag(lock, 0, 1, 4); // 1, 2, 5: wrong
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertFalse(lock.isFinishing());
        drag(lock, 0, 1, 2, 4); // 1, 2, 3, 5 drawn with one finger
        // The dragged 1235 matches the stored pattern, so home starts and the lock screen
        // finishes.
        assertEquals(MainEnterActivity.class.getName(), shadowOf(lock).getNextStartedActivity().getComponent().getClassName());
        assertTrue(lock.isFinishing());
    }

    @Test
    public void bindWeChatAndQqHidesTheirRows() {
        // The bind buttons check that the two apps are installed, so their packages are registered
        // first.
        installApps();
        String me = signIn("13800000002", "");
        AppSettingActivity settings = Robolectric.buildActivity(AppSettingActivity.class).setup().get();
        View wx = settings.findViewById(R.id.AppSetting_BindWx), qq = settings.findViewById(R.id.AppSetting_BindQQ);

        wx.performClick();
        assertTrue(waitUntil(() -> dialogText().contains("绑定成功")));
        // Moves the clock 2.6 seconds so the result dialog's delayed dismissal and the row update
        // run.
        advance(2600);
        assertEquals(View.GONE, wx.getVisibility());
        assertEquals(View.VISIBLE, qq.getVisibility());
        // The id returned by the binding is kept in prefs.
        assertTrue(PrefsStore.getUnionId(app).startsWith("wxu-"));
        // the WeChat nickname filled the empty profile, and the refreshed profile was stored
        assertTrue(waitUntil(() -> {
            // The profile refresh runs asynchronously, so the local database is polled until it
            // holds the new nickname.
            UserInfoModel u = ChatDao.findUserInfo(me);
            return u != null && u.getUserName() != null && u.getUserName().startsWith("微信用户");
        }));

        qq.performClick();
        assertTrue(waitUntil(() -> dialogText().contains("绑定成功")));
        advance(2600);
        assertEquals(View.GONE, qq.getVisibility());
        assertTrue(PrefsStore.getOpenid(app).startsWith("qq"));

        // A newly built settings screen hides both rows too, so the bound state comes from stored
        // data, not just the first screen's views.
        AppSettingActivity again = Robolectric.buildActivity(AppSettingActivity.class).setup().get();
        assertEquals(View.GONE, again.findViewById(R.id.AppSetting_BindWx).getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.AppSetting_BindQQ).getVisibility());
    }

    @Test
    public void bindWithoutTheAppOrToAnAccountBoundElsewhereFails() {
        signIn("13800000003", "A");
        AppSettingActivity settings = Robolectric.buildActivity(AppSettingActivity.class).setup().get();
        settings.findViewById(R.id.AppSetting_BindQQ).performClick();
        // Without the app installed, the failure dialog appears without any server round trip.
        idle();
        assertTrue(dialogText(), dialogText().contains("QQ未安装"));

        installApps();
        settings.findViewById(R.id.AppSetting_BindQQ).performClick();
        assertTrue(waitUntil(() -> dialogText().contains("绑定成功")));
        advance(2600);
        // another user of this phone's QQ account: the server refuses (2005), nothing is stored
        signIn("13800000004", "B");
        AppSettingActivity other = Robolectric.buildActivity(AppSettingActivity.class).setup().get();
        View qq = other.findViewById(R.id.AppSetting_BindQQ);
        // For the second user the row starts visible, because this account has nothing bound.
        assertEquals(View.VISIBLE, qq.getVisibility());
        qq.performClick();
        assertTrue(waitUntil(() -> dialogText().contains("绑定失败")));
        advance(2600);
        // After the refusal the row stays visible and no openid is kept.
        assertEquals(View.VISIBLE, qq.getVisibility());
        assertNull(PrefsStore.getOpenid(app));
    }

    @Test
    public void unblockingRemovesTheRowAndReloadsTheHomeGrid() {
        String[] users = new String[3];
        // Creates three users, each with one video, named "Aname", "Bname" and "Cname" via
        // "ABC".charAt(i), with phones ...10 to ...12.
        for (int i = 0; i < 3; i++) BackendServer.addVideo(users[i] = BackendServer.addUser("1380000001" + i, "x", "ABC".charAt(i) + "name", 1), "v");
        String a = users[0], b = users[1];
        String me = signIn("13800000005", "Me");
        // Blocks the first two users through the same call the video screen uses.
        for (String who : new String[]{a, b}) ApiClient.filterVideo(app, who, 1, null); // as the video screen blocks
        // The blocks are sent asynchronously, so the server's filter list is polled until both are
        // stored.
        assertTrue(waitUntil(() -> BackendServer.filters(me).size() == 2));

        MainEnterActivity home = Robolectric.buildActivity(MainEnterActivity.class).setup().get();
        RecyclerView grid = home.findViewById(R.id.VideoGallery);
        // Only the third user's video remains on the grid; the other two owners are blocked.
        assertTrue(waitUntil(() -> grid.getAdapter().getItemCount() == 1));
        AppSettingActivity settings = open(home, R.id.Slidemenu_SettingBtn, AppSettingActivity.class);
        // The block list is built from the intent the settings click started.
        ActivityController<BlockActivity> ctl = Robolectric.buildActivity(BlockActivity.class,
                clicked(settings, R.id.AppSetting_BlockList)).setup();
        ListView list = ctl.get().findViewById(R.id.Block_ListView);
        assertTrue(waitUntil(() -> list.getAdapter().getCount() == 2 && text(list).contains("Aname")));

        // Row order is not fixed, so the row whose item equals a's guid is looked up.
        int row = a.equals(list.getAdapter().getItem(0)) ? 0 : 1;
        list.performItemClick(list.getChildAt(row), row, row);
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView items = popup.getContentView().findViewById(R.id.sheet_listview);
        // The first entry of the action sheet is the unblock action.
        assertEquals("移出黑名单", items.getAdapter().getItem(0));
        items.performItemClick(items.getChildAt(0), 0, 0); // 移出黑名单
        assertTrue(waitUntil(() -> list.getAdapter().getCount() == 1));
        assertEquals(b, list.getAdapter().getItem(0));
        // The server keeps only b's filter, matching the one row left.
        assertEquals(List.of(b), BackendServer.filters(me));

        ctl.pause().stop().destroy(); // leaving the list tells the home screen to reload
        // The grid goes back to two videos, those of the first and third users.
        assertTrue(waitUntil(() -> grid.getAdapter().getItemCount() == 2));
    }

    @Test
    public void blockListRowsShowOnlyTheirOwnUser() {
        String slow = BackendServer.addUser("13800000020", "x", "Slow", 1), quick = BackendServer.addUser("13800000021", "x", "Quick", 1);
        String me = signIn("13800000006", "Me");
        for (String who : new String[]{slow, quick}) ApiClient.filterVideo(app, who, 1, null);
        assertTrue(waitUntil(() -> BackendServer.filters(me).size() == 2));
        // Holds Slow's profile reply for 2 seconds so it arrives after its row has been reused.
        BackendServer.delay("GetInfo/" + slow, 2000);
        ListView list = Robolectric.buildActivity(BlockActivity.class).setup().get().findViewById(R.id.Block_ListView);
        assertTrue(waitUntil(() -> list.getAdapter().getCount() == 2 && text(list).contains("Quick")));
        int at = slow.equals(list.getAdapter().getItem(0)) ? 0 : 1;
        // Slow's row, its profile still on the way, is reused for Quick
        View row = list.getAdapter().getView(at, null, list);
        // Binds the same view to Quick, as ListView does when it recycles rows.
        list.getAdapter().getView(1 - at, row, list);
        TextView name = row.findViewById(R.id.item_message_content);
        sleep(2500); // past the late answer
        settle(200);
        // Slow's late reply did not overwrite the row that now belongs to Quick.
        assertEquals("Quick", name.getText().toString());
        // back to Slow: until its profile answers, the row shows no name
        list.getAdapter().getView(at, row, list);
        // Rebinding to Slow clears the name instead of keeping Quick's.
        assertEquals("", name.getText().toString());
    }

    @Test
    public void aboutShowsTheVersionSharesTheAppAndOpensTheAgreement() throws Exception {
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        String version = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
        // The version label shows the package's versionName.
        assertEquals(version, ((TextView) about.findViewById(R.id.AboutUs_Version)).getText().toString());

        about.findViewById(R.id.AboutUs_ShareApp).performClick();
        // Sharing goes through a chooser, so the send intent is the one wrapped in EXTRA_INTENT.
        Intent send = shadowOf(about).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The share text ends with the app's download link.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("https://203.0.113.10/System/Download/1"));

        ChromeActivity page = open(about, R.id.AboutUs_AgreeeMent, ChromeActivity.class);
        WebView web = page.findViewById(R.id.WebView);
        // The agreement loads from the app's assets with JavaScript on, since the page calls the
        // bridge.
        assertEquals("file:///android_asset/Agreement.html", shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());

        // the page's script bridge: share and login
        WebViewListener bridge = (WebViewListener) shadowOf(web).getJavascriptInterface("WebViewListener");
        // The subject comes from Title, and the text is Content, a newline and Url.
        bridge.Share("{\"Title\":\"T\",\"Content\":\"C\",\"Url\":\"http://x.example/a\"}");
        idle();
        send = shadowOf(page).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("T", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("C\nhttp://x.example/a", send.getStringExtra(Intent.EXTRA_TEXT));
        // A blank payload shows the error toast and starts nothing.
        bridge.Share(" ");
        idle();
        assertEquals("分享内容有误！", toast());
        assertNull(shadowOf(page).getNextStartedActivity());
        bridge.Share("{oops"); // unreadable: written to the error log, nothing opens
        idle();
        assertNull(shadowOf(page).getNextStartedActivity());
        File log = new File(StoragePaths.getLogDir(app), "LogCrash.txt");
        // The parse error is written to the same LogCrash.txt in the log dir that the crash
        // handler uses.
        assertTrue(log.exists() && LogUtils.readFile(log).contains("$.oops"));
        bridge.GoToLogin();
        idle();
        assertEquals(LoginActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        // The login call also records GoToWebChrome as the navigation target.
        assertEquals(NavTarget.GoToWebChrome, UrlConfig.navTarget);
    }

    /**
     * Clicks the view and returns the intent the activity started, or null if none.
     */
    static Intent clicked(Activity a, int id) {
        a.findViewById(id).performClick();
        return shadowOf(a).getNextStartedActivity();
    }

    /**
     * Registers each package with only its name set, enough for the app's installed checks to
     * succeed.
     */
    void installApps() {
        for (String pkg : new String[]{"com.tencent.mm", "com.tencent.mobileqq"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            shadowOf(app.getPackageManager()).installPackage(info);
        }
    }

    /** Taps the cells (numbers 1-9) of the screen's pattern view, then presses confirm. */
    static void tap(Activity a, String pattern) {
        ViewGroup grid = a.findViewById(R.id.Pattern_View);
        // c - '1' maps '1' to '9' onto 0 to 8; e.g. "1235" taps cells 0, 1, 2 and 4.
        for (char c : pattern.toCharArray()) cell(grid, c - '1').performClick();
        a.findViewById(R.id.Pattern_Confirm).performClick();
        idle();
    }

    static View cell(ViewGroup grid, int index) {
        // The pattern view holds three row groups of three cells: index / 3 picks the row, index %
        // 3 the cell, e.g. 4 is row 1, column 1, the middle cell, number 5.
        return ((ViewGroup) grid.getChildAt(index / 3)).getChildAt(index % 3);
    }

    /** One finger going down on the first cell, across the others and up on the last. */
    static void drag(Activity a, int... cells) {
        ViewGroup grid = a.findViewById(R.id.Pattern_View);
        // Every event shares this down time, which makes them one gesture.
        long t = SystemClock.uptimeMillis();
        // Runs cells.length + 1 times: DOWN on the first cell, MOVE on each later one, then UP on
        // the last again, since Math.min clamps the index; drag(0, 1, 4) gives DOWN 0, MOVE 1,
        // MOVE 4, UP 4.
        for (int i = 0; i <= cells.length; i++) {
            // The row's offset plus the cell's offset gives grid coordinates, and adding half the
            // size aims at the cell's centre.
            View c = cell(grid, cells[Math.min(i, cells.length - 1)]), line = (View) c.getParent();
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == cells.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent e = MotionEvent.obtain(t, SystemClock.uptimeMillis(), action,
                    line.getLeft() + c.getLeft() + c.getWidth() / 2f, line.getTop() + c.getTop() + c.getHeight() / 2f, 0);
            grid.dispatchTouchEvent(e);
            // Each event goes back to the pool once dispatched.
            e.recycle();
        }
        // Lets the gesture's result, such as a toast or a started screen, run before the caller
        // checks it.
        idle();
    }
}

package com.elriza.showchat.comments;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.elriza.showchat.AppTestBase;
import com.elriza.showchat.R;
import com.elriza.showchat.Model.Login.UserConfigRespBean;
import com.elriza.showchat.UI.UserInfo.NewVideoPlayerActivity;
import com.elriza.showchat.account.AccountClient;
import com.elriza.showchat.account.SystemSetupSync;
import com.elriza.showchat.database.DatabaseHelper;
import com.elriza.showchat.util.PrefsStore;

import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

/** Comment tests: the comment player screen, started by intent with VideoPlayActivity's extras. */
abstract class CommentTestBase extends AppTestBase {
    /**
     * The application that prefs, granted permissions and the tracked popups are all read from.
     */
    final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void schema() {
        // the launcher creates the schema before any screen reads the user cache
        DatabaseHelper.initDatabase(app);
    }

    /**
     * A backend user whose phone is "1390000" plus n, not signed in. Each test passes its own n so
     * the phones never collide.
     */
    static String user(String n, String nick) {
        return BackendServer.addUser("1390000" + n, "pw", nick, 1);
    }

    /** A user signed in through the app's own login call, with the app config fetched. */
    String signIn(String n, String nick) {
        String phone = "1390000" + n, guid = BackendServer.addUser(phone, "secret1", nick, 1);
        // The permission is granted before the app's login call runs with this application.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        PrefsStore.saveUserConfig((UserConfigRespBean) AccountClient.login(phone, "secret1", null, app), app);
        SystemSetupSync.fetchAppConfig(app);
        // The app config arrives asynchronously. Screens opened afterwards rely on it being
        // stored, so wait for it here.
        assertTrue(waitUntil(() -> PrefsStore.getAppConfig(app) != null));
        return guid;
    }

    /** The row of a list position, scrolled into view. */
    static View row(ListView list, int position) {
        // getChildAt counts only the laid-out children, so the position is shifted by the first
        // visible one. For example, position 12 with row 9 first on screen is child 3.
        list.setSelection(position);
        // Without this frame the list has not re-laid out after setSelection, and the index can
        // point at a stale or missing child.
        later(20); // a frame: the list lays out
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** The items of the list menu (the process-wide sheet) now showing. */
    List<String> menu() {
        // Popups are tracked on the application, so the sheet is found whichever activity showed
        // it.
        PopupWindow sheet = shadowOf(app).getLatestPopupWindow();
        assertTrue(sheet != null && sheet.isShowing());
        ListView items = sheet.getContentView().findViewById(R.id.sheet_listview);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < items.getAdapter().getCount(); i++) out.add((String) items.getAdapter().getItem(i));
        return out;
    }

    /**
     * Clicks with a null view, passing the position as both position and id. idle() then runs
     * whatever the click posted.
     */
    void pick(int position) {
        ((ListView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.sheet_listview))
                .performItemClick(null, position, position);
        idle();
    }

    /** Lets the main looper's clock run on (delayed menu actions, dialogs that close themselves). */
    static void later(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The texts of the latest dialog (the app's SweetAlertDialog). */
    static String dialogText() {
        return texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    static String texts(View v) {
        // Depth-first in child order. Each TextView adds its text and a newline, and a container
        // adds only its children. A title "A" over a button "B" gives "A\nB\n".
        String out = v instanceof TextView ? ((TextView) v).getText() + "\n" : "";
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) out += texts(((ViewGroup) v).getChildAt(i));
        return out;
    }

    /** The screen as the home grid would start it (VideoPlayActivity's extras), its header filled. */
    ActivityController<NewVideoPlayerActivity> open(String videoGuid, String ownerGuid, boolean redPacket) {
        Intent intent = new Intent(app, NewVideoPlayerActivity.class)
                .putExtra("VideoGuid", videoGuid)
                .putExtra("VideoThumbUrl", "http://api.app.example/media/none.png")
                .putExtra("OwnerGuid", ownerGuid)
                .putExtra("isUser", ownerGuid.equals(PrefsStore.getGuid(app)))
                .putExtra("isShowRedPacket", redPacket);
        // setup() runs the screen through create, start and resume, plus a first layout.
        ActivityController<NewVideoPlayerActivity> screen = Robolectric.buildActivity(NewVideoPlayerActivity.class, intent).setup();
        TextView title = screen.get().findViewById(R.id.Topbar_Title), desc = screen.get().findViewById(R.id.VideoHeader_Description);
        // Both texts come from network answers, so the header counts as filled only when neither
        // is empty.
        assertTrue(waitUntil(() -> title.length() > 0 && desc.length() > 0)); // owner and detail shown
        later(400); // the list's delayed scroll back to the header
        return screen;
    }
}

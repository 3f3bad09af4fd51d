/*
 * Drives the record-and-publish flow under Robolectric against the in-process BackendServer. A tap
 * on the home screen's record button must start the publish screen with a copied clip and
 * thumbnail, or keep the draft and show a toast. The publish screen uploads with stepwise dialog
 * titles, keeps or deletes the clip depending on the upload result, and sends nothing for a
 * signed-out user. Every publish test goes through record(), which waits for the app configuration
 * before building the screen, and title() reads the dialog title that the upload loop samples.
 */
package com.elriza.showchat.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elriza.showchat.AppTestBase;
import com.elriza.showchat.Model.Login.UserConfigRespBean;
import com.elriza.showchat.R;
import com.elriza.showchat.UI.LoginReg.LoginActivity;
import com.elriza.showchat.UI.MainEnterActivity;
import com.elriza.showchat.UI.UserInfo.VideoPublicActivity;
import com.elriza.showchat.account.AccountClient;
import com.elriza.showchat.account.SystemSetupSync;
import com.elriza.showchat.api.UserService;
import com.elriza.showchat.config.MediaConfig;
import com.elriza.showchat.util.HttpUtils;
import com.elriza.showchat.util.PrefsStore;
import com.elriza.showchat.util.StoragePaths;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

/** Record a clip on the home screen and publish it. */
public class PublishVideoTest extends AppTestBase {
    /**
     * The shared Robolectric application: the recorder's drafts live under its files dir, and
     * StoragePaths resolves the video dir from it.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void recordOpensThePublishScreenWithTheCopiedClipAndDeletesTheDraft() {
        // setup() runs create, start and resume, so the record button is shown and wired before it
        // is clicked.
        MainEnterActivity home = Robolectric.buildActivity(MainEnterActivity.class).setup().get();
        home.findViewById(R.id.fab).performClick();
        // Lets the posted recording work finish before the started intent is read; read earlier,
        // the intent would not be there yet.
        idle();
        Intent publish = shadowOf(home).getNextStartedActivity();
        assertEquals(VideoPublicActivity.class.getName(), publish.getComponent().getClassName());
        // The name must be digits plus ".mp4", e.g. "1712345.mp4"; the thumbnail shares the name
        // with ".jpg" in its place.
        String name = publish.getStringExtra("FileName");
        assertTrue(name.matches("\\d+\\.mp4"));
        // The duration extra equals the configured maximum record length; 0 is only the fallback
        // when the extra is absent.
        assertEquals(MediaConfig.maxRecordSeconds, publish.getLongExtra("Duration", 0));
        String dir = StoragePaths.getVideoDir(app) + "/";
        // A length above zero proves the clip was copied with content, not just created empty.
        assertTrue(new File(dir + name).length() > 0);
        assertTrue(new File(dir + name.replace(".mp4", ".jpg")).length() > 0);
        // the recorder's draft is gone
        File[] drafts = new File(app.getFilesDir(), "qupai").listFiles();
        // listFiles returns null once the draft dir is gone, so both null and an empty array count
        // as zero drafts.
        assertEquals(0, drafts == null ? 0 : drafts.length);

        // a recording whose thumbnail is missing opens nothing, says so and keeps its draft
        home.findViewById(R.id.fab).performClick();
        // Deleting the draft's .jpg after the click but before idle() leaves a recording without a
        // thumbnail when the posted save step runs.
        for (File f : new File(app.getFilesDir(), "qupai").listFiles()) if (f.getName().endsWith(".jpg")) f.delete();
        idle();
        assertNull(shadowOf(home).getNextStartedActivity());
        // The toast uses the app's own layout, so its text is read from the Toast_Content view
        // inside it.
        assertEquals("视频保存失败，请稍后再试哦！", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.Toast_Content)).getText().toString());
        // Exactly one draft remains: the first run's draft was deleted, and this failed run keeps
        // its own.
        assertEquals(1, new File(app.getFilesDir(), "qupai").listFiles().length);
    }

    @Test
    public void publishUploadsWithProgressAndTheVideoShowsInTheGrid() {
        String guid = BackendServer.addUser("13800000001", "pw1234", "Ann", 2);
        // The user must be signed in and stored before record(), because the publish screen
        // decides at start whether the description is editable.
        login("13800000001", "pw1234");
        ActivityController<VideoPublicActivity> c = record();
        VideoPublicActivity screen = c.get();
        TextView desc = screen.findViewById(R.id.VideoPublic_Descirpt);
        assertTrue(desc.isEnabled());

        // the description popup edits the text, 50 characters at most
        desc.performClick();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        EditText edit = popup.getContentView().findViewById(R.id.VideoPublic_EdtContent);
        StringBuilder text = new StringBuilder();
        // Builds 60 characters cycling 'a' to 'z' (a-z, a-z, a-h), so a cut at 50 is visible.
        for (int i = 0; i < 60; i++) text.append((char) ('a' + i % 26));
        edit.setText(text);
        // The confirm item copies the edited text into the description and closes the popup.
        popup.getContentView().findViewById(R.id.PopOfficeEditMenu).performClick();
        assertFalse(popup.isShowing());
        // Only the first 50 of the 60 characters arrive: a full a-z run, then 'a' to 'x'.
        assertEquals(text.substring(0, 50), desc.getText().toString());

        // each step of the upload shows in the dialog's title, one message at a time
        List<String> titles = new ArrayList<>();
        // The main looper is stepped by hand so that each posted UI update can be observed on its
        // own.
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        screen.findViewById(R.id.VideoPublic_Public).performClick();
        // Runs at most 10 seconds; while the looper is idle it sleeps so the background upload can
        // post its next message.
        long end = System.currentTimeMillis() + 10000;
        while (!titles.contains("上传成功，审核通过后自动发布") && System.currentTimeMillis() < end) {
            if (main.isIdle()) {
                sleep(5);
            } else {
                main.runOneTask();
                // The title is sampled after every single task, so short-lived steps such as the
                // start message and the 100% progress are caught before later ones replace them.
                titles.add(title());
            }
        }
        assertTrue(titles.toString(), titles.contains("正在上传视频"));
        assertTrue(titles.toString(), titles.contains("视频上传中,进度100%"));
        // Advances 3 seconds so the delayed close after a successful upload runs.
        main.idleFor(Duration.ofSeconds(3));
        assertTrue(screen.isFinishing());
        // The path is taken before destroying the screen, since destroy is where a clip that was
        // not uploaded gets deleted.
        String file = StoragePaths.getVideoDir(app) + "/" + c.getIntent().getStringExtra("FileName");
        c.pause().stop().destroy();
        assertTrue("an uploaded clip stays", new File(file).exists());

        // the stand-in keeps it under the user: it shows on the home grid
        MainEnterActivity home = Robolectric.buildActivity(MainEnterActivity.class).setup().get();
        RecyclerView grid = home.findViewById(R.id.VideoGallery);
        // The grid loads asynchronously, so it is polled until exactly the one uploaded video
        // shows.
        assertTrue(waitUntil(() -> grid.getChildCount() == 1));
        ImageView thumb = grid.getChildAt(0).findViewById(R.id.video_item_thumb);
        assertTrue("the uploaded thumbnail shows", waitUntil(() -> thumb.getDrawable() instanceof BitmapDrawable));
        grid.getChildAt(0).performClick();
        Intent play = shadowOf(home).getNextStartedActivity();
        // The owner guid in the play intent is the one addUser returned, tying the video to the
        // signed-in account.
        assertEquals(guid, play.getStringExtra("OwnerGuid"));
        // Reads the video detail straight from the backend to check that the saved description is
        // the 50-character cut.
        String detail = HttpUtils.get("http://api.app.example/video/Detail/" + play.getStringExtra("VideoGuid"));
        assertTrue(detail, detail.contains("\"Description\":\"" + text.substring(0, 50) + "\""));
    }

    @Test
    public void aFailedUploadKeepsTheScreenAndLeavingDeletesTheClip() {
        String guid = BackendServer.addUser("13800000001", "pw1234", "Ann", 2);
        login("13800000001", "pw1234");
        ActivityController<VideoPublicActivity> c = record();
        VideoPublicActivity screen = c.get();
        // With the session dropped, the upload's server call fails and the dialog must show the
        // failure title.
        BackendServer.dropSession(guid);
        screen.findViewById(R.id.VideoPublic_Public).performClick();
        assertTrue(waitUntil(() -> "上传失败".equals(title())));
        // The same 3 seconds that close the screen after success must leave it open after a
        // failure.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(screen.isFinishing());

        String file = StoragePaths.getVideoDir(app) + "/" + c.getIntent().getStringExtra("FileName");
        assertTrue(new File(file).exists());
        c.pause().stop().destroy();
        // Leaving after a failed upload removes both the clip and its .jpg thumbnail.
        assertFalse(new File(file).exists());
        assertFalse(new File(file.replace(".mp4", ".jpg")).exists());
    }

    @Test
    public void loggedOutPublishAsksForLoginFirst() {
        ActivityController<VideoPublicActivity> c = record();
        VideoPublicActivity screen = c.get();
        TextView desc = screen.findViewById(R.id.VideoPublic_Descirpt);
        // With nobody signed in, the description field is disabled.
        assertFalse(desc.isEnabled());
        screen.findViewById(R.id.VideoPublic_Public).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // Gives any background request time to reach the server before the request log is scanned.
        settle(200);
        // Neither the save call nor any storage upload may have been sent while logged out.
        for (String r : BackendServer.requests()) assertFalse(r, r.contains("/video/Save") || r.contains("oss"));
        // signed in there, back here the prompt gives way to an empty description
        BackendServer.addUser("13800000001", "pw1234", "Ann", 2);
        login("13800000001", "pw1234");
        // Pausing and resuming reruns the screen's resume handling, which rereads the sign-in
        // state.
        c.pause().resume();
        assertTrue(desc.isEnabled());
        // After sign-in the field is enabled and empty rather than showing the logged-out text.
        assertEquals("", desc.getText().toString());
    }

    /** Records on the home screen and opens the publish screen the home screen asks for. */
    private ActivityController<VideoPublicActivity> record() {
        // The publish screen needs the storage upload settings, so the config fetch is awaited
        // until they are saved in prefs before anything is built.
        SystemSetupSync.fetchAppConfig(app);
        assertTrue(waitUntil(() -> PrefsStore.getAliOssConfig(app) != null));
        MainEnterActivity home = Robolectric.buildActivity(MainEnterActivity.class).setup().get();
        home.findViewById(R.id.fab).performClick();
        idle();
        Intent publish = shadowOf(home).getNextStartedActivity();
        assertNotNull(publish);
        // The publish screen is built from the exact intent the home screen started, so its file
        // name and duration extras are the recorded ones; the controller is returned so tests can
        // drive destroy later.
        return Robolectric.buildActivity(VideoPublicActivity.class, publish).setup();
    }

    private String login(String phone, String password) {
        // Logs in through the account client and stores the returned config as the app does, so
        // screens find the user in storage.
        UserConfigRespBean user = (UserConfigRespBean) AccountClient.login(phone, password, null, app);
        UserService.saveUserConfig(user, app);
        return user.getGuid();
    }

    /** The title line of the screen's progress / result dialog ("" when none shows). */
    private static String title() {
        Dialog d = ShadowDialog.getLatestDialog();
        // A missing or dismissed dialog yields "", so polling loops see a closed dialog as having
        // no title.
        if (d == null || !d.isShowing()) return "";
        ViewGroup content = (ViewGroup) d.findViewById(android.R.id.content);
        // The title is the second child of the first child under the content frame, which depends
        // on the dialog's layout.
        return ((TextView) ((ViewGroup) content.getChildAt(0)).getChildAt(1)).getText().toString();
    }
}

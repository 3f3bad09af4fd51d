/*
 * Tests editing the signed-in user's profile in UserInfoEdtActivity and checks each change on
 * screen, on the server through remoteInfo and in the local ChatDao copy. Text fields go through
 * AddTextContentActivity. typeInto builds that editor from the intent the edit screen queued and
 * hands its result back with receiveResult, as Robolectric does not pass results between
 * activities by itself. Avatars come from the camera or a gallery pick, are uploaded with the OSS
 * settings in the stored app config, and must end up square and as wide as the screen. Counts of
 * recorded BackendServer requests show when a save was skipped.
 */
package com.elriza.showchat.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elriza.showchat.Model.Login.AppConfigModel;
import com.elriza.showchat.Model.UIModel.UserInfoModel;
import com.elriza.showchat.R;
import com.elriza.showchat.UI.MainEnterActivity;
import com.elriza.showchat.UI.UserInfo.AddTextContentActivity;
import com.elriza.showchat.UI.UserInfo.UserInfoEdtActivity;
import com.elriza.showchat.database.ChatDao;
import com.elriza.showchat.util.PrefsStore;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import backend.BackendServer;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/** Edit my profile: UserInfoEdtActivity with AddTextContentActivity, the photo hooks and OSS. */
public class ProfileEditTest extends ProfileTestBase {

    private UserInfoEdtActivity open() {
        // With no extras, the screen edits the signed-in user's own profile, loaded during the
        // settle.
        UserInfoEdtActivity edit = Robolectric.buildActivity(UserInfoEdtActivity.class).setup().get();
        settle(300);
        return edit;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Opens the text editor from the row, types, taps 完成 and hands the result back as Android would. */
    private String typeInto(UserInfoEdtActivity edit, int row, String typed) {
        edit.findViewById(row).performClick();
        // The edit screen asks for a result; the shadow yields the queued intent, whose Title
        // extra names the row that started it.
        Intent started = shadowOf(edit).getNextStartedActivityForResult().intent;
        // The editor is built from that very intent, so it sees the same extras.
        Activity editor = Robolectric.buildActivity(AddTextContentActivity.class, started).setup().get();
        ((EditText) editor.findViewById(R.id.Edt_text_Content)).setText(typed);
        editor.findViewById(R.id.Topbar_Complete).performClick();
        // 完成 must finish the editor after setting its result.
        assertTrue(editor.isFinishing());
        // Delivers the editor's result code and data to the edit screen's onActivityResult, which
        // triggers the save.
        shadowOf(edit).receiveResult(started, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        settle(300);
        return started.getStringExtra("Title");
    }

    private static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the slide animations
        settle(300);
    }

    @Test
    public void drawerOpensStoredProfileAndEachChangeIsSaved() {
        String guid = signIn("13800000001", "阿明", 1);
        BackendServer.setProfile(guid, "爱生活", 0);
        MainEnterActivity home = Robolectric.buildActivity(MainEnterActivity.class).setup().get();
        // The drawer's user entry starts the edit screen, and the queued intent is replayed to
        // build it.
        home.findViewById(R.id.Slidemenu_UserContent).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(UserInfoEdtActivity.class.getName(), next.getComponent().getClassName());
        UserInfoEdtActivity edit = Robolectric.buildActivity(UserInfoEdtActivity.class, next).setup().get();
        assertTrue(waitUntil(() -> text(edit, R.id.UserInfo_TvName).equals("阿明")));
        assertEquals("爱生活", text(edit, R.id.UserInfo_TvSig));
        // Sex 1, given at sign-in, shows as 男.
        assertEquals("男", text(edit, R.id.UserInfo_SexTextView));

        // Each editor carries its row's title, so a wrong row opening the editor fails here.
        assertEquals("更改昵称", typeInto(edit, R.id.UserInfo_NickItem, "小明同学"));
        assertEquals("个性签名", typeInto(edit, R.id.UserInfo_SignatureItem, "每天都开心"));
        tap(edit, R.id.UserInfo_SexFrame);
        assertEquals(View.VISIBLE, edit.findViewById(R.id.UserInfo_CheckSexFrame).getVisibility());
        // Picking 女 is the whole change: the checks below expect it saved as sex 2.
        tap(edit, R.id.UserInfo_Woman);

        assertEquals("小明同学", text(edit, R.id.UserInfo_TvName));
        assertEquals("每天都开心", text(edit, R.id.UserInfo_TvSig));
        assertEquals("女", text(edit, R.id.UserInfo_SexTextView));
        UserInfoModel server = remoteInfo(guid);
        // Joining the three fields checks name, signature and sex in one assertion: 小明同学每天都开心2.
        assertEquals("小明同学" + "每天都开心" + 2, server.getUserName() + server.getUserSignature() + server.getSex());
        UserInfoModel local = ChatDao.findUserInfo(guid);
        assertEquals("小明同学" + "每天都开心" + 2, local.getUserName() + local.getUserSignature() + local.getSex());
        // After the save the local row's sync tag is 0.
        assertEquals(0, local.getSyncTag());
    }

    @Test
    public void textEditorCutsToTheLimitAndEmptyInputChangesNothing() {
        String guid = signIn("13800000003", "阿明", 1);
        UserInfoEdtActivity edit = open();
        // 20 characters are typed, and only the first 16 are kept.
        typeInto(edit, R.id.UserInfo_NickItem, "一二三四五六七八九十一二三四五六七八九十");
        // 60 characters are typed, and the signature keeps 50.
        typeInto(edit, R.id.UserInfo_SignatureItem, "x".repeat(60));
        assertEquals("一二三四五六七八九十一二三四五六", remoteInfo(guid).getUserName());
        assertEquals("x".repeat(50), remoteInfo(guid).getUserSignature());
        // Counting recorded SaveInfo requests before and after shows whether the empty input sent
        // a save.
        int saves = count("SaveInfo");
        // Empty text must neither send a save nor blank the name shown.
        typeInto(edit, R.id.UserInfo_NickItem, "");
        assertEquals(saves, count("SaveInfo"));
        assertEquals("一二三四五六七八九十一二三四五六", text(edit, R.id.UserInfo_TvName));
    }

    @Test
    public void nothingIsEditedBeforeTheProfileHasLoaded() {
        signIn("13800000006", "阿明", 2);
        BackendServer.delay("/User/GetInfo/", 1500); // the profile has not come yet
        UserInfoEdtActivity edit = Robolectric.buildActivity(UserInfoEdtActivity.class).setup().get();
        edit.findViewById(R.id.UserInfo_NickItem).performClick();
        assertNull("no editor over a blank profile", shadowOf(edit).getNextStartedActivityForResult());
        tap(edit, R.id.UserInfo_SexFrame);
        // The sex chooser stays hidden too, even after tap idles the looper for a second.
        assertEquals(View.GONE, edit.findViewById(R.id.UserInfo_CheckSexFrame).getVisibility());
    }

    @Test
    public void refusedSaveShowsWhatTheServerKept() {
        String guid = signIn("13800000004", "阿明", 1);
        UserInfoEdtActivity edit = open();
        BackendServer.dropSession(guid); // the server now refuses the save (9000)
        typeInto(edit, R.id.UserInfo_NickItem, "新名字");
        // On a refused save the screen shows the server's value, not what was typed, and the local
        // copy keeps the old name as well.
        assertEquals("阿明", text(edit, R.id.UserInfo_TvName));
        assertEquals("阿明", remoteInfo(guid).getUserName());
        assertEquals("阿明", ChatDao.findUserInfo(guid).getUserName());
    }

    @Test
    public void avatarByCameraAndByGalleryIsCroppedUploadedAndSaved() throws Exception {
        String guid = signIn("13800000002", "阿明", 1);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        UserInfoEdtActivity edit = open();
        // Avatars are expected to be cropped to a square as wide as the screen, in pixels.
        int side = edit.getResources().getDisplayMetrics().widthPixels;

        edit.findViewById(R.id.UserInfo_AvatarItem).performClick();
        ListView sheet = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.sheet_listview);
        // A fresh row from the sheet's adapter serves as the clicked view for performItemClick.
        sheet.performItemClick(sheet.getAdapter().getView(0, null, sheet), 0, 0); // 相机
        settle(500);
        // The server's new avatar URL must be in the image bucket, and the local row must hold the
        // same URL.
        String first = remoteInfo(guid).getUserAvatar();
        assertTrue(first, first.startsWith("http://images.oss.app.example/"));
        assertEquals(first, ChatDao.findUserInfo(guid).getUserAvatar());
        assertSquare(first, side);
        // A GET for that URL shows the screen loaded the uploaded image.
        assertTrue(BackendServer.requests().contains("GET " + first)); // shown
        Dialog dialog = ShadowDialog.getLatestDialog();
        // After a good upload the progress dialog is dismissed, but its last text still reads
        // 100%.
        assertFalse(dialog.isShowing());
        assertTrue(texts(dialog.getWindow().getDecorView()), texts(dialog.getWindow().getDecorView()).contains("头像上传中，100%"));

        File picked = new File(app.getCacheDir(), "gallery.png");
        // A 300 x 200 picture, wider than tall, must still come back square.
        Bitmap wide = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        wide.eraseColor(0xFF3F51B5);
        try (FileOutputStream out = new FileOutputStream(picked)) {
            wide.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        edit.findViewById(R.id.UserInfo_AvatarItem).performClick();
        sheet.performItemClick(sheet.getAdapter().getView(1, null, sheet), 1, 1); // 相册
        // No gallery runs: the pick request is answered directly with the file's URI.
        Intent pick = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        settle(500);
        String second = remoteInfo(guid).getUserAvatar();
        // The second upload gets a new URL rather than replacing the first one.
        assertFalse(second.equals(first));
        assertEquals(second, ChatDao.findUserInfo(guid).getUserAvatar());
        assertSquare(second, side);
    }

    @Test
    public void failedUploadShowsTheErrorAndKeepsTheAvatar() {
        String guid = signIn("13800000005", "阿明", 1);
        AppConfigModel config = PrefsStore.getAppConfig(app);
        config.setOssConfig(config.getOssConfig().replace("standin-secret", "wrong-secret")); // OSS answers 403
        PrefsStore.saveAppConfig(app, config);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        String before = remoteInfo(guid).getUserAvatar();
        UserInfoEdtActivity edit = open();
        // openCamera is called directly, skipping the sheet.
        edit.openCamera();
        settle(500);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // After a failed upload the dialog stays open, showing 上传失败 and ✘.
        assertTrue(dialog.isShowing());
        String shown = texts(dialog.getWindow().getDecorView());
        assertTrue(shown, shown.contains("上传失败") && shown.contains("✘"));
        assertEquals(before, remoteInfo(guid).getUserAvatar());
        // No profile save is sent when the upload fails, so the server keeps the old avatar.
        assertEquals(0, count("SaveInfo"));
    }

    private static int count(String part) {
        // Counts every recorded request that contains the part, whatever its method or host.
        int n = 0;
        for (String r : BackendServer.requests()) if (r.contains(part)) n++;
        return n;
    }

    private static void assertSquare(String url, int side) throws Exception {
        // Fetches the image over HTTP from the URL the server keeps, as any client would.
        byte[] bytes = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().bytes();
        Bitmap b = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        // Null means the body was not a decodable image.
        assertNotNull(b);
        assertEquals(side, b.getWidth());
        assertEquals(side, b.getHeight());
    }
}

/*
 * Tests the taps on the comment player screen that open home pages, and the top bar's "更多" menu.
 * more() clicks the third child of the title's parent and idles the main looper. menu() and pick()
 * read and tap the shared sheet. For a signed-in viewer, share starts a chooser, report posts the
 * chosen reason, and block adds the owner to the viewer's filter list, shows a dialog, then closes
 * the screen and broadcasts a refresh. While logged out, report, block and collect open the login
 * screen, and no filter or report request is sent.
 */
package com.elriza.showchat.comments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;

import com.elriza.showchat.R;
import com.elriza.showchat.UI.LoginReg.LoginActivity;
import com.elriza.showchat.UI.UserInfo.HomePageActivity;
import com.elriza.showchat.UI.UserInfo.NewVideoPlayerActivity;

import org.junit.Test;

import java.util.Arrays;
import java.util.Map;

import backend.BackendServer;

public class CommentMenuTest extends CommentTestBase {
    @Test
    public void commenterAvatarAndTitleOpenTheirHomePages() {
        String owner = user("0021", "主播A");
        String fan = user("0022", "粉丝B");
        String video = BackendServer.addVideo(owner, "日落");
        BackendServer.addComment(video, fan, "好看");
        NewVideoPlayerActivity a = open(video, owner, false).get();
        ListView list = a.findViewById(R.id.VideoPlayerContainer);
        assertTrue(waitUntil(() -> list.getCount() == 2));
        // The avatar in a comment row opens HomePageActivity with the commenter's guid as
        // TargetGuid; the title does the same with the owner's guid.
        row(list, 1).findViewById(R.id.item_message_avatar).performClick();
        Intent home = shadowOf(a).getNextStartedActivity();
        assertEquals(HomePageActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(fan, home.getStringExtra("TargetGuid"));

        a.findViewById(R.id.Topbar_Title).performClick();
        assertEquals(owner, shadowOf(a).getNextStartedActivity().getStringExtra("TargetGuid"));
    }

    @Test
    public void shareReportAndBlockFromTheMenu() {
        String owner = user("0023", "主播A");
        String me = signIn("0024", "看客");
        String video = BackendServer.addVideo(owner, "日落");
        NewVideoPlayerActivity a = open(video, owner, false).get();
        settle(100);

        more(a);
        assertEquals(Arrays.asList("分享", "举报", "屏蔽此用户", "取消"), menu());
        pick(0);
        // The chosen action runs after a delay, so the clock is advanced before reading the
        // chooser, whose EXTRA_INTENT holds the send intent.
        later(300);
        Intent chooser = shadowOf(a).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text must end with the video description, the app's slogan and a share link
        // ending in the video guid.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT), send.getStringExtra(Intent.EXTRA_TEXT)
                .endsWith("日落 「秀聊APP 1对1 新玩法！」\nhttp://api.app.example/share/=" + video));
        assertEquals("天哪！主播A居然可以在秀聊APP这么玩，不可思议~", send.getStringExtra(Intent.EXTRA_SUBJECT));

        more(a);
        pick(1);
        later(300);
        // Choosing report replaces the menu with a sheet of reasons; index 1 is 广告骚扰, which must
        // arrive as RpType.
        assertEquals(Arrays.asList("色情低俗", "广告骚扰", "政治敏感", "违法犯罪", "其他"), menu());
        pick(1);
        assertTrue(waitUntil(() -> BackendServer.reports().size() == 1));
        Map<String, Object> report = BackendServer.reports().get(0);
        assertEquals("广告骚扰", report.get("RpType"));
        assertEquals(video, report.get("VideoGuid"));
        assertEquals(me, report.get("Uguid"));
        // Gives the result dialog time to close itself before the menu is opened again.
        later(2500);

        more(a);
        pick(2);
        later(300);
        assertTrue(waitUntil(() -> BackendServer.filters(me).contains(owner)));
        assertTrue(waitUntil(() -> dialogText().contains("已经屏蔽该用户")));
        // The screen stays open while the block dialog shows and finishes only after the delay.
        assertFalse(a.isFinishing());
        later(2500);
        assertTrue(a.isFinishing());
        boolean told = false;
        // Scans every broadcast for the refresh action, so its position among other broadcasts
        // does not matter.
        for (Intent i : shadowOf(app).getBroadcastIntents())
            told |= "com.chatshow.Brocast_RefreshViewData".equals(i.getAction());
        assertTrue(told);
    }

    @Test
    public void loggedOutReportAndBlockAskForLogin() {
        String owner = user("0025", "主播A");
        String video = BackendServer.addVideo(owner, "日落");
        BackendServer.addComment(video, owner, "欢迎");
        NewVideoPlayerActivity a = open(video, owner, false).get();
        ListView list = a.findViewById(R.id.VideoPlayerContainer);
        assertTrue(waitUntil(() -> list.getCount() == 2));
        // A tap on a comment while logged out opens no sheet.
        row(list, 1).performClick();
        assertNull(shadowOf(app).getLatestPopupWindow());
        // Items 1 and 2 are report and block; each must start LoginActivity.
        for (int item = 1; item <= 2; item++) {
            more(a);
            pick(item);
            later(300);
            assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        }
        a.findViewById(R.id.BottomContainer_Head).findViewById(R.id.VideoPlayer_Collect).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        settle(100);
        // Checks the whole request log, so no report or filter call went out while logged out.
        for (String r : BackendServer.requests()) assertFalse(r, r.contains("/app/Filter") || r.contains("/app/Report"));
    }

    /** The top bar's "更多". */
    static void more(NewVideoPlayerActivity a) {
        ((ViewGroup) a.findViewById(R.id.Topbar_Title).getParent()).getChildAt(2).performClick();
        idle();
    }
}

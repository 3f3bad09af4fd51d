/*
 * Tests the notice screen NotifyMsgActivity, opened from the home slide menu, against
 * BackendServer and the app database. A pull fetches the first 30 notices newest first, and a drag
 * past the end fetches the rest. Reopening the screen reads the stored notices without any
 * GetNotice request, and a long press followed by a confirm deletes a row from both the list and
 * the database. Other tests check where each notice type's row leads and that a push broadcast
 * stores a notice and lights the home badge. They also check that a progress dialog shown from a
 * confirm callback stays open and that a late avatar never reaches a row reused for another
 * notice.
 */
package com.elriza.showchat.lists;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elriza.showchat.CustomView.SweetAlert.SweetDialogHelper;

import com.elriza.showchat.R;
import com.elriza.showchat.UI.MainEnterActivity;
import com.elriza.showchat.UI.Queue.NotifyMsgActivity;
import com.elriza.showchat.UI.Queue.VideoQueueActivity;
import com.elriza.showchat.UI.UserInfo.VideoPlayActivity;
import com.elriza.showchat.database.ChatDao;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import backend.BackendServer;

public class NotifyTest extends ListsTestBase {

    /**
     * Reads the content text of the i-th attached row, so i counts from the first visible row.
     */
    static String rowText(ListView list, int i) {
        return ((TextView) list.getChildAt(i).findViewById(R.id.item_message_content)).getText().toString();
    }

    NotifyMsgActivity openNotices(MainEnterActivity home) {
        return open(home, R.id.Slidemenu_NotifyBtn, NotifyMsgActivity.class);
    }

    @Test
    public void listComesFromDatabasePullFetchesLongPressDeletes() {
        String me = signIn("13900000011", "我", 1);
        // Adds 31 notices of type 2, each titled with its index; the newest, index 30, heads the
        // list.
        for (int i = 0; i < 31; i++) BackendServer.addNotice(me, 2, "充值成功" + i, "充值5元,获得50秀币", null);
        MainEnterActivity home = home();
        NotifyMsgActivity screen = openNotices(home);
        ListView list = screen.findViewById(R.id.NotifyMsg_ListView);
        // Opening the screen fetches nothing, so the list stays empty until the pull.
        assertEquals(0, list.getCount());

        // Dragging the swipe layout down by 300 px starts a refresh that brings one page of 30.
        drag(screen.findViewById(R.id.swipe_layout), 300);
        assertTrue(until(() -> list.getCount() == 30 && list.getChildCount() > 0));
        assertEquals("充值成功30", rowText(list, 0));
        // A long upward drag passes the end of the list and loads the 31st notice.
        drag(list, -8000);
        assertTrue(until(() -> list.getCount() == 31));

        // reopened, the screen reads the stored notices without asking the server
        int asked = BackendServer.requests().size();
        NotifyMsgActivity again = openNotices(home);
        ListView stored = again.findViewById(R.id.NotifyMsg_ListView);
        assertTrue(until(() -> stored.getCount() == 30 && stored.getChildCount() > 0));
        for (String r : BackendServer.requests().subList(asked, BackendServer.requests().size()))
            assertFalse(r, r.contains("GetNotice"));

        // Deleting the top row, index 30, leaves index 29 first, both on screen and in the stored
        // notices.
        stored.getChildAt(0).performLongClick();
        pressDialog("确定");
        assertTrue(until(() -> "充值成功29".equals(rowText(stored, 0))));
        assertEquals("充值成功29", ChatDao.getNotifies(0, app).get(0).getTitle());
    }

    @Test
    public void aProgressShownOnConfirmStaysOnScreen() {
        // The screen only hosts the helper's dialogs, so it is built without a signed-in user.
        NotifyMsgActivity screen = Robolectric.buildActivity(NotifyMsgActivity.class).setup().get();
        SweetDialogHelper helper = new SweetDialogHelper();
        // The confirm callback opens a progress dialog; after 确定, the latest dialog must be that
        // progress dialog, still showing, so closing the confirm does not close it too.
        helper.ShowConfirmDialog(screen, "删除这条通知？", true, null, data -> helper.ShowDialog(screen, "正在删除", false));
        pressDialog("确定");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "正在删除") != null);
    }

    @Test
    public void eachNoticeTypeOpensItsScreen() {
        String me = signIn("13900000012", "我", 1);
        String fan = BackendServer.addUser("13700003000", "pw1234", "粉丝", 2);
        String video = BackendServer.addVideo(me, "我的视频");
        // Types 2, 5 and 1 are added in that order and show newest first: the type 1 request in
        // row 0, the type 5 reward in row 1 and the recharge in row 2.
        BackendServer.addNotice(me, 2, "充值成功", "充值5元", null);
        BackendServer.addNotice(me, 5, "打赏通知", "粉丝打赏了你10秀币", Map.of("Uguid", fan, "Vguid", video, "ThumbUrl", ""));
        BackendServer.addNotice(me, 1, "粉丝请求和你视频聊天", "出价10个糖果/分钟", Map.of("Uguid", fan));
        NotifyMsgActivity screen = openNotices(home());
        ListView list = screen.findViewById(R.id.NotifyMsg_ListView);
        drag(screen.findViewById(R.id.swipe_layout), 300);
        assertTrue(until(() -> list.getChildCount() == 3));

        // The request row opens VideoQueueActivity, the reward row plays its Vguid video, and the
        // recharge row starts nothing.
        list.getChildAt(0).performClick();
        assertEquals(VideoQueueActivity.class.getName(), nextStarted(screen).getComponent().getClassName());
        list.getChildAt(1).performClick();
        Intent play = nextStarted(screen);
        assertEquals(VideoPlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(video, play.getStringExtra("VideoGuid"));
        list.getChildAt(2).performClick();
        assertNull(nextStarted(screen));

        // after deleting the two rows above it, the recharge notice shows in the first row's view;
        // the long press that deletes a row is consumed, so the row's click does not fire as well
        for (int i = 0; i < 2; i++) {
            // performLongClick returning true shows the press was consumed; left is copied for the
            // lambda and takes the values 2, then 1.
            assertTrue(list.getChildAt(0).performLongClick());
            pressDialog("确定");
            int left = 2 - i;
            assertTrue(until(() -> list.getChildCount() == left));
        }
        assertEquals("充值成功", rowText(list, 0));
        // The recharge notice now sits in the view that used to open the video queue, and it must
        // still start nothing.
        list.getChildAt(0).performClick();
        assertNull(nextStarted(screen));
    }

    @Test
    public void pushFetchesNoticesAndLightsHomeBadge() {
        String me = signIn("13900000013", "我", 1);
        MainEnterActivity home = home();
        View badge = home.findViewById(R.id.MainView_UserAvatar_RedPoint);
        // There is no notice yet, so the badge starts invisible.
        assertEquals(View.INVISIBLE, badge.getVisibility());

        BackendServer.addNotice(me, 6, "视频审核通过", "我的视频", Map.of("ThumbUrl", ""));
        Bundle extras = new Bundle();
        extras.putString("kind", "notice");
        // The broadcast uses the push SDK's receive action and is limited to the app's package; it
        // carries a notification whose extraMap marks it as a notice.
        app.sendBroadcast(new Intent("com.alibaba.sdk.android.push.RECEIVE").setPackage(app.getPackageName())
                .putExtra("type", "notification").putExtra("title", "秀聊").putExtra("summary", "你有新通知")
                .putExtra("extraMap", extras));
        assertTrue(until(() -> badge.getVisibility() == View.VISIBLE));

        // the push stored the notice: the screen shows it without a pull
        ListView list = openNotices(home).findViewById(R.id.NotifyMsg_ListView);
        // The one stored notice shows without any pull.
        assertTrue(until(() -> list.getChildCount() == 1));
        assertEquals("视频审核通过", rowText(list, 0));
    }

    @Test
    public void lateAvatarStaysOffARecycledRow() {
        String me = signIn("13900000014", "我", 1);
        String fan = BackendServer.addUser("13700003001", "pw1234", "粉丝", 2);
        BackendServer.addNotice(me, 2, "充值成功", "充值5元", null);
        BackendServer.addNotice(me, 1, "粉丝请求和你视频聊天", "出价10个糖果/分钟", Map.of("Uguid", fan));
        // The fan's profile answer is held back 2000 ms, so the request notice's avatar arrives
        // late.
        BackendServer.delay("GetInfo/" + fan, 2000);
        NotifyMsgActivity screen = openNotices(home());
        ListView list = screen.findViewById(R.id.NotifyMsg_ListView);
        drag(screen.findViewById(R.id.swipe_layout), 300);
        assertTrue(until(() -> list.getChildCount() == 2));
        // the request notice's row, its avatar still on the way, is reused for the recharge notice
        View row = list.getAdapter().getView(0, null, list);
        list.getAdapter().getView(1, row, list);
        ImageView avatar = row.findViewById(R.id.item_message_avatar);
        Drawable chargeIcon = avatar.getDrawable();
        sleep(2500); // past the late answer
        settle(300);
        assertSame(chargeIcon, avatar.getDrawable());
    }
}

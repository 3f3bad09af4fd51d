/*
 * Tests the per-comment menu on the player screen for the video owner and for a viewer. The
 * owner's menu depends on state: with no reply it offers reply, home page and delete comment, and
 * after a reply, delete reply takes the second slot. A reply is typed on the edit board, whose
 * second child sends it. A viewer gets a menu only on their own comments, offering delete and
 * cancel, and cancel only closes it. message() reads the VideoMessageModel behind a list position;
 * getRly() is its reply.
 */
package com.elriza.showchat.comments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elriza.showchat.Model.UIModel.VideoMessageModel;
import com.elriza.showchat.R;
import com.elriza.showchat.UI.UserInfo.NewVideoPlayerActivity;

import org.junit.Test;

import java.util.Arrays;

import backend.BackendServer;

public class CommentReplyTest extends CommentTestBase {
    @Test
    public void ownerRepliesThenDeletesReplyAndComment() {
        String owner = signIn("0011", "主播A");
        String fan = user("0012", "粉丝B");
        String video = BackendServer.addVideo(owner, "日落");
        BackendServer.addComment(video, fan, "好看");
        NewVideoPlayerActivity a = open(video, owner, false).get();
        ListView list = a.findViewById(R.id.VideoPlayerContainer);
        assertTrue(waitUntil(() -> list.getCount() == 2));
        // The owner is signed in, so open() passes isUser true and the bottom bar is hidden.
        assertEquals(View.GONE, a.findViewById(R.id.VideoPlayer_BottomBar).getVisibility());

        row(list, 1).performClick();
        assertEquals(Arrays.asList("回复", "Ta的主页", "删除评论", "取消"), menu());
        pick(0);
        View board = a.findViewById(R.id.VideoPlayer_EdtBoard);
        EditText edit = a.findViewById(R.id.VideoPlayer_ReplyEdt);
        assertEquals(View.VISIBLE, board.getVisibility());
        // The reply field's hint names the commenter being answered.
        assertTrue(waitUntil(() -> "回复@粉丝B".contentEquals(edit.getHint())));
        edit.setText("谢谢支持");
        ((ViewGroup) board).getChildAt(1).performClick();
        assertEquals(View.GONE, board.getVisibility());
        // The reply first appears in the row's model; idle() lets the row rebind, and its hint
        // then shows the owner-reply label with the text.
        assertTrue(waitUntil(() -> message(list, 1).getRly() != null));
        assertEquals("谢谢支持", message(list, 1).getRly().getCmt());
        idle();
        TextView hint = row(list, 1).findViewById(R.id.item_message_hint);
        assertEquals("主播回复：谢谢支持", hint.getText().toString());

        row(list, 1).performClick();
        assertEquals(Arrays.asList("Ta的主页", "删除回复", "删除评论", "取消"), menu());
        // Position 1 is now 删除回复. The reply goes away but the comment stays.
        pick(1);
        assertTrue(waitUntil(() -> message(list, 1).getRly() == null));
        assertEquals("好看", message(list, 1).getCmt());

        row(list, 1).performClick();
        // Position 2 deletes the comment, leaving only the header row and a count of 0.
        pick(2);
        TextView count = a.findViewById(R.id.VideoHeader_CommentCount);
        assertTrue(waitUntil(() -> list.getCount() == 1 && "评论 0".contentEquals(count.getText())));

        // the owner's own menu is share and cancel; cancel only closes it
        CommentMenuTest.more(a);
        assertEquals(Arrays.asList("分享", "取消"), menu());
        pick(1);
        later(300);
        // Cancel in the owner's more-menu closes the sheet and starts nothing.
        assertFalse(shadowOf(app).getLatestPopupWindow().isShowing());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void aViewerGetsAMenuOnlyOnOwnCommentsAndCancelOnlyCloses() {
        String owner = user("0013", "主播A");
        String other = user("0014", "路人");
        String me = signIn("0015", "粉丝B");
        String video = BackendServer.addVideo(owner, "日落");
        // Newest comes first, so the viewer's own comment is row 1 and the other user's is row 2.
        BackendServer.addComment(video, other, "别人的");
        BackendServer.addComment(video, me, "我的");
        NewVideoPlayerActivity a = open(video, owner, false).get();
        ListView list = a.findViewById(R.id.VideoPlayerContainer);
        assertTrue(waitUntil(() -> list.getCount() == 3));
        row(list, 2).performClick();
        // Tapping another user's comment shows no sheet at all.
        assertNull(shadowOf(app).getLatestPopupWindow());
        row(list, 1).performClick();
        assertEquals(Arrays.asList("删除评论", "取消"), menu());
        pick(1);
        assertFalse(shadowOf(app).getLatestPopupWindow().isShowing());
        row(list, 1).performClick();
        pick(0);
        assertTrue(waitUntil(() -> list.getCount() == 2));
        assertEquals("别人的", message(list, 1).getCmt());
        // The cancelled menu sent nothing, so exactly one delete request is in the log.
        int deletes = 0;
        for (String r : BackendServer.requests()) if (r.contains("/comment/Delete/")) deletes++;
        assertEquals(1, deletes);
    }

    static VideoMessageModel message(ListView list, int position) {
        return (VideoMessageModel) list.getItemAtPosition(position);
    }
}

/*
 * Checks the comment list on NewVideoPlayerActivity: the header fields, the comment count, paging
 * by dragging past the end, and pull-to-refresh. Position 0 of the list is the video header. With
 * 25 comments the first page shows 21 rows (header plus the 20 newest), and loading more brings it
 * to 26. drag sends a synthetic down-move-move-up gesture through dispatchTouchEvent.
 */
package com.elriza.showchat.comments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elriza.showchat.Model.UIModel.VideoMessageModel;
import com.elriza.showchat.R;
import com.elriza.showchat.UI.UserInfo.NewVideoPlayerActivity;

import org.junit.Test;

import backend.BackendServer;

public class CommentListTest extends CommentTestBase {
    @Test
    public void showsHeaderCountAndPages() {
        String owner = user("0001", "主播A");
        String fan = user("0002", "粉丝B");
        String video = BackendServer.addVideo(owner, "海边日落");
        // Comments are added oldest first, "评论0" through "评论24", so the newest is "评论24".
        for (int i = 0; i < 25; i++) BackendServer.addComment(video, fan, "评论" + i);
        NewVideoPlayerActivity a = open(video, owner, false).get();
        ListView list = a.findViewById(R.id.VideoPlayerContainer);
        TextView count = a.findViewById(R.id.VideoHeader_CommentCount);
        assertTrue(waitUntil(() -> list.getCount() == 21 && "评论 25".contentEquals(count.getText())));
        assertEquals("主播A", ((TextView) a.findViewById(R.id.Topbar_Title)).getText().toString());
        assertEquals("海边日落", ((TextView) a.findViewById(R.id.VideoHeader_Description)).getText().toString());
        assertEquals("1次播放", ((TextView) a.findViewById(R.id.VideoHeader_PlayCount)).getText().toString());
        TextView first = row(list, 1).findViewById(R.id.item_message_content);
        // Newest first: row 1 shows the commenter's nickname, a full-width colon and "评论24".
        assertTrue(waitUntil(() -> "粉丝B：评论24".contentEquals(first.getText())));

        // The list is scrolled to its last row before the upward drag, so the drag asks for the
        // next page. The remaining 5 older comments are appended and "评论0" ends up at position 25.
        row(list, list.getCount() - 1);
        drag(list, -200);
        assertTrue(waitUntil(() -> list.getCount() == 26));
        assertEquals("评论0", ((VideoMessageModel) list.getItemAtPosition(25)).getCmt());

        // A comment added on the server only shows after a pull down on the swipe layout from the
        // top. The refresh reloads just the first page, so the list returns to 21 rows with "新评论"
        // at position 1 and the count at 26.
        BackendServer.addComment(video, fan, "新评论");
        row(list, 0);
        drag(a.findViewById(R.id.swipe_layout), 300);
        assertTrue(waitUntil(() -> list.getCount() == 21 && "评论 26".contentEquals(count.getText())));
        assertEquals("新评论", ((VideoMessageModel) list.getItemAtPosition(1)).getCmt());
        assertTrue(!((SwipeRefreshLayout) a.findViewById(R.id.swipe_layout)).isRefreshing());
    }

    /** A finger moving dy pixels over the view and letting go. */
    static void drag(View v, float dy) {
        long t = SystemClock.uptimeMillis();
        // Starts 10 px inside the edge the finger moves away from. With height 800 and dy -200 the
        // points are 790, 740, 590, 590, so the gesture stays within the view.
        float x = v.getWidth() / 2f, y0 = dy > 0 ? 10 : v.getHeight() - 10;
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        float[] ys = {y0, y0 + dy / 4, y0 + dy, y0 + dy};
        for (int i = 0; i < ys.length; i++) {
            // Events are spaced 20 ms apart from the same down time and recycled after dispatch.
            MotionEvent e = MotionEvent.obtain(t, t + i * 20, actions[i], x, ys[i], 0);
            v.dispatchTouchEvent(e);
            e.recycle();
        }
    }
}

/*
 * Drives the video-chat bid queue screen against users, coins and bids seeded in BackendServer.
 * Each test opens VideoQueueActivity from the home screen or with a TargetGuid extra, then waits
 * for the RecyclerView to fill before it touches any row. On the owner's own queue, bids page in
 * highest first, and accepting one starts AVChatActivity. Another user's queue only shows the
 * bids. The last test binds the adapter by hand to check that a late profile answer never lands on
 * a reused row.
 */
package com.elriza.showchat.lists;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elriza.showchat.R;
import com.elriza.showchat.UI.Queue.VideoQueueActivity;
import com.elriza.showchat.YunXin.activity.AVChatActivity;
import com.elriza.showchat.adapter.QueueAdapter;
import com.netease.nimlib.sdk.avchat.AVChatManager;

import org.junit.Test;
import org.robolectric.Robolectric;

import backend.BackendServer;

public class QueueTest extends ListsTestBase {

    @Test
    public void ownQueuePagesAndAcceptPlacesVideoCall() {
        String owner = signIn("13900000001", "主播", 2);
        String last = null;
        for (int i = 0; i < 25; i++) {
            // Adding 1000 + i keeps each generated phone number eleven digits long and distinct; i
            // = 24 gives the last and highest bidder, at 124.
            last = BackendServer.addUser("1370000" + (1000 + i), "pw1234", "粉丝" + i, 1);
            // Every bidder gets coins, so accepting any row passes the balance check that the
            // second test trips.
            BackendServer.addCoins(last, 1000);
            BackendServer.addBid(last, owner, 100 + i);
        }
        VideoQueueActivity queue = open(home(), R.id.MainView_ChatHistory, VideoQueueActivity.class);
        RecyclerView list = queue.findViewById(R.id.Queue_RecyclerView);
        // Only the first 20 bids arrive at first; the drag to the bottom fetches the remaining 5.
        assertTrue(waitUntil(() -> list.getChildCount() == 20));
        drag(list, -6000);
        assertTrue(waitUntil(() -> list.getChildCount() == 25));
        // Row 0 holds the highest bid, 粉丝24's 124, which the price hint below shows as 12.
        View first = list.getChildAt(0);
        // Names are filled in by a later per-user profile request, hence the wait before reading
        // one.
        assertTrue(waitUntil(() -> "粉丝24".contentEquals(((TextView) first.findViewById(R.id.Queue_Name)).getText())));
        assertEquals("出价12个糖果/分钟", ((TextView) first.findViewById(R.id.Queue_PriceHint)).getText().toString());

        first.findViewById(R.id.Queue_ConfirmButton).performClick();
        // The call screen is started asynchronously, so wait for a queued intent before consuming
        // it.
        assertTrue(waitUntil(() -> shadowOf(queue).peekNextStartedActivity() != null));
        Intent call = nextStarted(queue);
        assertEquals(AVChatActivity.class.getName(), call.getComponent().getClassName());
        String account = BackendServer.imAccount(last);
        // The call targets the bidder's IM account as the backend reports it, not the user guid.
        assertEquals(account, call.getStringExtra("Account"));

        // The intent from the queue is replayed into a real AVChatActivity so that the call itself
        // is checked.
        AVChatActivity screen = Robolectric.buildActivity(AVChatActivity.class, call).setup().get();
        idle();
        assertEquals("通话中", ((TextView) screen.findViewById(R.id.AVChat_State)).getText().toString());
        // While the call is up, the bidder's account is among the manager's active chats.
        assertTrue(AVChatManager.getInstance().getActiveChats().containsValue(account));
        // Hanging up must both finish the screen and drop the account from the active chats.
        screen.findViewById(R.id.AVChat_HangUp).performClick();
        assertTrue(screen.isFinishing());
        assertFalse(AVChatManager.getInstance().getActiveChats().containsValue(account));
    }

    @Test
    public void bidderWithoutMoneyCannotBeCalled() {
        String owner = signIn("13900000002", "主播", 2);
        // This bidder has no coins at all, so the queue must refuse to call them.
        String poor = BackendServer.addUser("13700002000", "pw1234", "穷人", 1);
        BackendServer.addBid(poor, owner, 100);
        VideoQueueActivity queue = open(home(), R.id.MainView_ChatHistory, VideoQueueActivity.class);
        RecyclerView list = queue.findViewById(R.id.Queue_RecyclerView);
        assertTrue(waitUntil(() -> list.getChildCount() == 1));
        // One row means the empty hint is hidden.
        assertEquals(View.GONE, queue.findViewById(R.id.EmptyHint).getVisibility());
        list.getChildAt(0).findViewById(R.id.Queue_ConfirmButton).performClick();
        settle(100);
        assertEquals("对方账户余额不足，无法发起视频！", toast());
        // The refusal is only a toast: no call screen is started.
        assertNull(nextStarted(queue));
    }

    @Test
    public void othersQueueAfterBidIsReadOnly() {
        String owner = BackendServer.addUser("13900000003", "pw1234", "主播", 2);
        String me = signIn("13900000004", "我", 1);
        BackendServer.addBid(me, owner, 200);

        // Passing another user's guid as TargetGuid opens their queue instead of mine, and in
        // read-only form.
        VideoQueueActivity queue = Robolectric.buildActivity(VideoQueueActivity.class,
                new Intent(app, VideoQueueActivity.class).putExtra("TargetGuid", owner)).setup().get();
        RecyclerView list = queue.findViewById(R.id.Queue_RecyclerView);
        assertTrue(waitUntil(() -> list.getChildCount() == 1));
        assertEquals("向Ta请求视频的人", ((TextView) queue.findViewById(R.id.Topbar_Title)).getText().toString());
        View row = list.getChildAt(0);
        assertTrue(waitUntil(() -> "我".contentEquals(((TextView) row.findViewById(R.id.Queue_Name)).getText())));
        assertEquals("向Ta请求了视频聊天", ((TextView) row.findViewById(R.id.Queue_ActionHint)).getText().toString());
        assertEquals("出价20个糖果/分钟", ((TextView) row.findViewById(R.id.Queue_PriceHint)).getText().toString());
        View accept = row.findViewById(R.id.Queue_ConfirmButton);
        // performClick still runs the listener on an invisible view, so the null check at the end
        // shows the button does nothing, not merely that it is hidden.
        assertEquals(View.INVISIBLE, accept.getVisibility());
        accept.performClick();
        settle(100);
        assertNull(nextStarted(queue));
    }

    @Test
    public void recycledRowsShowOnlyTheirOwnUser() {
        String owner = signIn("13900000005", "主播", 2);
        String slow = BackendServer.addUser("13700004001", "pw1234", "慢粉", 1);
        BackendServer.addBid(slow, owner, 100);
        // The second bidder has an empty name and the same price, so the order of the two rows is
        // not fixed.
        BackendServer.addBid(BackendServer.addUser("13700004002", "pw1234", "", 1), owner, 100);
        // slow's profile answer is held back 2000 ms, well after its row has been rebound.
        BackendServer.delay("GetInfo/" + slow, 2000);
        VideoQueueActivity queue = open(home(), R.id.MainView_ChatHistory, VideoQueueActivity.class);
        RecyclerView list = queue.findViewById(R.id.Queue_RecyclerView);
        assertTrue(waitUntil(() -> list.getChildCount() == 2));
        QueueAdapter adapter = (QueueAdapter) list.getAdapter();
        // Because the bids are equal, slow's position is read from the last item: 1 if slow is
        // last, else 0.
        int at = slow.equals(adapter.getLastItem().getUserGuid()) ? 1 : 0;
        // A holder outside the list, bound by hand, so both positions pass through the very same
        // views.
        RecyclerView.ViewHolder row = adapter.onCreateViewHolder(list, 0);
        TextView name = row.itemView.findViewById(R.id.Queue_Name);
        // 慢粉's row, its profile still on the way, is reused for the bidder without a name
        adapter.onBindViewHolder(row, at);
        adapter.onBindViewHolder(row, 1 - at);
        sleep(2500); // past the late answer
        settle(200);
        // The late answer for slow must not overwrite the empty name of the user now bound.
        assertEquals("", name.getText().toString());
        adapter.onBindViewHolder(row, at);
        // Binding slow again shows its name once its profile arrives.
        assertTrue(waitUntil(() -> "慢粉".contentEquals(name.getText())));
        adapter.onBindViewHolder(row, 1 - at);
        settle(200);
        // An empty name clears the earlier text instead of leaving 慢粉 behind.
        assertEquals("", name.getText().toString());
    }
}

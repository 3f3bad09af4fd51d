/*
 * Exercises HomePageActivity, opened with a TargetGuid, against users and videos seeded in
 * BackendServer. The header is child 0 of the VideoGallery grid and holds the name, signature, sex
 * icon, status and the 视频聊天 bid button, so every helper reads it from there. The videos follow it,
 * 20 to a page. The bid popup is not part of the activity layout, so it is read from the latest
 * PopupWindow tracked by Robolectric's application shadow. Started screens are checked through the
 * intents queued on the activity shadow.
 */
package com.elriza.showchat.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.elriza.showchat.R;
import com.elriza.showchat.UI.Money.WalletActivity;
import com.elriza.showchat.UI.Queue.VideoQueueActivity;
import com.elriza.showchat.UI.UserInfo.HomePageActivity;
import com.elriza.showchat.UI.UserInfo.VideoPlayActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

/** A user's home page: header, the user's video grid, and the bid for a video chat. */
public class HomePageTest extends ProfileTestBase {

    private HomePageActivity open(String targetGuid) {
        // TargetGuid picks whose page opens; settle lets the header and first page of videos
        // arrive before tests read them.
        HomePageActivity page = Robolectric.buildActivity(HomePageActivity.class,
                new Intent(app, HomePageActivity.class).putExtra("TargetGuid", targetGuid)).setup().get();
        settle(300);
        return page;
    }

    private static View bidButton(HomePageActivity page) {
        // The bid button sits in the grid's header row, so this helper works only while the grid
        // shows its top.
        return ((RecyclerView) page.findViewById(R.id.VideoGallery)).getChildAt(0).findViewById(R.id.HomePage_QuaryOnline);
    }

    /** Taps 视频聊天 and waits for the owner's status and my balance to reach the bid popup. */
    private View bidPopup(HomePageActivity page) {
        bidButton(page).performClick();
        settle(300);
        // The popup's content view is reached through Robolectric's record of the latest
        // PopupWindow.
        return shadowOf(app).getLatestPopupWindow().getContentView();
    }

    @Test
    public void headerAndVideoGridWithRefreshLoadMoreAndOpen() {
        String owner = BackendServer.addUser("13900000001", "pw", "小红", 2);
        BackendServer.setProfile(owner, "唱歌跳舞", 0);
        List<String> videos = new ArrayList<>();
        // 25 videos make one full page of 20 plus 5 for the load-more step.
        for (int i = 0; i < 25; i++) videos.add(BackendServer.addVideo(owner, "v" + i));
        signIn("13800000011", "看客", 1);
        HomePageActivity page = open(owner);

        RecyclerView grid = page.findViewById(R.id.VideoGallery);
        View header = grid.getChildAt(0);
        assertEquals("小红", ((TextView) header.findViewById(R.id.HomePage_Name)).getText().toString());
        assertEquals("唱歌跳舞", ((TextView) header.findViewById(R.id.HomePage_Signature)).getText().toString());
        // Sex 2, given to addUser, shows the woman icon.
        assertEquals(R.drawable.sexicon_woman,
                shadowOf(((ImageView) header.findViewById(R.id.HomePage_SexIcon)).getDrawable()).getCreatedFromResId());
        assertEquals(View.VISIBLE, header.findViewById(R.id.HomePage_Status).getVisibility());
        assertEquals(View.VISIBLE, bidButton(page).getVisibility());
        // One header row plus the first page of 20 videos.
        assertEquals(1 + 20, grid.getAdapter().getItemCount());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // a frame: the grid is laid out
        grid.scrollBy(0, 100000); // to the end: the next page
        settle(300);
        // The second page adds the remaining 5, for 1 + 25 rows.
        assertEquals(1 + 25, grid.getAdapter().getItemCount());

        // Seeded after the first load, so only a refresh can show it; it becomes the newest video.
        String fresh = BackendServer.addVideo(owner, "new");
        grid.scrollBy(0, -100000); // back to the top, then pull down
        pull(page.findViewById(R.id.swipe_layout));
        settle(300);
        assertFalse(((SwipeRefreshLayout) page.findViewById(R.id.swipe_layout)).isRefreshing());
        // A refresh starts over from the first page, back to 1 + 20 rows, and drops the second
        // page.
        assertEquals(1 + 20, grid.getAdapter().getItemCount());

        // Child 1 is the first video after the header, the fresh one, since videos are listed
        // newest first.
        grid.getChildAt(1).performClick();
        Intent play = shadowOf(page).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(fresh, play.getStringExtra("VideoGuid"));
        assertEquals(owner, play.getStringExtra("OwnerGuid"));
        // isUser is false because the viewer is not the page's owner; the default of true makes a
        // missing extra fail.
        assertFalse(play.getBooleanExtra("isUser", true));
    }

    @Test
    public void ownPageHidesTheBid() {
        String me = signIn("13800000012", "我自己", 1);
        // On my own page the bid button is gone entirely, not just disabled.
        assertEquals(View.GONE, bidButton(open(me)).getVisibility());
    }

    @Test
    public void bidGoesIntoTheOwnersQueue() {
        String owner = BackendServer.addUser("13900000002", "pw", "小红", 2);
        String me = signIn("13800000013", "看客", 1);
        // 100 coins pass the balance check for the bid below.
        BackendServer.addCoins(me, 100);
        HomePageActivity page = open(owner);
        View popup = bidPopup(page);
        // With no bids yet, the popup proposes 1.
        assertEquals("1", ((TextView) popup.findViewById(R.id.OfficePrice_PriceEdt)).getText().toString());
        ((TextView) popup.findViewById(R.id.OfficePrice_PriceEdt)).setText("3");
        // A successful bid leads straight to the owner's queue, opened on the owner's guid.
        popup.findViewById(R.id.OfficePrice_Sure).performClick();
        settle(300);
        Intent queue = shadowOf(page).getNextStartedActivity();
        assertEquals(VideoQueueActivity.class.getName(), queue.getComponent().getClassName());
        assertEquals(owner, queue.getStringExtra("TargetGuid"));

        // the next look at the page shows my bid as the highest and proposes one more
        popup = bidPopup(page);
        // My bid of 3 is now the highest, so the popup proposes 3 + 1 = 4.
        assertEquals("4", ((TextView) popup.findViewById(R.id.OfficePrice_PriceEdt)).getText().toString());
        assertTrue(texts(popup).contains("目前有1人竞价"));
    }

    @Test
    public void lowBalanceOffersRechargeAndRefusedBidShowsAnError() {
        String owner = BackendServer.addUser("13900000003", "pw", "小红", 2);
        String me = signIn("13800000014", "看客", 1);
        HomePageActivity page = open(owner);
        View popup = bidPopup(page); // no coins at all
        // With zero coins the confirm button turns into 充值 and leads to the wallet.
        assertEquals("充值", ((Button) popup.findViewById(R.id.OfficePrice_Sure)).getText().toString());
        popup.findViewById(R.id.OfficePrice_Sure).performClick();
        assertEquals(WalletActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        BackendServer.addCoins(me, 5); // less than one minute at the lowest price
        popup = bidPopup(page);
        popup.findViewById(R.id.OfficePrice_Sure).performClick();
        settle(300);
        Dialog dialog = ShadowDialog.getLatestDialog();
        String shown = texts(dialog.getWindow().getDecorView());
        assertTrue(shown, shown.contains("您的余额不足！") && shown.contains("✘"));
        // The wallet intent was already consumed above, so null here means the refused bid started
        // nothing new.
        assertEquals(null, shadowOf(page).getNextStartedActivity());
    }
}

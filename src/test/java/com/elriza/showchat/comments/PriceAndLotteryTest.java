/*
 * Drives the video player's price dialog and its red-packet lottery through the app's UI, with
 * accounts, coins, videos, bids and packets set up on BackendServer. Each price test signs in a
 * viewer, opens an owner's video and taps the header's chat button (askPrice). It then reads the
 * dialog's hint, suggested price and balance line, or taps its button and checks which activity
 * starts. The lottery tests play a one-second video to its end (playToEnd), tap the popup's draw
 * button, and check the coins credited and the result the player returns when it is closed.
 */
package com.elriza.showchat.comments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.view.SurfaceHolder;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elriza.showchat.CustomView.SurfaceVideoView;
import com.elriza.showchat.Listener.DataCallback;
import com.elriza.showchat.R;
import com.elriza.showchat.UI.Money.WalletActivity;
import com.elriza.showchat.UI.Queue.VideoQueueActivity;
import com.elriza.showchat.UI.UserInfo.NewVideoPlayerActivity;
import com.elriza.showchat.account.VideoService;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;

import java.util.concurrent.atomic.AtomicBoolean;

import backend.BackendServer;

public class PriceAndLotteryTest extends CommentTestBase {
    @Test
    public void priceDialogShowsBalanceAndPricesAndABidOpensTheQueue() {
        String owner = user("0031", "主播A");
        String me = signIn("0032", "看客");
        BackendServer.addCoins(me, 100);
        NewVideoPlayerActivity a = open(BackendServer.addVideo(owner, "日落"), owner, false).get();
        // With 100 coins and no bids yet, the dialog is expected to suggest 2 against the start
        // price of 1 and to allow the bid.
        PopupWindow price = askPrice(a);
        assertEquals("起拍价:1秀币/分钟", text(price, R.id.OfficePrice_PriceHint));
        assertEquals("2", text(price, R.id.OfficePrice_PriceEdt));
        assertEquals("您的余额有100秀币，预计可视频时间5分钟", text(price, R.id.OfficePrice_BalanceHint));
        price.getContentView().findViewById(R.id.OfficePrice_Sure).performClick();
        // The bid goes out as a request before the queue page starts, so the test polls until a
        // started activity shows up.
        assertTrue(waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null));
        Intent queue = shadowOf(a).getNextStartedActivity();
        assertEquals(VideoQueueActivity.class.getName(), queue.getComponent().getClassName());
        assertEquals(owner, queue.getStringExtra("TargetGuid"));
        assertTrue(BackendServer.requests().contains("POST http://api.app.example/video/RequestChat"));
    }

    @Test
    public void aPastedPriceTooLongForAnIntIsCutToFiveDigits() {
        String owner = user("0042", "主播A");
        BackendServer.addCoins(signIn("0043", "看客"), 100);
        NewVideoPlayerActivity a = open(BackendServer.addVideo(owner, "日落"), owner, false).get();
        PopupWindow price = askPrice(a);
        EditText edit = price.getContentView().findViewById(R.id.OfficePrice_PriceEdt);
        ((ClipboardManager) a.getSystemService(Activity.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("", "12345678901234"));
        edit.selectAll();
        edit.onTextContextMenuItem(android.R.id.paste);
        // The field keeps only the first five digits, and 12345 coins a minute is more than the
        // 100 coins held, so the balance line now says the balance is too low.
        assertEquals("12345", edit.getText().toString());
        assertEquals("您的余额有100秀币，余额不足无法视频", text(price, R.id.OfficePrice_BalanceHint));
    }

    @Test
    public void lowBalanceOffersRecharge() {
        String owner = user("0033", "主播A");
        // This viewer has no coins, so the dialog turns its button into a recharge button instead
        // of a bid.
        signIn("0034", "看客");
        NewVideoPlayerActivity a = open(BackendServer.addVideo(owner, "日落"), owner, false).get();
        PopupWindow price = askPrice(a);
        Button sure = price.getContentView().findViewById(R.id.OfficePrice_Sure);
        assertEquals("充值", sure.getText().toString());
        sure.performClick();
        assertEquals(WalletActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // Leaving for the wallet also closes the dialog.
        assertFalse(price.isShowing());
    }

    @Test
    public void queuedBidsSetTheSuggestionAndABidBeyondTheBalanceIsRefused() {
        String owner = user("0037", "主播A");
        BackendServer.addCoins(signIn("0038", "先来的"), 100);
        AtomicBoolean bid = new AtomicBoolean();
        // A first viewer bids 3 straight through VideoService, without opening the player.
        VideoService.requestChat(owner, 3, app, new DataCallback<Integer>() {
            public void onStart() {}
            public void onSuccess(Integer place) { bid.set(true); }
        });
        // The test waits for that bid to land so the second viewer's dialog already counts it.
        assertTrue(waitUntil(bid::get));
        BackendServer.addCoins(signIn("0039", "后来的"), 15);
        NewVideoPlayerActivity a = open(BackendServer.addVideo(owner, "日落"), owner, false).get();
        PopupWindow price = askPrice(a);
        // The hint shows one bidder and the range 1-3, and the suggestion is one above the highest
        // bid, so 3 becomes 4.
        assertEquals("目前有1人竞价\n当前竞价:1-3秀币/分钟", text(price, R.id.OfficePrice_PriceHint));
        assertEquals("4", text(price, R.id.OfficePrice_PriceEdt));
        price.getContentView().findViewById(R.id.OfficePrice_Sure).performClick();
        // With only 15 coins, the bid at the suggested 4 is refused with a dialog and no queue
        // page opens.
        assertTrue(waitUntil(() -> dialogText().contains("您的余额不足！")));
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void lotteryDrawsThePendingRedPacketAndReturnsResult30() {
        String owner = user("0035", "主播A");
        String me = signIn("0036", "看客");
        String video = BackendServer.addVideo(owner, "日落");
        // One packet holding 50 in total, so the single draw shows 50.0 and credits 50 coins.
        BackendServer.setRedPackets(video, 1, 50);
        NewVideoPlayerActivity a = open(video, owner, true).get();
        PopupWindow packet = playToEnd(a);
        assertTrue(packet.isShowing());
        packet.getContentView().findViewById(R.id.RedPacket_Lottery_Btn).performClick();
        assertTrue(waitUntil(() -> "50.0".equals(text(packet, R.id.Redpacket_Money))));
        assertEquals(50, BackendServer.coins(me));

        // The first back press only closes the packet popup, and the second one finishes the
        // player.
        a.onBackPressed();
        assertFalse(packet.isShowing());
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());
        // Result code 30 with the video's guid in Vguid is what the home screen treats as the red
        // packet being used up.
        assertEquals(30, shadowOf(a).getResultCode());
        assertEquals(video, shadowOf(a).getResultIntent().getStringExtra("Vguid"));
    }

    @Test
    public void lotteryWaitsForLoginAndPacketsLeftGiveNoResult() {
        String owner = user("0040", "主播A");
        String video = BackendServer.addVideo(owner, "日落");
        BackendServer.setRedPackets(video, 2, 50);
        // Nobody is signed in yet, so reaching the end of the video shows no popup.
        assertNull(playToEnd(open(video, owner, true).get()));

        signIn("0041", "看客");
        NewVideoPlayerActivity a = open(video, owner, true).get();
        PopupWindow packet = playToEnd(a);
        packet.getContentView().findViewById(R.id.RedPacket_Lottery_Btn).performClick();
        // Two packets share 50, so one draw shows 25.0 and one packet is still left.
        assertTrue(waitUntil(() -> "25.0".equals(text(packet, R.id.Redpacket_Money))));
        packet.dismiss();
        ((ViewGroup) a.findViewById(R.id.Topbar_Title).getParent()).getChildAt(0).performClick();
        assertTrue(a.isFinishing());
        // A packet is still left, so no result is set and the home screen keeps its badge.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
    }

    /** The surface comes up, the (one second) video plays to its end; the popup then showing, or null. */
    static PopupWindow playToEnd(Activity a) {
        settle(100);
        // Every media source reports a length of 1000 ms, so advancing the clock by a second
        // reaches the end.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        SurfaceVideoView player = a.findViewById(R.id.VideoHeader_VideoFrame);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(player).getFakeSurfaceHolder();
        // The fake surface is announced to each registered callback by hand, since nothing draws
        // it under the test runner; playback waits for the surface.
        for (SurfaceHolder.Callback c : holder.getCallbacks()) c.surfaceCreated(holder);
        later(10);
        assertTrue(player.isPlaying());
        // After one more second of clock the video has ended, and any popup it raises is read
        // back.
        later(1000);
        return showing(a);
    }

    static PopupWindow showing(Activity a) {
        // This is the latest popup the application has seen, which may be an old one already
        // dismissed; so it is returned only while it is showing.
        PopupWindow popup = shadowOf(a.getApplication()).getLatestPopupWindow();
        return popup != null && popup.isShowing() ? popup : null;
    }

    /** Taps the header's 视频聊天 and waits for the price dialog. */
    static PopupWindow askPrice(Activity a) {
        settle(100);
        // The chat button is looked up inside BottomContainer_Head rather than on the whole
        // activity.
        a.findViewById(R.id.BottomContainer_Head).findViewById(R.id.VideoPlayer_QuaryFaceTime).performClick();
        assertTrue(waitUntil(() -> showing(a) != null));
        return showing(a);
    }

    static String text(PopupWindow popup, int id) {
        // Any view id read this way must be a TextView or one of its subclasses, such as EditText
        // or Button.
        return ((TextView) popup.getContentView().findViewById(id)).getText().toString();
    }
}

/*
 * Drives the video screen end to end: each test seeds users and a video in BackendServer, signs in
 * through AccountClient, taps the matching card on the home grid and builds VideoPlayActivity from
 * the intent that tap started. The tests cover playback and pause, gifts, red packets, the
 * more-sheet actions (share, report, block) and the bid dialog. The shared state is the player
 * list filled by the MediaPlayer create listener, the one home activity built per test, and the
 * last card intent, which later steps feed back to the home grid. Helpers move the main looper's
 * clock so that player completion, popup delays and animation timers fire.
 */
package com.elriza.showchat.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elriza.showchat.AppTestBase;
import com.elriza.showchat.CustomView.SheetPopup;
import com.elriza.showchat.CustomView.SurfaceVideoView;
import com.elriza.showchat.Model.Login.UserConfigRespBean;
import com.elriza.showchat.R;
import com.elriza.showchat.UI.LoginReg.LoginActivity;
import com.elriza.showchat.UI.MainEnterActivity;
import com.elriza.showchat.UI.Money.WalletActivity;
import com.elriza.showchat.UI.Queue.VideoQueueActivity;
import com.elriza.showchat.UI.UserInfo.HomePageActivity;
import com.elriza.showchat.UI.UserInfo.VideoPlayActivity;
import com.elriza.showchat.account.AccountClient;
import com.elriza.showchat.account.SystemSetupSync;
import com.elriza.showchat.util.HttpUtils;
import com.elriza.showchat.util.PrefsStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import backend.BackendServer;

/**
 * The video screen as a user reaches it: a tap on a card of the home grid opens VideoPlayActivity
 * with the card's extras; Robolectric's MediaPlayer stands in for the device's player, and the
 * test creates the surface as the window would.
 */
public class VideoPlayTest extends AppTestBase {
    /**
     * The first number owns the seeded video. The second is the usual viewer. signIn registers
     * either one again before logging in.
     */
    static final String OWNER_PHONE = "13900000001", ME_PHONE = "13900000002";
    /**
     * Filled by the create listener in seed in creation order, so index 0 is the first player the
     * screen made once its surface exists.
     */
    final List<MediaPlayer> players = new ArrayList<>();
    Application app;
    /**
     * Built on the first openFromHome call of a test and reused after that. Its grid is where
     * red-packet results and block reloads are checked.
     */
    MainEnterActivity home;
    /**
     * The intent from the most recent card tap. Tests read its extras and hand it back to the home
     * grid as the request of an activity result.
     */
    Intent cardIntent;
    String owner, video;

    @Before
    public void seed() {
        app = RuntimeEnvironment.getApplication();
        // Every data source reports 5000 ms, so later(6000) after startSurface carries playback
        // past its end and fires completion.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(5000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        owner = BackendServer.addUser(OWNER_PHONE, "pw123456", "小雨", 2);
        video = BackendServer.addVideo(owner, "海边的日落");
    }

    @Test
    public void opensPlaysAndPauses() throws Exception {
        String fan = signIn("13900000003");
        BackendServer.addCoins(fan, 50);
        // The reward is posted straight to the endpoint with the fan's session key, so the video
        // already carries a reward total of 30 when the viewer opens it.
        HttpUtils.post("http://api.app.example/video/Reward", "{\"Uguid\":\"" + fan + "\",\"Vguid\":\"" + video
                + "\",\"Amount\":30,\"Key\":\"" + BackendServer.sessionKey(fan) + "\"}");
        signIn(ME_PHONE);
        VideoPlayActivity play = openFromHome(video);
        assertEquals("小雨", text(play, R.id.VideoPlay_Name));
        assertEquals("1", text(play, R.id.VideoPlay_PlayCount_Text));
        assertEquals("海边的日落", text(play, R.id.VideoPlay_Signature));
        assertEquals("30", text(play, R.id.VideoPlay_Reward_Tv));
        assertTrue(play.findViewById(R.id.VideoPlay_Rewardlayout).isShown());

        SurfaceVideoView surface = startSurface(play);
        MediaPlayer player = players.get(0);
        assertTrue(shadowOf(player).getSourceUri().toString().startsWith("http://api.app.example/media/seed-"));
        assertTrue(player.isPlaying());
        ((MediaPlayer.OnBufferingUpdateListener) ReflectionHelpers.getField(player, "mOnBufferingUpdateListener"))
                .onBufferingUpdate(player, 100);
        // The buffering listener is read from the player's field by reflection and given 100
        // percent; that report is what hides the cover.
        assertEquals(View.GONE, play.findViewById(R.id.VideoPlay_Cover).getVisibility());

        // A tap on the surface toggles the player. Pausing shows the play-status overlay and the
        // next tap hides it again.
        surface.performClick();
        assertFalse(player.isPlaying());
        assertEquals(View.VISIBLE, play.findViewById(R.id.play_status).getVisibility());
        surface.performClick();
        assertTrue(player.isPlaying());
        assertEquals(View.GONE, play.findViewById(R.id.play_status).getVisibility());
    }

    @Test
    public void ownerOpensHomePage() {
        signIn(ME_PHONE);
        VideoPlayActivity play = openFromHome(video);
        // The owner's area opens the profile screen and passes the owner's guid as TargetGuid.
        play.findViewById(R.id.VideoPlay_UserContent).performClick();
        Intent next = shadowOf(play).getNextStartedActivity();
        assertEquals(HomePageActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(owner, next.getStringExtra("TargetGuid"));
    }

    @Test
    public void giftIsChargedAndAnimated() {
        String me = signIn(ME_PHONE);
        BackendServer.addCoins(me, 100);
        VideoPlayActivity play = openFromHome(video);
        startSurface(play);
        // Reward_Button opens the reward board. Picking a gift then shows a confirmation popup and
        // pauses the video first.
        play.findViewById(R.id.Reward_Button).performClick();
        assertTrue(play.findViewById(R.id.Reward_BoardContainer).isShown());
        play.findViewById(R.id.Reward_Candy).performClick();
        assertEquals("您将送给小雨一个糖果哦！", ((TextView) popup(R.id.Reward_Hint)).getText().toString());
        assertFalse(players.get(0).isPlaying());

        popup(R.id.Reward_Sure).performClick();
        // The candy costs 10 here: the balance goes from 100 to 90. The gift image then shows and
        // the popup closes.
        assertTrue(waitUntil(() -> BackendServer.coins(me) == 90));
        View gift = play.findViewById(R.id.GiftAnimationImage);
        assertTrue(waitUntil(() -> gift.getVisibility() == View.VISIBLE));
        assertNull(popup(R.id.Reward_Sure));
        // The gift animation is hidden once 3000 ms of looper time have run.
        later(3000);
        assertEquals(View.GONE, gift.getVisibility());
    }

    @Test
    public void giftErrors() {
        // too low a balance: the code's message, nothing charged
        signIn(ME_PHONE);
        VideoPlayActivity play = openFromHome(video);
        // This viewer has 0 coins, so confirming the crown ends in the balance message, closes the
        // popup and charges nothing.
        play.findViewById(R.id.Reward_Crown).performClick();
        popup(R.id.Reward_Sure).performClick();
        assertTrue(waitUntil(() -> "您的余额不足，再去充点钱！".equals(toast())));
        assertNull(popup(R.id.Reward_Sure));
        assertEquals(0, BackendServer.coins(PrefsStore.getGuid(app)));

        // logged out: login first, no reward board
        PrefsStore.clearUserConfig(app);
        // Once the stored config is cleared, a gift tap opens login with its back button instead
        // of the reward board.
        play.findViewById(R.id.Reward_Flower).performClick();
        Intent next = shadowOf(play).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("IsShowBackBtn", false));
        assertNull(popup(R.id.Reward_Sure));
    }

    @Test
    public void redPacketDrawnOnFirstCompletion() {
        // One packet worth 50 makes the card pass isShowRedPacket as true.
        BackendServer.setRedPackets(video, 1, 50);
        String me = signIn(ME_PHONE);
        VideoPlayActivity play = openFromHome(video);
        assertTrue(cardIntent.getBooleanExtra("isShowRedPacket", false));
        startSurface(play);
        // 6000 ms passes the 5000 ms duration, so completion opens the draw popup.
        later(6000);
        View draw = popup(R.id.RedPacket_Lottery_Btn);
        assertNotNull(draw);
        draw.performClick();
        TextView money = (TextView) popup(R.id.Redpacket_Money);
        assertTrue(waitUntil(() -> money.isShown()));
        // A single packet gives its whole 50, shown as "50.0", and the same 50 is credited as
        // coins.
        assertEquals("50.0", money.getText().toString());
        assertEquals(50, BackendServer.coins(me));

        // The first back only closes the packet popup. The second finishes with result code 30 and
        // the video's guid, because no packets are left.
        play.onBackPressed();
        assertNull(popup(R.id.Redpacket_Money));
        play.onBackPressed();
        assertTrue(play.isFinishing());
        assertEquals(30, shadowOf(play).getResultCode());
        assertEquals(video, shadowOf(play).getResultIntent().getStringExtra("Vguid"));
        // the home grid takes the result and takes the packet off the card
        View mark = ((ViewGroup) home.findViewById(R.id.VideoGallery)).getChildAt(0).findViewById(R.id.video_item_redpacket);
        // Only one video is seeded, so child 0 of the grid is this video's card.
        assertEquals(View.VISIBLE, mark.getVisibility());
        // The result is handed to home against the card's intent, and the card's packet mark then
        // hides.
        shadowOf(home).receiveResult(cardIntent, 30, shadowOf(play).getResultIntent());
        assertTrue(waitUntil(() -> mark.getVisibility() == View.GONE));
    }

    @Test
    public void redPacketRules() {
        // no packet on the card: completion shows nothing, back leaves without a result
        String other = BackendServer.addVideo(owner, "第二个");
        // The second video has two packets worth 20 together. The draw below shows "10.0".
        BackendServer.setRedPackets(other, 2, 20);
        signIn(ME_PHONE);
        VideoPlayActivity play = openFromHome(video);
        // The first video has no packets, so the extra is false and completion shows no popup.
        assertFalse(cardIntent.getBooleanExtra("isShowRedPacket", true));
        startSurface(play);
        later(6000);
        assertNull(popup(R.id.RedPacket_Lottery_Btn));
        play.onBackPressed();
        assertNull(shadowOf(play).getResultIntent());

        // packets left after my draw: no result 30; a second completion does not reopen the popup
        play = openFromHome(other);
        startSurface(play);
        later(6000);
        popup(R.id.RedPacket_Lottery_Btn).performClick();
        TextView money = (TextView) popup(R.id.Redpacket_Money);
        assertTrue(waitUntil(() -> money.isShown()));
        assertEquals("10.0", money.getText().toString());
        play.onBackPressed();
        // A tap on the frame plays the video again. The second completion must not offer another
        // draw.
        play.findViewById(R.id.VideoPlay_VideoFrame).performClick();
        later(6000);
        assertNull(popup(R.id.RedPacket_Lottery_Btn));
        play.onBackPressed();
        // A packet is still left on this video, so leaving sets no result at all.
        assertNull(shadowOf(play).getResultIntent());
    }

    @Test
    public void shareAndReport() {
        signIn(ME_PHONE);
        VideoPlayActivity play = openFromHome(video);
        play.findViewById(R.id.TopBar_More).performClick();
        // Item 0 of the sheet shares: a chooser wraps a send intent whose text ends with the share
        // link for this video.
        tapSheetItem(0);
        Intent chooser = shadowOf(play).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("http://api.app.example/share/=" + video));
        assertTrue(send.getStringExtra(Intent.EXTRA_SUBJECT).contains("小雨"));

        play.findViewById(R.id.TopBar_More).performClick();
        // Item 1 opens the report choices. The second tap at position 1 picks the type that the
        // backend records as RpType.
        tapSheetItem(1);
        tapSheetItem(1);
        assertTrue(waitUntil(() -> BackendServer.reports().size() == 1));
        Map<String, Object> report = BackendServer.reports().get(0);
        assertEquals(video, report.get("VideoGuid"));
        assertEquals("广告骚扰", report.get("RpType"));
        assertTrue(waitUntil(() -> dialogText().contains("提交成功")));
    }

    @Test
    public void blockOwnerReloadsHome() {
        String another = BackendServer.addUser("13900000004", "pw123456", "阿杰", 1);
        String kept = BackendServer.addVideo(another, "阿杰的视频");
        String me = signIn(ME_PHONE);
        VideoPlayActivity play = openFromHome(video);
        ViewGroup grid = home.findViewById(R.id.VideoGallery);
        assertEquals(2, grid.getChildCount());
        play.findViewById(R.id.TopBar_More).performClick();
        // Item 2 blocks the owner. The block reaches the filters, a dialog confirms it, and 3000
        // ms later the screen finishes and home drops the owner's card.
        tapSheetItem(2);
        assertTrue(waitUntil(() -> BackendServer.filters(me).contains(owner)));
        assertTrue(waitUntil(() -> dialogText().contains("已经屏蔽该用户")));
        later(3000);
        assertTrue(play.isFinishing());
        assertTrue(waitUntil(() -> grid.getChildCount() == 1));
        grid.getChildAt(0).performClick();
        assertEquals(kept, shadowOf(home).getNextStartedActivity().getStringExtra("VideoGuid"));
    }

    @Test
    public void bidOpensQueue() throws Exception {
        String me = signIn(ME_PHONE);
        BackendServer.addCoins(me, 100);
        // The price endpoint is held back 1000 ms, so the hint fills while the balance line is
        // still empty, as checked below.
        BackendServer.delay("/account/price/", 1000); // the owner's status answers before my balance
        VideoPlayActivity play = openFromHome(video);
        play.findViewById(R.id.VideoPlay_QuaryOnline).performClick();
        TextView hint = (TextView) popup(R.id.OfficePrice_PriceHint);
        TextView balance = (TextView) popup(R.id.OfficePrice_BalanceHint);
        assertTrue(waitUntil(() -> hint.getText().length() > 0));
        assertEquals("", balance.getText().toString());
        assertTrue(waitUntil(() -> balance.getText().length() > 0));
        assertEquals("出价", ((TextView) popup(R.id.OfficePrice_Sure)).getText().toString());
        assertEquals("最低出价1个糖果/分钟", hint.getText().toString());
        EditText price = (EditText) popup(R.id.OfficePrice_PriceEdt);
        assertEquals("2", price.getText().toString());
        assertEquals("您的余额有100秀币，预计可视频时间5分钟", balance.getText().toString());
        price.setText("3");
        popup(R.id.OfficePrice_Sure).performClick();
        assertTrue(waitUntil(() -> shadowOf(play).peekNextStartedActivity() != null));
        Intent next = shadowOf(play).getNextStartedActivity();
        assertEquals(VideoQueueActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(owner, next.getStringExtra("TargetGuid"));
        assertTrue(HttpUtils.get("http://api.service.example/User/Status/" + owner).contains("\"MaxPrice\":30"));
    }

    @Test
    public void bidRules() {
        // a bid below the minimum stays in the dialog; too low a balance for the bid: the code's message
        String me = signIn(ME_PHONE);
        BackendServer.addCoins(me, 15);
        VideoPlayActivity play = openFromHome(video);
        play.findViewById(R.id.VideoPlay_QuaryOnline).performClick();
        TextView hint = (TextView) popup(R.id.OfficePrice_PriceHint);
        TextView balance = (TextView) popup(R.id.OfficePrice_BalanceHint);
        assertTrue(waitUntil(() -> hint.getText().length() > 0 && balance.getText().length() > 0));
        EditText price = (EditText) popup(R.id.OfficePrice_PriceEdt);
        // A price of 0 is below the minimum. It only raises a toast and leaves the dialog open.
        price.setText("0");
        popup(R.id.OfficePrice_Sure).performClick();
        assertEquals("出价不能低于最低定价哦!", toast());
        assertNotNull(popup(R.id.OfficePrice_Sure));
        // A bid of 2 with 15 coins fails on the balance check and opens no queue.
        price.setText("2");
        popup(R.id.OfficePrice_Sure).performClick();
        assertTrue(waitUntil(() -> dialogText().contains("您的余额不足！")));
        assertNull(shadowOf(play).getNextStartedActivity());

        // no money at all: recharge opens the wallet
        BackendServer.addCoins(me, -15);
        // With the balance at 0 the dialog's button reads as recharge and opens the wallet.
        play.findViewById(R.id.VideoPlay_QuaryOnline).performClick();
        settle(300);
        assertEquals("充值", ((TextView) popup(R.id.OfficePrice_Sure)).getText().toString());
        popup(R.id.OfficePrice_Sure).performClick();
        assertEquals(WalletActivity.class.getName(), shadowOf(play).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void bidWithoutDetail() {
        // the video went away after the grid loaded: the detail fails, the owner is still known from the card
        signIn(ME_PHONE);
        openFromHome(video);
        // A copy of the card intent with an unknown VideoGuid makes the detail request fail on a
        // fresh screen.
        Intent gone = new Intent(cardIntent).putExtra("VideoGuid", "gone");
        VideoPlayActivity play = Robolectric.buildActivity(VideoPlayActivity.class, gone).setup().get();
        assertTrue(waitUntil(() -> "视频获取失败，请稍后再试哦！".equals(toast())));
        play.findViewById(R.id.VideoPlay_QuaryOnline).performClick();
        TextView hint = (TextView) popup(R.id.OfficePrice_PriceHint);
        assertTrue(waitUntil(() -> hint.getText().length() > 0));
        assertEquals("最低出价1个糖果/分钟", hint.getText().toString());
    }

    @Test
    public void ownVideoHasNoBidOrGift() {
        signIn(OWNER_PHONE);
        VideoPlayActivity play = openFromHome(video);
        // When the viewer is the owner, the card sets isUser. Bid and gift are hidden and the
        // sheet keeps one item.
        assertTrue(cardIntent.getBooleanExtra("isUser", false));
        assertFalse(play.findViewById(R.id.VideoPlay_QuaryOnline).isShown());
        assertFalse(play.findViewById(R.id.Reward_Button).isShown());
        play.findViewById(R.id.TopBar_More).performClick();
        ListView sheet = (ListView) popup(R.id.sheet_listview);
        assertEquals(1, sheet.getAdapter().getCount());
    }

    /** The sheet is one popup for the whole process: close it as the user would before the screen goes. */
    @After
    public void closeSheet() {
        // SheetPopup.getInstance returns one popup for the process, so a sheet left open would
        // carry into the next test.
        SheetPopup.getInstance(app).dismiss();
    }

    // --- helpers

    /** Signs in through the login endpoint as the login screen does and keeps the session. */
    String signIn(String phone) {
        // The display name is "我" plus the number's last two digits: "13900000002" gives "我02".
        // The guid from addUser is returned.
        String guid = BackendServer.addUser(phone, "pw123456", "我" + phone.substring(9), 1);
        PrefsStore.saveUserConfig((UserConfigRespBean) AccountClient.login(phone, "pw123456", null, app), app);
        return guid;
    }

    /** The home grid (with the app config fetched at launch) and a tap on the card of the video. */
    VideoPlayActivity openFromHome(String videoGuid) {
        // On the first call, the app config is fetched and awaited until the money UI is no longer
        // hidden, and only then is home built.
        if (home == null) {
            SystemSetupSync.fetchAppConfig(app);
            assertTrue(waitUntil(() -> !PrefsStore.isMoneyUiHidden(app)));
            home = Robolectric.buildActivity(MainEnterActivity.class).setup().get();
        }
        ViewGroup grid = home.findViewById(R.id.VideoGallery);
        assertTrue(waitUntil(() -> grid.getChildCount() > 0));
        Intent intent = null;
        // Cards are tapped in turn until one starts an intent with the wanted VideoGuid.
        // getNextStartedActivity consumes each intent, so earlier taps leave nothing behind. If no
        // card matches, the assert below fails.
        for (int i = 0; i < grid.getChildCount() && intent == null; i++) {
            grid.getChildAt(i).performClick();
            Intent started = shadowOf(home).getNextStartedActivity();
            if (started != null && videoGuid.equals(started.getStringExtra("VideoGuid"))) intent = started;
        }
        assertNotNull(intent);
        cardIntent = intent;
        VideoPlayActivity play = Robolectric.buildActivity(VideoPlayActivity.class, intent).setup().get();
        // A filled play count means the detail call has answered. The extra 200 ms lets the
        // follow-up posts settle.
        assertTrue(waitUntil(() -> text(play, R.id.VideoPlay_PlayCount_Text).length() > 0));
        settle(200);
        return play;
    }

    /** The window creates the video's surface; the player then prepares and starts. */
    SurfaceVideoView startSurface(Activity play) {
        SurfaceVideoView view = play.findViewById(R.id.VideoPlay_VideoFrame);
        // Each callback registered on the fake holder gets surfaceCreated. idle then runs the
        // prepare and start work queued on the main looper.
        for (SurfaceHolder.Callback c : shadowOf(view).getFakeSurfaceHolder().getCallbacks())
            c.surfaceCreated(view.getHolder());
        idle();
        return view;
    }

    void tapSheetItem(int position) {
        // The 400 ms wait lets the sheet come up. The list is measured and laid out so its rows
        // exist, and the click passes the position as the id.
        later(400);
        ListView list = (ListView) popup(R.id.sheet_listview);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        later(400);
    }

    /** A view of the popup window shown last, or null when it is closed or has no such view. */
    static View popup(int id) {
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Returns null both when no popup has been shown and when the last one has been dismissed.
        return window == null || !window.isShowing() ? null : window.getContentView().findViewById(id);
    }

    /** Lets the main looper's clock run on (player, popup delays, animations). */
    static void later(long millis) {
        // Advances the main looper's clock by the given time and runs every task that falls due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static String toast() {
        // Toasts here use a custom view, so the text comes from its Toast_Content view. Returns
        // null when no toast has been shown.
        if (ShadowToast.getLatestToast() == null) return null;
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.Toast_Content)).getText().toString();
    }

    static String dialogText() {
        // Gives "" when no dialog exists, so contains checks simply stay false until one appears.
        return ShadowDialog.getLatestDialog() == null ? "" : texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    static String texts(View v) {
        StringBuilder out = new StringBuilder();
        // Walks depth-first and puts each TextView's text on its own line.
        if (v instanceof TextView) out.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.append(texts(((ViewGroup) v).getChildAt(i)));
        return out.toString();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}

/*
 * Exercises the home screen, MainEnterActivity, against BackendServer: the paged video grid, the
 * side drawer, entries that need a login, red badges and the check of an ended session. Each test
 * seeds users, videos, bids or notices on BackendServer, builds the activity with start(), and
 * then clicks, scrolls, pulls or sends broadcasts. It waits with waitUntil for the async loads and
 * checks views, started intents and the logged requests. Sign-ins go through login(), which stores
 * the session the app reads, while bid() acts for a second user with its own key and leaves the
 * app's session alone. The last test calls the ListFetcher methods directly through fetch().
 */
package com.elriza.showchat.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elriza.showchat.AppTestBase;
import com.elriza.showchat.Model.Login.UserConfigRespBean;
import com.elriza.showchat.R;
import com.elriza.showchat.UI.LoginReg.LoginActivity;
import com.elriza.showchat.UI.MainEnterActivity;
import com.elriza.showchat.UI.Money.IncomeActivity;
import com.elriza.showchat.UI.Money.WalletActivity;
import com.elriza.showchat.UI.Queue.ChatHistoryActivity;
import com.elriza.showchat.UI.Queue.NotifyMsgActivity;
import com.elriza.showchat.UI.Queue.SearchActivity;
import com.elriza.showchat.UI.Queue.VideoQueueActivity;
import com.elriza.showchat.UI.UserInfo.AppSettingActivity;
import com.elriza.showchat.UI.UserInfo.UserInfoEdtActivity;
import com.elriza.showchat.UI.UserInfo.UserWorksActivity;
import com.elriza.showchat.UI.UserInfo.VideoPlayActivity;
import com.elriza.showchat.Listener.ApiCallback;
import com.elriza.showchat.Model.UIModel.ChatHistoryModel;
import com.elriza.showchat.Model.UIModel.HomePager_VideoModel;
import com.elriza.showchat.Model.UIModel.QueueModel;
import com.elriza.showchat.Model.UIModel.SearchModel;
import com.elriza.showchat.Model.UIModel.UserStatusModel;
import com.elriza.showchat.account.AccountClient;
import com.elriza.showchat.account.ListFetcher;
import com.elriza.showchat.account.SystemSetupSync;
import com.elriza.showchat.api.UserService;
import com.elriza.showchat.util.HttpUtils;
import com.elriza.showchat.util.LogoutHelper;
import com.elriza.showchat.util.PrefsStore;
import com.elriza.showchat.widget.TwoColumnDecoration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

/** The home screen: grid, player, drawer, guarded entries, badges and session check. */
public class HomeScreenTest extends AppTestBase {
    /**
     * The application all broadcasts, sign-ins and fetches in these tests go through.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void gridRefreshesAndLoadsTheNextPageAtTheEnd() {
        String owner = BackendServer.addUser("13800000001", "pw1234", "Ann", 2);
        List<String> videos = new ArrayList<>();
        // Twenty-five videos make one full first page of 20 and a second page of 5.
        for (int i = 0; i < 25; i++) videos.add(BackendServer.addVideo(owner, "v" + i));
        MainEnterActivity home = start().get();
        RecyclerView grid = home.findViewById(R.id.VideoGallery);
        SwipeRefreshLayout swipe = home.findViewById(R.id.chat_swipe_layout);
        assertTrue(waitUntil(() -> grid.getChildCount() == 20 && !swipe.isRefreshing()));
        // newest first; the card shows the thumbnail the stand-in serves
        assertEquals(videos.get(24), guidAt(grid, 0));
        ImageView thumb = grid.getChildAt(0).findViewById(R.id.video_item_thumb);
        // The thumbnail counts as loaded only once the ImageView holds a bitmap.
        assertTrue(waitUntil(() -> thumb.getDrawable() instanceof BitmapDrawable));

        // The grid has to lay out its new items before the scroll can reach its end.
        frame();
        grid.scrollBy(0, 100000);
        // Scrolling to the end loads the 5 remaining videos, and the oldest one, added first, ends
        // up at position 24.
        assertTrue(waitUntil(() -> grid.getChildCount() == 25));
        assertEquals(videos.get(0), guidAt(grid, 24));

        grid.scrollBy(0, -100000);
        // Only the requests made after this count are searched, so the check sees the refresh
        // alone and not the first load.
        int before = BackendServer.requests().size();
        pull(swipe);
        assertTrue(swipe.isRefreshing());
        // Pulling to refresh starts again from page 0 and cuts the grid back to 20 items.
        assertTrue(waitUntil(() -> grid.getChildCount() == 20 && !swipe.isRefreshing()));
        assertTrue(BackendServer.requests().subList(before, BackendServer.requests().size()).toString()
                .contains("GET http://api.service.example/video/List/0/0/"));
    }

    @Test
    public void theRightColumnGetsTheFullOuterSpacing() {
        String owner = BackendServer.addUser("13800000001", "pw1234", "Ann", 2);
        for (int i = 0; i < 2; i++) BackendServer.addVideo(owner, "v" + i);
        RecyclerView grid = start().get().findViewById(R.id.VideoGallery);
        assertTrue(waitUntil(() -> grid.getChildCount() == 2));
        Rect offsets = new Rect();
        // With a spacing of 20, the item at position 1 (the right column) gets half the spacing,
        // 10, on its inner left side and the full 20 on top, right and bottom; no
        // RecyclerView.State is needed here.
        new TwoColumnDecoration(20).getItemOffsets(offsets, grid.getChildAt(1), grid, null);
        assertEquals(new Rect(10, 20, 20, 20), offsets);
    }

    @Test
    public void emptyRefreshToastsAndAnEmptyNextPageEndsQuietly() {
        MainEnterActivity home = start().get();
        // With no videos at all, the first load shows a toast and still ends the refresh spinner.
        assertTrue(waitUntil(() -> ShadowToast.getLatestToast() != null));
        assertEquals("没有更多视频了，赶紧去发视频吧!", toastText());
        assertFalse(((SwipeRefreshLayout) home.findViewById(R.id.chat_swipe_layout)).isRefreshing());

        ShadowToast.reset();
        String owner = BackendServer.addUser("13800000001", "pw1234", "Ann", 2);
        for (int i = 0; i < 20; i++) BackendServer.addVideo(owner, "v" + i);
        // This broadcast makes the home screen reload the grid; the 20 new videos fill exactly one
        // page.
        app.sendBroadcast(new Intent("com.chatshow.Brocast_RefreshViewData"));
        RecyclerView grid = home.findViewById(R.id.VideoGallery);
        assertTrue(waitUntil(() -> grid.getChildCount() == 20));
        frame();
        grid.scrollBy(0, 100000);
        settle(300);
        // The scroll asks for page 1, which is empty, so the grid stays at 20 and no toast is
        // shown.
        assertTrue(BackendServer.requests().toString().contains("GET http://api.service.example/video/List/1/"));
        assertEquals(20, grid.getChildCount());
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void tapOnACardOpensThePlayerAndItsResultClearsTheRedPacket() {
        String owner = BackendServer.addUser("13800000001", "pw1234", "Ann", 2);
        String vguid = BackendServer.addVideo(owner, "v");
        BackendServer.setRedPackets(vguid, 2, 20);
        MainEnterActivity home = start().get();
        RecyclerView grid = home.findViewById(R.id.VideoGallery);
        assertTrue(waitUntil(() -> grid.getChildCount() == 1));
        // A video with red packets left shows the packet mark on its card.
        assertEquals(View.VISIBLE, grid.getChildAt(0).findViewById(R.id.video_item_redpacket).getVisibility());

        grid.getChildAt(0).performClick();
        Intent play = shadowOf(home).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(vguid, play.getStringExtra("VideoGuid"));
        assertEquals(owner, play.getStringExtra("OwnerGuid"));
        assertTrue(play.getStringExtra("VideoThumbUrl").startsWith("http://api.app.example/media/"));
        // The card opens the player for someone else's video and asks it to show the red packet.
        assertFalse(play.getBooleanExtra("isUser", true));
        assertTrue(play.getBooleanExtra("isShowRedPacket", false));

        // Result code 30 with the video's guid, as the player returns after the last packet is
        // drawn, hides the card's packet mark.
        shadowOf(home).receiveResult(play, 30, new Intent().putExtra("Vguid", vguid));
        assertTrue(waitUntil(() -> grid.getChildAt(0).findViewById(R.id.video_item_redpacket).getVisibility() == View.GONE));
    }

    @Test
    public void drawerShowsTheUserAndBackClosesItFirst() {
        BackendServer.addUser("13800000001", "pw1234", "Ann", 2);
        login("13800000001", "pw1234");
        // The app config must be saved before the home screen starts, because the wallet entry's
        // visibility is read from it.
        SystemSetupSync.fetchAppConfig(app);
        assertTrue(waitUntil(() -> PrefsStore.getAppConfig(app) != null));
        ActivityController<MainEnterActivity> c = start();
        MainEnterActivity home = c.get();
        // the stand-in's config shows the money entries
        assertEquals(View.VISIBLE, home.findViewById(R.id.Slidemenu_WalletBtn).getVisibility());
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        home.findViewById(R.id.MainView_UserAvatar).performClick();
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        TextView name = home.findViewById(R.id.Slidemenu_UserName);
        TextView id = home.findViewById(R.id.Slidemenu_UserId);
        ImageView sex = home.findViewById(R.id.Slidemenu_SexIcon);
        ImageView avatar = home.findViewById(R.id.Slidemenu_useravatar);
        // The test waits for the avatar bitmap and the name, since the user's details arrive after
        // the drawer opens.
        assertTrue(waitUntil(() -> avatar.getDrawable() instanceof BitmapDrawable && name.getText().length() > 0));
        assertEquals("Ann", name.getText().toString());
        assertTrue(id.getText().toString().matches("ID:\\d+"));
        assertEquals(View.VISIBLE, sex.getVisibility());
        // Ann was added with 2 as the last argument, and the drawer shows the woman icon for her.
        assertEquals(R.drawable.sexicon_woman, shadowOf(sex.getDrawable()).getCreatedFromResId());
        assertEquals(View.VISIBLE, home.findViewById(R.id.Slidemenu_EdtIcon).getVisibility());

        // logged out, the header goes back to its empty state on the next resume
        new LogoutHelper().logout(app, false);
        // The header is reread only on resume, so the activity goes through pause and resume after
        // the logout.
        c.pause().resume();
        settle(200);
        assertEquals("", name.getText().toString());
        assertEquals("", id.getText().toString());
        assertEquals(View.GONE, sex.getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.Slidemenu_EdtIcon).getVisibility());

        // The first back press closes the open drawer, and only the second one finishes the
        // activity.
        home.onBackPressed();
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void guardedEntryAsksForLoginThenOpensTheAskedPage() {
        BackendServer.addUser("13800000001", "pw1234", "Ann", 2);
        MainEnterActivity home = start().get();
        home.findViewById(R.id.Slidemenu_WorksBtn).performClick();
        Intent toLogin = shadowOf(home).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
        // The login page opened from a guarded entry shows a back button.
        assertTrue(toLogin.getBooleanExtra("IsShowBackBtn", false));

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
        ((EditText) login.findViewById(R.id.Edt_Account)).setText("13800000001");
        ((EditText) login.findViewById(R.id.Edt_Password)).setText("pw1234");
        login.findViewById(R.id.Btn_Sumbit).performClick();
        // The main looper is idled 500 ms on each poll so that the login's callbacks and the
        // finish can run.
        assertTrue(waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return login.isFinishing();
        }));
        Intent next = shadowOf(login).getNextStartedActivity();
        // On success the login page opens the home screen again with an intent that carries the
        // page asked for.
        assertEquals(MainEnterActivity.class.getName(), next.getComponent().getClassName());

        MainEnterActivity home2 = Robolectric.buildActivity(MainEnterActivity.class, next).setup().get();
        // The new home screen opens the page named in that intent, here the works page, right
        // after setup.
        assertEquals(UserWorksActivity.class.getName(), shadowOf(home2).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void entriesOpenTheirPagesAtOnceWhenLoggedInAndOnlySearchWhenLoggedOut() {
        // The two arrays are paired by index, so each entry id must stay at the same position as
        // the page it opens.
        int[] ids = {R.id.MainView_ChatHistory, R.id.Slidemenu_UserContent, R.id.Slidemenu_NotifyBtn, R.id.Slidemenu_WalletBtn,
                R.id.Slidemenu_InComeBtn, R.id.Slidemenu_ChatHistoryBtn, R.id.Slidemenu_WorksBtn, R.id.Slidemenu_SettingBtn};
        Class<?>[] pages = {VideoQueueActivity.class, UserInfoEdtActivity.class, NotifyMsgActivity.class, WalletActivity.class,
                IncomeActivity.class, ChatHistoryActivity.class, UserWorksActivity.class, AppSettingActivity.class};
        ActivityController<MainEnterActivity> c = start();
        MainEnterActivity home = c.get();
        // no app config yet: wallet and income stay hidden
        assertEquals(View.GONE, home.findViewById(R.id.Slidemenu_WalletBtn).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.Slidemenu_InComeBtn).getVisibility());
        home.findViewById(R.id.Slidemenu_SearchBar).performClick();
        // Search needs no login, so it opens at once.
        assertEquals(SearchActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        for (int id : ids) {
            home.findViewById(id).performClick();
            assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
        // the login was left without signing in: nothing opens later
        c.pause().resume();
        BackendServer.addUser("13800000001", "pw1234", "Ann", 2);
        login("13800000001", "pw1234");
        // Signing in outside the login page and resuming also starts nothing, because no request
        // for a page is pending.
        c.pause().resume();
        assertNull(shadowOf(home).getNextStartedActivity());

        for (int i = 0; i < ids.length; i++) {
            home.findViewById(ids[i]).performClick();
            assertEquals(pages[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void badgesFollowTheQueueAndTheLocalNoticesAndTheBroadcasts() {
        String me = BackendServer.addUser("13800000001", "pw1234", "Ann", 2);
        String other = BackendServer.addUser("13800000002", "pw1234", "Bob", 1);
        BackendServer.addCoins(other, 1000);
        login("13800000001", "pw1234");
        ActivityController<MainEnterActivity> c = start();
        MainEnterActivity home = c.get();
        View queueDot = home.findViewById(R.id.MainView_ChatQ_RedPoint);
        View noticeDot = home.findViewById(R.id.MainView_UserAvatar_RedPoint);
        assertEquals(View.GONE, queueDot.getVisibility());
        // The notice dot starts INVISIBLE rather than GONE, unlike the queue dot.
        assertEquals(View.INVISIBLE, noticeDot.getVisibility());

        bid(other, "13800000002", me);
        BackendServer.addNotice(me, 5, "打赏通知", "Bob打赏了你", null);
        // a push notification makes the app fetch the notices and send com.chatshow.NotifyRecNew
        app.sendBroadcast(new Intent("com.alibaba.sdk.android.push.RECEIVE").putExtra("type", "notification"));
        assertTrue(waitUntil(() -> queueDot.getVisibility() == View.VISIBLE && noticeDot.getVisibility() == View.VISIBLE));
        assertEquals(R.drawable.slidemenu_notify_hasmsg,
                shadowOf(((ImageView) home.findViewById(R.id.SlideMenu_NotifyImg)).getDrawable()).getCreatedFromResId());

        // opening the queue remembers its newest entry
        home.findViewById(R.id.MainView_ChatHistory).performClick();
        // Opening the queue hides its dot at once, and it stays hidden after a resume because the
        // newest entry was stored.
        assertEquals(View.GONE, queueDot.getVisibility());
        c.pause().resume();
        settle(200);
        assertEquals(View.GONE, queueDot.getVisibility());

        // a new bid shows the dot again, and a refresh broadcast reloads the grid
        BackendServer.addVideo(me, "new");
        // A second bid is newer than the stored entry, so the NotifyRecNew broadcast shows the dot
        // again.
        bid(other, "13800000002", me);
        app.sendBroadcast(new Intent("com.chatshow.NotifyRecNew"));
        assertTrue(waitUntil(() -> queueDot.getVisibility() == View.VISIBLE));
        app.sendBroadcast(new Intent("com.chatshow.Brocast_RefreshViewData"));
        RecyclerView grid = home.findViewById(R.id.VideoGallery);
        // After the refresh broadcast the grid holds the one video Ann has just added.
        assertTrue(waitUntil(() -> grid.getChildCount() == 1));
    }

    @Test
    public void anEndedSessionLogsTheUserOutOnStart() {
        String guid = BackendServer.addUser("13800000001", "pw1234", "Ann", 2);
        login("13800000001", "pw1234");
        // The session is dropped on BackendServer only, so the app still believes it is signed in
        // until it checks on start.
        BackendServer.dropSession(guid);
        MainEnterActivity home = start().get();
        assertTrue(waitUntil(home::isFinishing));
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("IsShowBackBtn", false));
        // The stored guid is cleared as part of the logout.
        assertEquals("", PrefsStore.getGuid(app));
    }

    @Test
    public void listFetcherReadsTheListsOfTheOtherScreens() {
        String me = BackendServer.addUser("13800000001", "pw1234", "Ann", 2);
        String bob = BackendServer.addUser("13800000002", "pw1234", "老王 Bob", 1);
        BackendServer.addCoins(bob, 1000);
        for (int i = 0; i < 3; i++) BackendServer.addVideo(bob, "v" + i);
        BackendServer.recordChat(me, bob);
        login("13800000001", "pw1234");
        // Bob's bid of 100, sent with his own key, is what the queue and status lists below
        // report.
        bid(bob, "13800000002", me);

        List<QueueModel> queue = fetch(cb -> ListFetcher.fetchQueue(0, 0, app, "", cb));
        assertEquals(bob, queue.get(0).getUserGuid());
        assertEquals(100, queue.get(0).getPrice());
        String max = fetch(cb -> ListFetcher.fetchMaxQueueTime(app, cb));
        // The max queue time is the queue's first entry's order as a string.
        assertEquals(String.valueOf(queue.get(0).getOrder()), max);
        List<ChatHistoryModel> chats = fetch(cb -> ListFetcher.fetchChatHistory(0, 0, app, cb));
        assertEquals(bob, chats.get(0).getUserGuid());
        // The search matches across the space in Bob's name, with the text between "老王" and "Bob".
        List<SearchModel> found = fetch(cb -> ListFetcher.searchUsers("王 B", app, cb));
        assertEquals(bob, found.get(0).getUserGuid());
        UserStatusModel status = fetch(cb -> ListFetcher.fetchUserStatus(me, app, cb));
        assertEquals(1, status.getQueueCount());
        assertEquals(100, status.getMaxPrice());
        List<HomePager_VideoModel> videos = fetch(cb -> ListFetcher.fetchHomeVideos(0, 0, bob, app, cb));
        assertEquals(3, videos.size());
        // Page 1 after the order of the second video returns only the third one, so paging
        // continues after the given order.
        List<HomePager_VideoModel> more = fetch(cb -> ListFetcher.fetchHomeVideos(1, videos.get(1).getOrder(), bob, app, cb));
        assertEquals(videos.get(2).getVideoGuid(), more.get(0).getVideoGuid());
        assertEquals(1, more.size());
    }

    /** Runs one ListFetcher call and waits for its answer on the main thread. */
    @SuppressWarnings("unchecked")
    private static <T> T fetch(java.util.function.Consumer<ApiCallback<T>> call) {
        // A one-slot array lets the anonymous callback hand its answer back to this method.
        Object[] answer = new Object[1];
        call.accept(new ApiCallback<T>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(T t) {
                answer[0] = t;
            }

            @Override
            public void onError(int code) {
                // An error stores the Integer code, so the wait ends on failure as well as on
                // success.
                answer[0] = code;
            }
        });
        // A success that delivers null never ends the wait, and the assertion then fails.
        assertTrue(waitUntil(() -> answer[0] != null));
        return (T) answer[0];
    }

    private ActivityController<MainEnterActivity> start() {
        // setup() takes the activity through create, start and resume, and the settle lets the
        // first loads begin.
        ActivityController<MainEnterActivity> c = Robolectric.buildActivity(MainEnterActivity.class).setup();
        settle(200);
        return c;
    }

    /** Signs in as the login screen does and keeps the session; returns the user's guid. */
    private String login(String phone, String password) {
        // The null third argument and the cast follow how the login screen calls AccountClient;
        // saveUserConfig stores the session the app reads afterwards.
        UserConfigRespBean user = (UserConfigRespBean) AccountClient.login(phone, password, null, app);
        UserService.saveUserConfig(user, app);
        return user.getGuid();
    }

    /** Another user bids for a video chat with owner (their own session, not the app's). */
    private void bid(String bidder, String phone, String owner) {
        // The bidder logs in separately to get its own key, so its password must be pw1234, as
        // every user in these tests is given.
        UserConfigRespBean b = (UserConfigRespBean) AccountClient.login(phone, "pw1234", null, app);
        // Every bid is posted with a price of 100.
        HttpUtils.post("http://api.app.example/video/RequestChat",
                "{\"Mguid\":\"" + bidder + "\",\"Oguid\":\"" + owner + "\",\"Price\":100,\"Key\":\"" + b.getKey() + "\"}");
    }

    private static String guidAt(RecyclerView grid, int position) {
        // Clicking the card starts the player, and its VideoGuid extra names the card's video;
        // this uses up that started intent.
        grid.getChildAt(position).performClick();
        Activity home = (Activity) grid.getContext();
        return shadowOf(home).getNextStartedActivity().getStringExtra("VideoGuid");
    }

    private static String toastText() {
        // The toast uses a custom view, so its text is read from Toast_Content.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.Toast_Content)).getText().toString();
    }

    /** Lets the next frame draw (layouts after data changes). */
    private static void frame() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** A finger drags the list down from its top. */
    private static void pull(View swipe) {
        // All events share one down time and carry event times offset by their y position.
        long t = SystemClock.uptimeMillis();
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
        // The finger goes down at y 50, moves in steps of 30 from 60 to 630 (twenty moves), and
        // lifts at 650 at 700 ms.
        for (int y = 60; y <= 650; y += 30)
            swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, 100, 650, 0));
    }
}

/*
 * Checks the sports list and the follow and fan pager against data seeded in BackendServer.
 * Screens are built directly with Robolectric and then polled with until(), because their lists
 * fill only after setup. A drag on a refresh layout reloads data that was seeded after the first
 * load. page() reaches a pager page's ListView through the fragment manager, using the tag
 * FragmentPagerAdapter gives each page.
 */
package com.elriza.showchat.lists;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elriza.showchat.R;
import com.elriza.showchat.UI.Queue.FocusQueueActivity;
import com.elriza.showchat.UI.Queue.SportsQueueActivity;
import com.elriza.showchat.UI.UserInfo.HomePageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import backend.BackendServer;

public class SportsFocusTest extends ListsTestBase {

    @Test
    public void sportsListFromStandInAndPullRefresh() {
        signIn("13900000031", "球迷", 1);
        BackendServer.addSport("足球联赛", "周六 20:00 开赛", "http://sports.example/1");
        SportsQueueActivity screen = Robolectric.buildActivity(SportsQueueActivity.class,
                new Intent(app, SportsQueueActivity.class)).setup().get();
        ListView list = screen.findViewById(R.id.Sports_ListView);
        assertTrue(until(() -> list.getChildCount() == 1));
        assertEquals("足球联赛", text(list.getChildAt(0), R.id.SportsItem_Title));
        assertEquals("周六 20:00 开赛", text(list.getChildAt(0), R.id.SportsItem_Description));
        // Opening the screen also posts an activity-log request, which the backend records.
        assertTrue(until(() -> BackendServer.requests().contains("POST https://203.0.113.10/System/ActiveLog")));

        // Added after the first load, so it can only appear through the refresh.
        BackendServer.addSport("篮球决赛", "周日 19:30", "http://sports.example/2");
        // A 300 px downward drag on the swipe layout triggers the reload.
        drag(screen.findViewById(R.id.swipe_layout), 300);
        assertTrue(until(() -> list.getChildCount() == 2));
        // The new item is appended after the existing one, at index 1.
        assertEquals("篮球决赛", text(list.getChildAt(1), R.id.SportsItem_Title));
    }

    @Test
    public void followAndFanTabsWithCounts() {
        String me = signIn("13900000032", "我", 1);
        String a = BackendServer.addUser("13700030001", "pw1234", "阿甲", 2);
        String b = BackendServer.addUser("13700030002", "pw1234", "阿乙", 1);
        String c = BackendServer.addUser("13700030003", "pw1234", "阿丙", 2);
        BackendServer.follow(me, a);
        BackendServer.follow(me, b);
        BackendServer.follow(a, me);
        FocusQueueActivity screen = Robolectric.buildActivity(FocusQueueActivity.class,
                new Intent(app, FocusQueueActivity.class)).setup().get();
        TextView follows = screen.findViewById(R.id.FocusQueue_FocusTv), fans = screen.findViewById(R.id.FocusQueue_FansTv);
        assertTrue(until(() -> "关注2".equals(follows.getText().toString())));
        assertEquals("粉丝1", fans.getText().toString());

        ViewPager pager = screen.findViewById(R.id.FocusViewPager);
        ListView followList = page(screen, 0);
        // The most recent follow comes first: 阿乙 at row 0, 阿甲 at row 1.
        assertTrue(until(() -> followList.getChildCount() == 2
                && "阿甲".equals(text(followList.getChildAt(1), R.id.item_search_result_name))));
        assertEquals("阿乙", text(followList.getChildAt(0), R.id.item_search_result_name));
        // Tapping a row opens that user's home page with their guid as TargetGuid.
        followList.performItemClick(followList.getChildAt(1), 1, 1);
        Intent home = nextStarted(screen);
        assertEquals(HomePageActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(a, home.getStringExtra("TargetGuid"));

        // The fans tab moves the pager to page 1 and clears the follows tab's background.
        fans.performClick();
        assertEquals(1, pager.getCurrentItem());
        assertNull(follows.getBackground());
        ListView fanList = page(screen, 1);
        assertTrue(until(() -> fanList.getChildCount() == 1
                && "阿甲".equals(text(fanList.getChildAt(0), R.id.item_search_result_name))));

        // a pull on a page reloads it and the tab counts
        BackendServer.follow(c, me);
        // With 阿丙 now a fan, the reload shows 粉丝2 and puts the newest fan, 阿丙, first.
        drag((View) fanList.getParent(), 300);
        assertTrue(until(() -> "粉丝2".equals(fans.getText().toString()) && fanList.getChildCount() == 2
                && "阿丙".equals(text(fanList.getChildAt(0), R.id.item_search_result_name))));
    }

    /** The list of the pager's page (FragmentPagerAdapter tags each page's fragment with its position). */
    static ListView page(FocusQueueActivity screen, int position) {
        // A one-element array lets the lambda store the fragment it finds, since captured locals
        // must be effectively final.
        Fragment[] page = new Fragment[1];
        // Polls until the fragment is attached and its view exists, because the pager adds page
        // fragments after the activity's setup.
        assertTrue(until(() -> (page[0] = screen.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.FocusViewPager + ":" + position)) != null
                && page[0].getView() != null));
        return page[0].getView().findViewById(R.id.FocusList_ListView);
    }
}

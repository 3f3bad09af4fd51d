/*
 * Checks UserWorksActivity, the signed-in user's own video grid, against videos seeded in
 * BackendServer and given states with reviewVideo. A row shows a state label only while its video
 * is waiting or refused. The same list is stored through ChatDao in the same newest-first order. A
 * pull on the refresh layout fetches new states and updates both the labels and the stored
 * statuses. Tapping a row opens VideoPlayActivity as the owner.
 */
package com.elriza.showchat.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elriza.showchat.Model.UIModel.UserWorksModel;
import com.elriza.showchat.R;
import com.elriza.showchat.UI.UserInfo.UserWorksActivity;
import com.elriza.showchat.UI.UserInfo.VideoPlayActivity;
import com.elriza.showchat.database.ChatDao;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.List;

import backend.BackendServer;

/** My works: the grid of my videos with their review states. */
public class UserWorksTest extends ProfileTestBase {

    private UserWorksActivity open() {
        UserWorksActivity works = Robolectric.buildActivity(UserWorksActivity.class).setup().get();
        // settle lets the works load, and the 100 ms idle lets the grid lay out its rows so
        // getChildAt finds them.
        settle(300);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return works;
    }

    private static View label(RecyclerView grid, int i) {
        return grid.getChildAt(i).findViewById(R.id.UserWork_Status);
    }

    private static String state(RecyclerView grid, int i) {
        View v = label(grid, i);
        // A hidden label counts as no state and reads as an empty string.
        return v.getVisibility() == View.VISIBLE ? ((TextView) v).getText().toString() : "";
    }

    private static Intent open(UserWorksActivity works, RecyclerView grid, int i) {
        grid.getChildAt(i).performClick();
        // The click must start VideoPlayActivity; consuming the intent here gives each call its
        // own.
        Intent play = shadowOf(works).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), play.getComponent().getClassName());
        return play;
    }

    @Test
    public void myWorksWithReviewStatesRefreshAndOpen() {
        String me = signIn("13800000021", "作者", 1);
        String published = BackendServer.addVideo(me, "第一条");
        String waiting = BackendServer.addVideo(me, "第二条");
        // State 0 shows as 等待审核 and -1 as 审核未过; the first video gets no reviewVideo call and shows
        // no label.
        BackendServer.reviewVideo(waiting, 0);
        String refused = BackendServer.addVideo(me, "第三条");
        BackendServer.reviewVideo(refused, -1);
        UserWorksActivity works = open();

        RecyclerView grid = works.findViewById(R.id.VideoGallery);
        assertEquals(3, grid.getAdapter().getItemCount()); // newest first
        // Newest first puts the refused video at 0 and the one never passed to reviewVideo at 2.
        assertEquals("审核未过", state(grid, 0));
        assertEquals("等待审核", state(grid, 1));
        assertEquals("", state(grid, 2));
        assertEquals(View.GONE, works.findViewById(R.id.EmptyHint).getVisibility());
        List<UserWorksModel> stored = ChatDao.getUserWorks(app);
        assertEquals(3, stored.size());
        // The stored list keeps the grid's order, so index 1 is the waiting video with status 0.
        assertEquals(waiting, stored.get(1).getVideoGuid());
        assertEquals(0, stored.get(1).getStatus());

        BackendServer.reviewVideo(waiting, 1);
        pull(works.findViewById(R.id.swipe_layout));
        settle(300);
        // The refresh asks for the states with a POST, which the backend records.
        assertTrue(BackendServer.requests().contains("POST http://api.app.example/video/States"));
        // State 1 hides the label, the refused label at 0 stays, and the stored status becomes 1.
        assertEquals("", state(grid, 1));
        assertEquals("审核未过", state(grid, 0));
        assertEquals(1, ChatDao.getUserWorks(app).get(1).getStatus());

        Intent play = open(works, grid, 1);
        assertEquals(waiting, play.getStringExtra("VideoGuid"));
        assertEquals(me, play.getStringExtra("OwnerGuid"));
        // As the owner, isUser is true; sharing is on for the video given state 1 and off for the
        // refused one at 0.
        assertTrue(play.getBooleanExtra("isUser", false));
        assertTrue(play.getBooleanExtra("IsShareEnable", false));
        assertEquals(published, open(works, grid, 2).getStringExtra("VideoGuid"));
        assertFalse(open(works, grid, 0).getBooleanExtra("IsShareEnable", true));
    }

    @Test
    public void noWorksShowsTheHint() {
        signIn("13800000022", "新人", 1);
        UserWorksActivity works = open();
        assertEquals(0, ((RecyclerView) works.findViewById(R.id.VideoGallery)).getAdapter().getItemCount());
        // With no videos the grid is empty and the hint is shown.
        assertEquals(View.VISIBLE, works.findViewById(R.id.EmptyHint).getVisibility());
    }
}

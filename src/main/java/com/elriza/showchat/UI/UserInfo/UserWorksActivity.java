/*
 * Shows the signed-in user's videos in a two-column grid and opens a player screen when one is
 * tapped. On create, a background thread reads stored works from ChatDao; if it finds any, it
 * posts them to the adapter on the UI thread, otherwise it asks VideoService.fetchMyVideos and
 * then reads ChatDao again. Separately, loadWorks fetches a map of video states and hands it to
 * the adapter's updateStatus. It runs once on create and again on each pull-to-refresh, and it
 * stops the refresh spinner however the call ends.
 */
package com.elriza.showchat.UI.UserInfo;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elriza.showchat.Listener.ApiCallback;
import com.elriza.showchat.Listener.OnItemClickListener;
import com.elriza.showchat.Model.UIModel.UserWorksModel;
import com.elriza.showchat.R;
import com.elriza.showchat.UI.BaseActivity;
import com.elriza.showchat.adapter.UserWorksAdapter;
import com.elriza.showchat.account.VideoService;
import com.elriza.showchat.database.ChatDao;
import com.elriza.showchat.util.DensityUtil;
import com.elriza.showchat.util.PrefsStore;
import com.elriza.showchat.widget.TwoColumnDecoration;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class UserWorksActivity extends BaseActivity {
    RecyclerView videoGallery;
    UserWorksAdapter adapter;
    List<UserWorksModel> works;
    /**
     * Set to this in onCreate and used as the Context inside the anonymous callbacks; it is null
     * until onCreate runs.
     */
    UserWorksActivity activity;
    View emptyHint;
    /**
     * Built while the activity is constructed, so it is bound to the main thread's Looper and its
     * posted runnables run on the UI thread.
     */
    Handler uiHandler = new Handler();
    private SwipeRefreshLayout swipeLayout;
    OnItemClickListener<UserWorksModel> itemClickListener = new OnItemClickListener<UserWorksModel>() {
        @Override
        public void onItemClick(final UserWorksModel work, int position) {
            // OwnerGuid is the current user's guid from PrefsStore, not a field of the tapped
            // work; sharing is enabled only when the work's status equals 1.
            startActivity(new Intent(activity, VideoPlayActivity.class)
                    .putExtra("VideoGuid", work.getVideoGuid())
                    .putExtra("VideoThumbUrl", work.getVideoThumbUrl())
                    .putExtra("OwnerGuid", PrefsStore.getGuid(activity))
                    .putExtra("isUser", true)
                    .putExtra("IsShareEnable", work.getStatus() == 1));

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_works);
        activity = this;
        emptyHint = findView(R.id.EmptyHint);
        videoGallery = findView(R.id.VideoGallery);
        // The 10 dp spacing is converted to pixels for the current screen density before it is
        // given to TwoColumnDecoration.
        videoGallery.setLayoutManager(new GridLayoutManager(this, 2));
        videoGallery.addItemDecoration(new TwoColumnDecoration(DensityUtil.dpToPx(10, this)));
        works = new ArrayList<>();
        adapter = new UserWorksAdapter(activity, works);
        adapter.setItemClickListener(itemClickListener);
        videoGallery.setAdapter(adapter);
        initSwipeLayout();
        // Show the locally stored works; fetch them from the server when none are stored
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The database read runs on the worker thread; every adapter and view change below
                // is posted to uiHandler instead of being made here.
                final List<UserWorksModel> savedWorks = ChatDao.getUserWorks(activity);
                // A null or empty result both count as no stored works and lead to the server
                // fetch.
                if (savedWorks != null && savedWorks.size() > 0) {
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            adapter.setWorks(savedWorks);
                        }
                    });
                } else {
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            VideoService.fetchMyVideos(activity, new ApiCallback() {
                                @Override
                                public void onStart() {

                                }

                                @Override
                                public void onSuccess(Object o) {
                                    // The works are read again from ChatDao rather than taken from
                                    // the callback argument, which this code ignores.
                                    List<UserWorksModel> storedWorks = ChatDao.getUserWorks(activity);
                                    if (storedWorks != null) {
                                        adapter.setWorks(storedWorks);
                                    }
                                    // The empty hint is only updated on the fetch path; when
                                    // stored works were found, its visibility is left as the
                                    // layout sets it.
                                    if (adapter.getItemCount() == 0) {
                                        emptyHint.setVisibility(View.VISIBLE);
                                    } else {
                                        emptyHint.setVisibility(View.GONE);
                                    }
                                }

                                @Override
                                public void onError(int code) {
                                    // A failed fetch gives the same hint rule, so the hint also
                                    // shows after an error when nothing is in the list.
                                    if (adapter.getItemCount() == 0) {
                                        emptyHint.setVisibility(View.VISIBLE);
                                    } else {
                                        emptyHint.setVisibility(View.GONE);
                                    }
                                }
                            });
                        }
                    });
                }
            }
        }).start();
        // Called without waiting for the thread above, so updateStatus may run against whichever
        // list the adapter holds at that moment, possibly still empty.
        loadWorks();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Needs setContentView to have run first, because it looks up swipe_layout in the inflated
     * layout.
     */
    void initSwipeLayout() {
        swipeLayout = findView(R.id.swipe_layout);
        swipeLayout.setColorSchemeResources(R.color.SwipProgressColor, R.color.Swip_Colors_Blue, R.color.Swip_Colors_Green,
                R.color.Swip_Colors_Orange);
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadWorks();
            }
        });
    }

    void loadWorks() {
        // Both callbacks only stop the spinner if it is showing; the first call from onCreate
        // starts no spinner, so there is nothing to stop then.
        VideoService.fetchVideoStates(activity, new ApiCallback<Map<String, Integer>>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(Map<String, Integer> states) {

                adapter.updateStatus(states);
                if (swipeLayout.isRefreshing()) {
                    swipeLayout.setRefreshing(false);
                }
            }

            @Override
            public void onError(int code) {
                if (swipeLayout.isRefreshing()) {
                    swipeLayout.setRefreshing(false);
                }
            }
        });
    }
}

/*
 * Shows the sports schedule in a ListView backed by SportsListAdapter, with pull-to-refresh that
 * loads it again. loadSports uses the isLoading flag so a swipe during a fetch does not start a
 * second request. Both callbacks clear that flag and stop the spinner. initSwipeRefresh must run
 * before loadSports because loadSports uses swipeLayout.
 */
package com.elriza.showchat.UI.Queue;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.ListView;

import com.elriza.showchat.Listener.DataCallback;
import com.elriza.showchat.Model.UIModel.SportsModel;
import com.elriza.showchat.R;
import com.elriza.showchat.UI.BaseActivity;
import com.elriza.showchat.adapter.SportsListAdapter;
import com.elriza.showchat.api.MessageApi;
import com.elriza.showchat.utils.ActivityStatUtils;

import java.util.List;

public class SportsQueueActivity extends BaseActivity {

    SportsQueueActivity activity;

    ListView sportsListView;
    SportsListAdapter sportsAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sports_queue);
        activity = this;
        sportsAdapter = new SportsListAdapter(activity);
        sportsListView = findView(R.id.Sports_ListView);
        sportsListView.setAdapter(sportsAdapter);
        // 初始化下拉刷新
        initSwipeRefresh();
        // 加载赛程
        loadSports();
        // Records the visit after the first load has been started; the load itself runs
        // asynchronously.
        ActivityStatUtils.recordVisit();
    }

    //刷新控件
    SwipeRefreshLayout swipeLayout;

    void initSwipeRefresh() {
        swipeLayout = findView(R.id.swipe_layout);
        swipeLayout.setColorSchemeResources(R.color.SwipProgressColor,
                R.color.Swip_Colors_Blue,
                R.color.Swip_Colors_Green,
                R.color.Swip_Colors_Orange);
        // A pull gesture goes through the same loadSports guard, so a pull made while loading is
        // ignored.
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // 更新数据
                loadSports();
            }
        });
    }

    // 标记正在加载数据
    private boolean isLoading;

    // 加载赛程信息
    void loadSports() {
        // While a fetch is running, further calls return without doing anything until one of the
        // callbacks clears the flag.
        if (!isLoading) {
            swipeLayout.setRefreshing(true);
            isLoading = true;
            MessageApi.fetchSports(activity, new DataCallback<List<SportsModel>>() {
                @Override
                public void onStart() {
                }

                @Override
                public void onSuccess(List<SportsModel> result) {
                    // A null or empty result leaves the adapter's previous rows in place, so an
                    // empty refresh does not clear the list.
                    if (result != null && result.size() > 0) {
                        sportsAdapter.setData(result);
                    }
                    swipeLayout.setRefreshing(false);
                    isLoading = false;
                }

                @Override
                public void onError(int errCode) {
                    // On an error the spinner stops and the flag is cleared, so the next pull can
                    // try again; the list is left unchanged.
                    swipeLayout.setRefreshing(false);
                    isLoading = false;
                }
            });
        }
    }
}

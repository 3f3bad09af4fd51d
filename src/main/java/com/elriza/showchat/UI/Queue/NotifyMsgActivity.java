/*
 * Shows notifications with pull-to-refresh, load-more and live updates. onCreate loads the first
 * page, syncs local data and registers a receiver for new-notification broadcasts, which trigger
 * the same refresh as a pull. refreshMessages fetches notices and passes them to the adapter with
 * mode 1, while loadMoreMessages pages from a local id with mode 0. Both share the loading flag,
 * so only one request runs at a time.
 */
package com.elriza.showchat.UI.Queue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.ListView;

import com.elriza.showchat.Listener.ApiCallback;
import com.elriza.showchat.Listener.LoadMoreScrollListener;
import com.elriza.showchat.Model.HttpModel.NotifyModel;
import com.elriza.showchat.R;
import com.elriza.showchat.UI.BaseActivity;
import com.elriza.showchat.adapter.NotifyAdapter;
import com.elriza.showchat.account.ApiClient;

import java.util.List;

/**
 * 通知列表的显示
 */
public class NotifyMsgActivity extends BaseActivity {

    ListView listView;
    NotifyAdapter adapter;
    NotifyMsgActivity self;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notify_msg);
        self=this;
        listView=findView(R.id.NotifyMsg_ListView);
        adapter=new NotifyAdapter(self);
        adapter.notifyDataSetChanged();
        initRefreshLayout();
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new LoadMoreScrollListener(scrollListener));
        // Local id 0 loads the first page. ApiClient.syncLocalData runs here and again after each
        // refresh and each broadcast.
        loadMoreMessages(0);
        ApiClient.syncLocalData(self);
        receiver=new NotifyReceiver();
        IntentFilter filter=new IntentFilter("com.chatshow.NotifyRecNew");
        // Registered here and removed in onDestroy, so broadcasts are handled only while this
        // activity exists.
        registerReceiver(receiver, filter);

    }
    NotifyReceiver receiver;
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(receiver!=null){
            unregisterReceiver(receiver);
        }
    }
    /**
     * Guards both loaders: a pull, broadcast or scroll that arrives while a request is pending is
     * dropped. Each callback clears the flag on success and on error so later requests can run.
     */
    private boolean loading;
    private SwipeRefreshLayout refreshLayout;
    LoadMoreScrollListener.LoadMoreListener scrollListener=new LoadMoreScrollListener.LoadMoreListener(){
        @Override
        public void onLoadMore() {
            NotifyModel model=adapter.getLastNotify();
            if(model!=null){
                // The local id of the last shown notification marks where the next page starts.
                loadMoreMessages(model.getLocalId());
            }
        }
    };
    void initRefreshLayout(){
        refreshLayout = findView(R.id.swipe_layout);
        refreshLayout.setColorSchemeResources(R.color.SwipProgressColor, R.color.Swip_Colors_Blue
                , R.color.Swip_Colors_Green,R.color.Swip_Colors_Orange);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshMessages();
            }
        });
    }

    void refreshMessages(){
        if(!loading){
            // Set explicitly because a broadcast can start a refresh without the user pulling.
            refreshLayout.setRefreshing(true);
            loading=true;
            ApiClient.fetchNotices(self, new ApiCallback<List<NotifyModel>>() {
                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(List<NotifyModel> data) {
                    // A null or empty result leaves the list as it is.
                    if(data!=null&&data.size()>0){
                        adapter.setNotifications(data,1);
                    }
                    refreshLayout.setRefreshing(false);
                    loading=false;
                    ApiClient.syncLocalData(self);
                }
                @Override
                public void onError(int exceptionCode) {
                    refreshLayout.setRefreshing(false);
                    loading=false;
                }
            });
        }
    }
    void loadMoreMessages(int lastLocalId) {
        if(!loading){
            loading=true;
            ApiClient.getNotifications(lastLocalId, self, new ApiCallback<List<NotifyModel>>() {
                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(List<NotifyModel> data) {
                    // An empty page leaves the adapter unchanged, and the flag is still cleared.
                    if(data.size()!=0){
                        adapter.setNotifications(data,0);
                    }
                    if(refreshLayout.isRefreshing()){
                        refreshLayout.setRefreshing(false);
                    }
                    loading=false;
                }
                @Override
                public void onError(int exceptionCode) {
                    if(refreshLayout.isRefreshing()){
                        refreshLayout.setRefreshing(false);
                    }
                    loading=false;
                }
            });
        }
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Closes any dialog the adapter opened, after the default back handling.
        adapter.getDialogHelper().HideDialog(self);
    }

    class NotifyReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            // Compares the action again, although the filter only admits this action.
            if(intent.getAction().equals("com.chatshow.NotifyRecNew")){
                refreshMessages();
                ApiClient.syncLocalData(self);
            }
        }
    }
}

/*
 * Lists call history records with pull-to-refresh and load-more. onResume and a pull both reload
 * the first page, and scrolling to the end asks for records past the last row's time. Each page
 * goes to the adapter with its pull type, and then the empty hint and the refresh spinner are
 * updated. Tapping a row opens that user's home page.
 */
package com.elriza.showchat.UI.Queue;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.elriza.showchat.Listener.ApiCallback;
import com.elriza.showchat.Listener.LoadMoreScrollListener;
import com.elriza.showchat.Model.UIModel.ChatHistoryModel;
import com.elriza.showchat.R;
import com.elriza.showchat.UI.BaseActivity;
import com.elriza.showchat.UI.UserInfo.HomePageActivity;
import com.elriza.showchat.account.ListFetcher;
import com.elriza.showchat.adapter.ChatHistoryAdapter;

import java.util.List;

/**
 * 通话记录列表页面
 */
public class ChatHistoryActivity extends BaseActivity {

    ListView listView;
    ChatHistoryAdapter adapter;
    ChatHistoryActivity self;
    View emptyHint;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_history);
        self=this;
        emptyHint=findView(R.id.EmptyHint);
        listView=findView(R.id.ChatHistory_ListView);
        // The load-more listener is attached before the adapter has data; it only sends a request
        // when a last model exists.
        listView.setOnScrollListener(new LoadMoreScrollListener(scrollListener));
        adapter=new ChatHistoryAdapter(self);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // Must run before any loadHistory callback, because those dereference refreshLayout.
        initRefreshLayout();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ChatHistoryModel model=adapter.getModel(position);
                if(model!=null){
                    // Rows with no model are ignored; otherwise the row's user GUID is passed as
                    // "TargetGuid".
                    startActivity(new Intent(self, HomePageActivity.class)
                            .putExtra("TargetGuid", model.getUserGuid()));
                }
            }
        });
    }

    private SwipeRefreshLayout refreshLayout;
    void initRefreshLayout(){
        refreshLayout = findView(R.id.swipe_layout);
        refreshLayout.setColorSchemeResources(R.color.SwipProgressColor, R.color.Swip_Colors_Blue
                , R.color.Swip_Colors_Green, R.color.Swip_Colors_Orange);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadHistory(0,0);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every return to the screen, including the first start, which is why onCreate
        // makes no load of its own.
        loadHistory(0,0);
    }

    LoadMoreScrollListener.LoadMoreListener scrollListener=new LoadMoreScrollListener.LoadMoreListener(){
        @Override
        public void onLoadMore() {
            ChatHistoryModel model=adapter.getLastModel();
            if(model!=null){
                // Pull type 1 with the last row's time asks for the records past that row. Pull
                // type 0 with 0 fetches the first page.
                loadHistory(1,model.getTime());
            }
        }
    };

    void loadHistory(final int pullType,long lastRecord){
        ListFetcher.fetchChatHistory(pullType, lastRecord, self, new ApiCallback<List<ChatHistoryModel>>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(List<ChatHistoryModel> page) {
                adapter.setData(page,pullType);
                // The hint checks the adapter's count after merging rather than the page size, so
                // an empty load-more page does not show it while rows exist.
                if(adapter.getCount()==0){
                    emptyHint.setVisibility(View.VISIBLE);
                }
                else{
                    emptyHint.setVisibility(View.GONE);
                }
                if(refreshLayout.isRefreshing()){
                    refreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void onError(int exceptionCode) {
                if(refreshLayout.isRefreshing()){
                    refreshLayout.setRefreshing(false);
                }

            }
        });
    }
}

/*
 * Shows the user's block list, a list of strings from getFilters, in a ContactAdapter, with
 * pull-to-refresh. Tapping a row remembers its position and opens a two-item sheet. Choosing the
 * first item calls filterVideo with flag 0 for that entry and reloads the list on success. A
 * loading flag stops list requests from overlapping. If any entry was removed, a refresh broadcast
 * is sent when the screen is destroyed.
 */
package com.elriza.showchat.UI.UserInfo;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.elriza.showchat.CustomView.SweetAlert.SweetDialogHelper;
import com.elriza.showchat.CustomView.SheetPopup;
import com.elriza.showchat.Listener.ApiCallback;
import com.elriza.showchat.Listener.OnSheetItemClickListener;
import com.elriza.showchat.R;
import com.elriza.showchat.UI.BaseActivity;
import com.elriza.showchat.adapter.ContactAdapter;
import com.elriza.showchat.account.ApiClient;

import java.util.List;

public class BlockActivity extends BaseActivity {

    ListView blockList;
    ContactAdapter adapter;
    BlockActivity activity;
    /**
     * Set only after a successful removal and read in onDestroy to decide whether to broadcast.
     */
    boolean dataChanged;
    /**
     * Connects the row tap to the sheet callback, which is registered once and cannot receive the
     * position itself.
     */
    int selectedPosition;
    private SwipeRefreshLayout swipeLayout;
    /**
     * True while a getFilters request is in progress; loadBlockList returns early while it is set.
     */
    private boolean loading;
    SweetDialogHelper dialogHelper = new SweetDialogHelper();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.activity_block);
        blockList = findView(R.id.Block_ListView);
        adapter = new ContactAdapter(activity);
        blockList.setAdapter(adapter);
        setupSwipeRefresh();
        // Starts the spinner for the first load; the load's callbacks turn it off.
        swipeLayout.setRefreshing(true);
        loadBlockList();
        SheetPopup.getInstance(activity).setup(activity, new String[] {
                "移出黑名单", "取消操作"
        }, new OnSheetItemClickListener() {
            @Override
            public void onSheetItemClick(int index, int length) {
                // Only index 0, "remove from block list", acts; the cancel item falls through with
                // no case.
                switch (index) {
                    case 0:
                        removeFromBlockList(selectedPosition);
                        break;
                }
            }
        });
        blockList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedPosition = position;
                SheetPopup.getInstance(activity).show();
            }
        });
    }

    void removeFromBlockList(int position) {
        // The list has no header view, so the click position maps straight to the adapter entry.
        String blacklistFrom = adapter.getContent(position);
        ApiClient.filterVideo(activity, blacklistFrom, 0, new ApiCallback() {
            @Override
            public void onStart() {
                // The progress dialog opens in onStart, and the success and error callbacks change
                // its title.
                dialogHelper.InitDialog(activity, "正在移出黑名单", true);
            }

            @Override
            public void onSuccess(Object result) {
                dialogHelper.ChangeTitle(activity, "操作成功", true, null);
                dataChanged = true;
                // Reloads after a successful removal. If a load is already in progress the guard
                // skips this one.
                loadBlockList();
            }

            @Override
            public void onError(int code) {
                dialogHelper.ChangeTitle(activity, "操作失败", false, null);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Other screens get one refresh broadcast only if at least one entry was removed here.
        if (dataChanged)
            sendBroadcast(new Intent("com.chatshow.Brocast_RefreshViewData"));
    }

    void setupSwipeRefresh() {
        swipeLayout = findView(R.id.swipe_layout);
        swipeLayout.setColorSchemeResources(R.color.SwipProgressColor, R.color.Swip_Colors_Blue, R.color.Swip_Colors_Green, R.color.Swip_Colors_Orange);

        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull during an active load is ignored by the guard; that load's callback still
                // stops the spinner.
                loadBlockList();
            }
        });
    }

    void loadBlockList() {
        // For example, a removal finishing during a pull refresh returns here immediately and
        // relies on the load already in progress.
        if (loading) return;
        loading = true;
        ApiClient.getFilters(activity, new ApiCallback<List<String>>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(List<String> result) {
                // Replaces the whole list with the server's entries.
                adapter.setData(result);
                if (swipeLayout.isRefreshing())
                    swipeLayout.setRefreshing(false);
                loading = false;
            }

            @Override
            public void onError(int code) {
                if (swipeLayout.isRefreshing())
                    swipeLayout.setRefreshing(false);
                loading = false;
            }
        });

    }



}

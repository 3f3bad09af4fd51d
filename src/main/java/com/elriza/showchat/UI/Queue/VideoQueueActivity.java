/*
 * Shows a queue of QueueModel entries in a one-column RecyclerView. It is either the signed-in
 * user's own queue or, when the intent carries a different "TargetGuid", that user's queue. Every
 * resume and every swipe refresh loads from the start with orderType 0 and order 0. When the
 * scroll listener reports onLoadMore, the next page is requested with orderType 1 and the last
 * item's order as cursor. All loads end in updateQueue with their orderType, then the empty hint
 * is toggled and any refresh spinner is stopped. Tapping an entry with hasMoney 1 fetches that
 * user's profile and starts a YunXin video call; other entries only show a toast.
 */
package com.elriza.showchat.UI.Queue;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elriza.showchat.Listener.ApiCallback;
import com.elriza.showchat.Listener.GridLoadMoreScrollListener;
import com.elriza.showchat.Listener.OnItemClickListener;
import com.elriza.showchat.Model.UIModel.QueueModel;
import com.elriza.showchat.Model.UIModel.UserInfoModel;
import com.elriza.showchat.R;
import com.elriza.showchat.UI.BaseActivity;
import com.elriza.showchat.YunXin.activity.AVChatActivity;
import com.elriza.showchat.adapter.QueueAdapter;
import com.elriza.showchat.account.ListFetcher;
import com.elriza.showchat.account.ApiClient;
import com.elriza.showchat.util.PrefsStore;
import com.elriza.showchat.util.ToastUtil;
import com.elriza.showchat.util.StringUtil;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;

import java.util.ArrayList;
import java.util.List;

public class VideoQueueActivity extends BaseActivity {

    VideoQueueActivity activity;
    RecyclerView queueList;
    TextView titleView;
    View emptyHint;
    QueueAdapter queueAdapter;
    /**
     * Stays true unless onCreate finds a non-empty target guid that differs from the stored own
     * guid. The adapter and the title depend on it.
     */
    boolean isOwnQueue = true;
    /**
     * Null or empty when viewing one's own queue. It is passed unchanged to fetchQueue on every
     * load.
     */
    String targetGuid;
    private SwipeRefreshLayout swipeLayout;

    GridLoadMoreScrollListener.GridLoadMoreListener loadMoreListener = new GridLoadMoreScrollListener.GridLoadMoreListener() {
        @Override
        public void onLoadMore() {
            // The last item's order is the paging cursor. With an empty list getLastItem may
            // return null, and then no request is made.
            QueueModel model = queueAdapter.getLastItem();
            if (model != null)
                loadQueue(1, model.getOrder());
        }
    };

    OnItemClickListener<QueueModel> itemListener = new OnItemClickListener<QueueModel>() {
        @Override
        public void onItemClick(QueueModel data, int position) {
            // Only hasMoney == 1 leads to a call attempt; any other value shows the
            // insufficient-balance toast.
            if (data.getHasMoney() == 1)
                //请求视频
                ApiClient.getUserInfo(data.getUserGuid(), activity, true, new ApiCallback<UserInfoModel>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(UserInfoModel result) {
                        // A call needs a non-empty YunXin account. A null profile or an empty
                        // account gets the same toast as a failed request.
                        if (result != null && StringUtil.isNotEmpty(result.getYxAccount()))
                            AVChatActivity.start(activity, result.getYxAccount(), AVChatType.VIDEO.getValue(), AVChatActivity.FROM_INTERNAL);
                        else
                            ToastUtil.showShortToast("暂时无法连接到对方！", activity);

                    }

                    @Override
                    public void onError(int code) {
                        ToastUtil.showShortToast("暂时无法连接到对方！", activity);
                    }
                });
            else
                ToastUtil.showShortToast("对方账户余额不足，无法发起视频！", activity);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_queue);
        activity = this;
        targetGuid = getIntent().getStringExtra("TargetGuid");
        // Passing one's own guid, or none, keeps the own-queue view. For example, the stored guid
        // "A" with TargetGuid "B" switches to the other user's queue.
        if (StringUtil.isNotEmpty(targetGuid) && !targetGuid.equals(PrefsStore.getGuid(activity)))
            isOwnQueue = false;
        // Must run before any loadQueue, because both load callbacks dereference swipeLayout.
        // onResume always follows onCreate, so the first load finds it set.
        setupSwipeRefresh();
        emptyHint = findView(R.id.EmptyHint);
        titleView = findView(R.id.Topbar_Title);
        queueList = findView(R.id.Queue_RecyclerView);

        // A span count of 1 gives a plain vertical list, while still fitting
        // GridLoadMoreScrollListener.
        queueList.setLayoutManager(new GridLayoutManager(activity, 1));
        queueList.addOnScrollListener(new GridLoadMoreScrollListener(loadMoreListener));
        // The adapter starts empty; the first data arrives from the load started in onResume.
        List<QueueModel> list = new ArrayList<>();
        queueAdapter = new QueueAdapter(this, list, isOwnQueue);
        queueAdapter.setItemClickListener(itemListener);
        queueList.setAdapter(queueAdapter);
        if (!isOwnQueue)
            titleView.setText("向Ta请求视频的人");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads from the start each time the screen returns to the front, for example after a
        // call ends.
        loadQueue(0, 0);
    }

    synchronized void loadQueue(final int orderType, long order) {
        ListFetcher.fetchQueue(orderType, order, activity, targetGuid, new ApiCallback<List<QueueModel>>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(List<QueueModel> result) {
                // A null result leaves the current items untouched, but the empty hint below is
                // still recomputed from the adapter's count.
                if (null != result ){
                    queueAdapter.updateQueue(result, orderType);
                }
                if (queueAdapter.getItemCount() == 0)
                    emptyHint.setVisibility(View.VISIBLE);
                else
                    emptyHint.setVisibility(View.GONE);

                // Stops the spinner on success or error alike, so a pull-to-refresh always ends.
                if (swipeLayout.isRefreshing())
                    swipeLayout.setRefreshing(false);
            }

            @Override
            public void onError(int code) {
                if (swipeLayout.isRefreshing())
                    swipeLayout.setRefreshing(false);

            }
        });
    }


    void setupSwipeRefresh() {
        swipeLayout = findView(R.id.swipe_layout);
        swipeLayout.setColorSchemeResources(R.color.SwipProgressColor, R.color.Swip_Colors_Blue, R.color.Swip_Colors_Green, R.color.Swip_Colors_Orange);

        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadQueue(0, 0);
            }
        });
    }

}

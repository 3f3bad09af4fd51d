/*
 * Shows a two-column grid of videos that ListFetcher loads page by page, with pull-to-refresh and
 * scroll-triggered loading, plus a side drawer with the user's profile and menu entries. Entries
 * that need a login open LoginActivity instead and store their page id in
 * RuntimeFlags.pendingPageId. onResume then opens that page through handlePendingAction once a
 * guid is stored. A receiver, registered in onCreate and unregistered in onDestroy, refreshes the
 * badges or reloads the list on broadcast. The record button starts the Qupai recorder;
 * onActivityResult copies the clip into the app's video directory and opens the publish screen.
 */
package com.elriza.showchat.UI;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.sdk.android.AlibabaSDK;
import com.duanqu.qupai.sdk.android.QupaiService;
import com.elriza.showchat.Listener.ApiCallback;
import com.elriza.showchat.Listener.GridLoadMoreScrollListener;
import com.elriza.showchat.Listener.OnItemClickListener;
import com.elriza.showchat.Model.Qupai.RecordResult;
import com.elriza.showchat.Model.UIModel.UserInfoModel;
import com.elriza.showchat.Model.UIModel.VideoListModel;
import com.elriza.showchat.R;
import com.elriza.showchat.UI.LoginReg.LoginActivity;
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
import com.elriza.showchat.UI.UserInfo.VideoPublicActivity;
import com.elriza.showchat.account.ApiClient;
import com.elriza.showchat.account.ListFetcher;
import com.elriza.showchat.adapter.VideoListAdapter;
import com.elriza.showchat.config.AppKeys;
import com.elriza.showchat.config.RuntimeFlags;
import com.elriza.showchat.database.DatabaseHelper;
import com.elriza.showchat.util.AppUpdater;
import com.elriza.showchat.util.DensityUtil;
import com.elriza.showchat.util.FileUtils;
import com.elriza.showchat.util.ImageLoader2;
import com.elriza.showchat.util.LogoutHelper;
import com.elriza.showchat.util.PrefsStore;
import com.elriza.showchat.util.StoragePaths;
import com.elriza.showchat.util.StringUtil;
import com.elriza.showchat.util.ToastUtil;
import com.elriza.showchat.util.UuidUtils;
import com.elriza.showchat.widget.TwoColumnDecoration;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 主入口
 */
public class MainEnterActivity extends BaseActivity implements View.OnClickListener {
    RecyclerView videoGallery;
    VideoListAdapter adapter;
    List<VideoListModel> videoList;
    /**
     * Set to this in onCreate and used as the Context and click listener everywhere below, so
     * nothing may use it before onCreate runs.
     */
    MainEnterActivity activity;
    NavigationView navView;
    ImageView avatarView, sideAvatar, backgroundImg,  notifyImg;
    TextView userName, userId;
    ImageView sexIcon;
    NotifyReceiver receiver;
    View avatarRedPoint, chatRedPoint, userContent;
    private SwipeRefreshLayout swipeLayout;

    /**
     * Opens playback only when the model and its thumbnail URL are non-null, so taps on other
     * items do nothing.
     */
    OnItemClickListener<VideoListModel> videoClickListener = new OnItemClickListener<VideoListModel>() {

        @Override
        public void onItemClick(VideoListModel model, int position) {
            if (model != null && model.getVideoThumbUrl() != null) {
                // Request code 30 starts playback. isUser is true when the video owner's guid
                // equals the guid stored in PrefsStore. isShowRedPacket is true only for a
                // getShowRedPacket() value of 1; 0 or any other value gives false.
                startActivityForResult(new Intent(activity, VideoPlayActivity.class)
                        .putExtra("VideoGuid", model.getVideoGuid())
                        .putExtra("VideoThumbUrl", model.getVideoThumbUrl())
                        .putExtra("OwnerGuid", model.getOwnerGuid())
                        .putExtra("isUser", model.getOwnerGuid().equals(PrefsStore.getGuid(activity)))
                        .putExtra("isShowRedPacket",model.getShowRedPacket()==1?true:false), 30);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enter);
        activity = this;
        videoGallery = findView(R.id.VideoGallery);
        videoGallery.setLayoutManager(new GridLayoutManager(this, 2));
        videoGallery.addItemDecoration(new TwoColumnDecoration(DensityUtil.dpToPx(10, this)));
        // loadMoreListener is a field initializer, so it is already built when this runs even
        // though it is declared at the end of the class.
        videoGallery.addOnScrollListener(new GridLoadMoreScrollListener(loadMoreListener));

        videoList = new ArrayList<>();
        // The adapter wraps this list, and later pages reach it through adapter.setData rather
        // than through videoList.
        adapter = new VideoListAdapter(this, videoList);
        adapter.setOnVideoClickListener(videoClickListener);
        videoGallery.setAdapter(adapter);

        navView = findView(R.id.nav_view);
        avatarView = findView(R.id.MainView_UserAvatar);
        sideAvatar = findView(R.id.Slidemenu_useravatar);
        backgroundImg = findView(R.id.Slidemenu_BackgoundImg);
        notifyImg = findView(R.id.SlideMenu_NotifyImg);
        userId = findView(R.id.Slidemenu_UserId);
        userName = findView(R.id.Slidemenu_UserName);
        sexIcon = findView(R.id.Slidemenu_SexIcon);
        avatarRedPoint = findView(R.id.MainView_UserAvatar_RedPoint);
        chatRedPoint = findView(R.id.MainView_ChatQ_RedPoint);
        userContent = findView(R.id.Slidemenu_UserContent);
        // 隐藏钱包与收入
        if (PrefsStore.isMoneyUiHidden(activity)) {
            // These buttons still get click listeners in bindClickListeners, but while GONE they
            // cannot be tapped.
            findView(R.id.Slidemenu_WalletBtn).setVisibility(View.GONE);
            findView(R.id.Slidemenu_InComeBtn).setVisibility(View.GONE);
        }
        // Must run before the refresh spinner is started and loadVideos is called, because both
        // use swipeLayout, which only initRefreshLayout assigns. bindClickListeners in turn needs
        // avatarView and userContent, found above.
        initRefreshLayout();
        bindClickListeners();

        // 刷新拉取视频列表
        swipeLayout.setRefreshing(true);
        // 拉取视频列表
        loadVideos(0, 0);
        // 校验登录状态
        checkAccountState();
        DatabaseHelper.initDatabase(activity);
        AppUpdater.checkUpdate(activity);

        // Handles two actions: one refreshes the notification and chat-queue badges, the other
        // reloads the first page of videos.
        receiver = new NotifyReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.chatshow.NotifyRecNew");
        filter.addAction("com.chatshow.Brocast_RefreshViewData");

        registerReceiver(receiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers an onCreate that did not get as far as registering the receiver.
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }

    /**
     * Runs on every resume. After a login started by redirectIfNotLoggedIn,
     * RuntimeFlags.pendingPageId holds the page id (41–48) recorded in onClick, and that page opens
     * now. The value is reset even when still logged out, so a cancelled login does not reopen the
     * page later; 0 matches no case in openPage.
     */
    synchronized void handlePendingAction() {
        if (StringUtil.isNotEmpty(PrefsStore.getGuid(activity))) {
            openPage(RuntimeFlags.pendingPageId);
        }
        RuntimeFlags.pendingPageId = 0;
    }

    /**
     * Asks the server whether the stored session is still valid and logs out through LogoutHelper
     * only on an explicit false. onStart and onError do nothing, so a network failure leaves the
     * login state unchanged.
     */
    void checkAccountState() {
        ApiClient.checkLogin(activity, new ApiCallback<Boolean>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(Boolean loggedIn) {
                if (!loggedIn) {
                    new LogoutHelper().logout(activity,true);
                }
            }

            @Override
            public void onError(int code) {

            }
        });
    }

    /**
     * Fills the header avatar and the drawer from the server profile of the stored guid. The
     * avatar, name, ID and sex icon are each decided separately.
     */
    void loadUserInfo() {
        ApiClient.getUserInfo(PrefsStore.getGuid(activity), activity, false, new ApiCallback<UserInfoModel>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(UserInfoModel userInfo) {
                if (userInfo != null) {
                    if (StringUtil.isNotEmpty(userInfo.getUserAvatar())) {
                        // Any avatar URL that contains "default" shows the built-in drawable
                        // instead of being loaded. An empty avatar leaves the images as they were.
                        if (userInfo.getUserAvatar().contains("default")) {
                            showDefaultAvatar();
                        } else {
                            ImageLoader2.loadCircleImage(userInfo.getUserAvatar(), avatarView, activity);
                            ImageLoader2.loadCircleImage(userInfo.getUserAvatar(), sideAvatar, activity);
                            ImageLoader2.loadImageSimple(userInfo.getUserAvatar(), backgroundImg, activity);
                        }
                    }
                    if (StringUtil.isNotEmpty(userInfo.getUserName())) {
                        userName.setText(userInfo.getUserName());
                    } else {
                        userName.setText("");
                    }
                    // Only positive ids are shown; for example, 1024 becomes "ID:1024" and 0
                    // leaves the field blank.
                    if (userInfo.getIdentityId() > 0) {
                        userId.setText("ID:" + userInfo.getIdentityId());
                    } else {
                        userId.setText("");
                    }
                    // The guid is checked again when the response arrives, so if it was cleared in
                    // the meantime the edit and sex icons hide. Sex 2 selects the woman icon and
                    // any other value the man icon.
                    if (StringUtil.isNotEmpty(PrefsStore.getGuid(activity))) {
                        sexIcon.setVisibility(View.VISIBLE);
                        findView(R.id.Slidemenu_EdtIcon).setVisibility(View.VISIBLE);
                        sexIcon.setImageResource(userInfo.getSex() == 2 ? R.drawable.sexicon_woman : R.drawable.sexicon_man);
                    } else {
                        findView(R.id.Slidemenu_EdtIcon).setVisibility(View.GONE);
                        sexIcon.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onError(int code) {

            }
        });
    }

    void showDefaultAvatar() {
        // Does nothing unless all three image views were found.
        if (avatarView != null && backgroundImg != null && sideAvatar != null) {
            ImageLoader2.loadCircleResImage(R.drawable.chatshow_defaultavatar, avatarView, activity);
            ImageLoader2.loadCircleResImage(R.drawable.chatshow_defaultavatar, sideAvatar, activity);
            ImageLoader2.loadResImage(R.drawable.chatshow_defaultavatar, backgroundImg, activity);
        }
    }

    /**
     * 加载视频列表
     *
     * @param loadType 0-刷新,1-加载更多
     * @param time     加载更多时的起始排序值
     */
    void loadVideos(final int loadType, final long time) {
        // Refresh (loadType 0) and load-more (loadType 1) share one callback. An empty or null
        // response leaves the adapter untouched, and the spinner is stopped on both success and
        // error.
        ListFetcher.fetchVideoList(loadType, time, activity, new ApiCallback<List<VideoListModel>>() {

            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(List<VideoListModel> response) {
                // 新增数据
                if (response != null && response.size() > 0) {
                    adapter.setData(response, loadType);
                }
                // 结束刷新
                if (swipeLayout.isRefreshing()) {
                    swipeLayout.setRefreshing(false);
                }
                // 展示提示信息
                if (loadType == 0 && (response == null || response.size() == 0)) {
                    ToastUtil.showShortToast("没有更多视频了，赶紧去发视频吧!", activity);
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

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Runs on every return to this screen, so the profile and both badges reflect any login or
     * logout made elsewhere. handlePendingAction runs last and can open a page recorded before a
     * login.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // 加载用户信息
        if (StringUtil.isNotEmpty(PrefsStore.getGuid(activity))) {
            loadUserInfo();
        } else {
            // The logged-out state is reset field by field here, because loadUserInfo is not
            // called without a guid.
            showDefaultAvatar();
            findView(R.id.Slidemenu_EdtIcon).setVisibility(View.GONE);
            sexIcon.setVisibility(View.GONE);
            userName.setText("");
            userId.setText("");
        }
        // 刷新通知
        refreshNotifyBadge();
        // 刷新聊天队列
        refreshChatQueueBadge();
        // 处理下一步
        handlePendingAction();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == AppKeys.recordVideoRequestCode) {
            if (data != null) {
                // RecordResult reads the recorder's output path, thumbnail paths and duration from
                // the returned Intent.
                RecordResult result = new RecordResult(data);
                if (StringUtil.isNotEmpty(result.getPath())) {
                    String path = result.getPath();
                    String[] thumbs = result.getThumbnail();
                    boolean saved = false;
                    try {
                        // The copy gets a random numeric name such as 1234.mp4, and its thumbnail
                        // is written beside it as 1234.jpg. Because of the && the thumbnail is
                        // compressed only if the file copy succeeded, and it uses the first
                        // thumbnail path.
                        String newVideoName = UuidUtils.randomUuidLong() + ".mp4";
                        String prefix = StoragePaths.getVideoDir(activity) + "/";
                        saved = FileUtils.copyFile(path, prefix + newVideoName)
                                && FileUtils.compressImage(thumbs[0], (prefix + newVideoName).replace(".mp4", ".jpg"), activity);
                        // Publishing starts only if the copy and the thumbnail were written. The
                        // duration is divided by 1,000,000,000, e.g. 15,000,000,000 gives 15.
                        if (saved && new File(prefix + newVideoName).exists()) {
                            startActivity(new Intent(activity, VideoPublicActivity.class)
                                    .putExtra("FileName", newVideoName)
                                    .putExtra("Duration", result.getDuration() / 1000000000));
                        }
                    } catch (Exception e) {
                        // Failures are logged, and no publish screen opens.
                        e.printStackTrace();
                    }
                    // The recorder draft is deleted only once its copy is saved; otherwise the
                    // user is told and the draft is kept.
                    if (saved)
                        AlibabaSDK.getService(QupaiService.class).deleteDraft(getApplicationContext(), data);
                    else
                        ToastUtil.showShortToast("视频保存失败，请稍后再试哦！", activity);
                }
            }
        } else if (resultCode == 30) {
            if (data != null) {
                String vguid = data.getStringExtra("Vguid");
                if (StringUtil.isNotEmpty(vguid)) {
                    adapter.markRedPacketReceived(vguid);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer and leaves the activity only when the drawer is already
        // closed.
        DrawerLayout drawer = findView(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 初始化下拉刷新
     */
    void initRefreshLayout() {
        swipeLayout = findView(R.id.chat_swipe_layout);
        swipeLayout.setColorSchemeResources(R.color.SwipProgressColor,
                R.color.Swip_Colors_Blue, R.color.Swip_Colors_Green,
                R.color.Swip_Colors_Orange);

        // A pull always reloads the first page, which replaces the list. The spinner is stopped in
        // loadVideos' callbacks.
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadVideos(0, 0);
            }
        });
    }

    /****************************************************************************************
     * ############################ 滑动菜单 ########################################### *
     ****************************************************************************************/
    void bindClickListeners() {
        findView(R.id.MainView_ChatHistory).setOnClickListener(activity);
        findView(R.id.Slidemenu_SearchBar).setOnClickListener(activity);
        findView(R.id.Slidemenu_NotifyBtn).setOnClickListener(activity);
        findView(R.id.Slidemenu_WalletBtn).setOnClickListener(activity);
        findView(R.id.Slidemenu_InComeBtn).setOnClickListener(activity);
        findView(R.id.Slidemenu_ChatHistoryBtn).setOnClickListener(activity);
        findView(R.id.Slidemenu_WorksBtn).setOnClickListener(activity);
        findView(R.id.Slidemenu_SettingBtn).setOnClickListener(activity);
        findView(R.id.fab).setOnClickListener(activity);
        avatarView.setOnClickListener(activity);
        userContent.setOnClickListener(activity);
    }

    /**
     * Page ids 41–48 are shared with onClick and RuntimeFlags.pendingPageId. Any other id, including
     * 0, does nothing.
     */
    void openPage(int id) {
        switch (id) {
            // 0.视频聊天
            case 41:
                // Opening the queue hides its red point and saves pendingGuid, the newest queue
                // guid from refreshChatQueueBadge. That value then matches on the next check, so
                // the point stays off until a newer guid arrives.
                startActivity(new Intent(activity, VideoQueueActivity.class));
                chatRedPoint.setVisibility(View.GONE);
                if (StringUtil.isNotEmpty(pendingGuid)) {
                    PrefsStore.saveQueueVideoCount(pendingGuid, activity);
                }
                break;
            // 1. 通知
            case 42:
                startActivity(new Intent(activity, NotifyMsgActivity.class));
                break;
            // 2. 钱包
            case 43:
                startActivity(new Intent(activity, WalletActivity.class));

                break;
            // 3. 收入
            case 44:
                startActivity(new Intent(activity, IncomeActivity.class));
                break;
            // 3. 聊天历史
            case 45:
                startActivity(new Intent(activity, ChatHistoryActivity.class));
                break;
            // 3. 我的作品
            case 46:
                startActivity(new Intent(activity, UserWorksActivity.class));
                break;
            // 4.设置
            case 47:
                startActivity(new Intent(activity, AppSettingActivity.class));
                break;
            // 5.编辑用户信息
            case 48:
                startActivity(new Intent(activity, UserInfoEdtActivity.class));
                break;
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The avatar, search bar and record button need no login. Every other entry below
            // either opens its page or records the page id for after login.
            case R.id.MainView_UserAvatar:
                ((DrawerLayout) findView(R.id.drawer_layout)).openDrawer(navView);
                break;
            case R.id.fab:
                // Recording needs no login. Its result comes back in onActivityResult under
                // AppKeys.recordVideoRequestCode.
                AlibabaSDK.getService(QupaiService.class).showRecordPage(activity, AppKeys.recordVideoRequestCode, true, null);
                break;
            case R.id.Slidemenu_SearchBar:
                startActivity(new Intent(activity, SearchActivity.class));
                break;
            // 视频聊天
            case R.id.MainView_ChatHistory:
                // If redirectIfNotLoggedIn returns true, LoginActivity has already been started,
                // so only the id is stored. onResume then opens the page if a guid exists by then.
                if (redirectIfNotLoggedIn()) {
                    RuntimeFlags.pendingPageId = 41;
                } else {
                    openPage(41);
                }
                break;
            // 用户信息
            case R.id.Slidemenu_UserContent:
                if (redirectIfNotLoggedIn()) {
                    RuntimeFlags.pendingPageId = 48;
                } else {
                    openPage(48);
                }
                break;
            // 滑动视图
            case R.id.Slidemenu_NotifyBtn:
                if (redirectIfNotLoggedIn()) {
                    RuntimeFlags.pendingPageId = 42;
                } else {
                    openPage(42);
                }
                break;
            case R.id.Slidemenu_WalletBtn:
                if (redirectIfNotLoggedIn()) {
                    RuntimeFlags.pendingPageId = 43;
                } else {
                    openPage(43);
                }
                break;
            case R.id.Slidemenu_InComeBtn:
                if (redirectIfNotLoggedIn()) {
                    RuntimeFlags.pendingPageId = 44;
                } else {
                    openPage(44);
                }
                break;
            case R.id.Slidemenu_ChatHistoryBtn:
                if (redirectIfNotLoggedIn()) {
                    RuntimeFlags.pendingPageId = 45;
                } else {
                    openPage(45);
                }
                break;
            case R.id.Slidemenu_WorksBtn:
                if (redirectIfNotLoggedIn()) {
                    RuntimeFlags.pendingPageId = 46;
                } else {
                    openPage(46);
                }
                break;
            case R.id.Slidemenu_SettingBtn:
                if (redirectIfNotLoggedIn()) {
                    RuntimeFlags.pendingPageId = 47;
                } else {
                    openPage(47);
                }
                break;
        }

    }

    /**
     * 是否未登录
     */
    boolean redirectIfNotLoggedIn() {
        // Returns true and opens LoginActivity with its back button shown when no guid is stored.
        // It returns false without side effects otherwise.
        boolean need = false;
        if (!StringUtil.isNotEmpty(PrefsStore.getGuid(activity))) {
            startActivity(new Intent(activity, LoginActivity.class).putExtra("IsShowBackBtn", true));
            need = true;
        } else {
            need = false;
        }
        return need;
    }

    /****************************************************************************************
     * ############################ Notify ########################################### *
     ****************************************************************************************/
    class NotifyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals("com.chatshow.NotifyRecNew")) {
                // 刷新通知
                refreshNotifyBadge();
                // 刷新聊天队列
                refreshChatQueueBadge();
            } else if (intent.getAction().equals("com.chatshow.Brocast_RefreshViewData")) {
                // 刷新视图数据
                loadVideos(0, 0);
            }
        }

    }

    /**
     * A logged-out user gets the plain icon and a hidden avatar point with no network call. When
     * logged in, a count above 0 shows the message icon and the point, and an error is shown the
     * same as a zero count.
     */
    public void refreshNotifyBadge() {
        // 未登录
        if (!StringUtil.isNotEmpty(PrefsStore.getGuid(activity))) {
            notifyImg.setImageResource(R.drawable.slidemenu_notify);
            // INVISIBLE rather than GONE keeps the point's space in the layout.
            avatarRedPoint.setVisibility(View.INVISIBLE);
        } else {
            // 获取未读Count
            ApiClient.getUnreadCount(activity, new ApiCallback<Integer>() {
                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(Integer count) {
                    if (count > 0) {
                        notifyImg.setImageResource(R.drawable.slidemenu_notify_hasmsg);
                        avatarRedPoint.setVisibility(View.VISIBLE);
                    } else {
                        notifyImg.setImageResource(R.drawable.slidemenu_notify);
                        avatarRedPoint.setVisibility(View.INVISIBLE);
                    }
                }

                @Override
                public void onError(int code) {
                    notifyImg.setImageResource(R.drawable.slidemenu_notify);
                    avatarRedPoint.setVisibility(View.INVISIBLE);
                }
            });
        }
    }

    /**
     * Starts empty and is set only when refreshChatQueueBadge finds a queue guid that differs from
     * the stored one.
     */
    String pendingGuid = "";

    /**
     * Compares the newest queue guid from the server with the one last saved in PrefsStore. For
     * example, with "A" stored and "B" returned, the point shows and pendingGuid becomes "B".
     * After openPage(41) saves "B", the next refresh returns "B" and hides it. An empty result or
     * an error hides the point.
     */
    void refreshChatQueueBadge() {
        if (StringUtil.isNotEmpty(PrefsStore.getGuid(activity))) {
            ListFetcher.fetchMaxQueueTime(activity, new ApiCallback<String>() {
                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(String maxguid) {
                    if (StringUtil.isNotEmpty(maxguid) && !maxguid.equals(PrefsStore.getQueueVideoCount(activity))) {
                        chatRedPoint.setVisibility(View.VISIBLE);
                        pendingGuid = maxguid;
                    } else {
                        chatRedPoint.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onError(int code) {
                    chatRedPoint.setVisibility(View.GONE);
                }
            });
        } else {
            chatRedPoint.setVisibility(View.GONE);
        }
    }


    /****************************************************************************************
     * ############################ GridLoadMoreListener ########################################### *
     ****************************************************************************************/


    GridLoadMoreScrollListener.GridLoadMoreListener loadMoreListener = new GridLoadMoreScrollListener.GridLoadMoreListener() {
        @Override
        public void onLoadMore() {
            // 以最后一条视频的排序值加载更多
            VideoListModel lastVideo = adapter.getLastVideo();
            if (lastVideo != null) {
                loadVideos(1, lastVideo.getOrder());
            }
        }
    };

   

}

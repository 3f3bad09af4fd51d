/*
 * Plays one video in a header view above a paged comment list and handles everything a viewer or
 * the video's owner can do on that screen. Intent extras name the video, its thumbnail and its
 * owner, and comparing the owner with the logged-in user switches the screen into owner mode.
 * Comments load through loadMessages, which a single loading flag guards so only one request runs
 * at a time. A shared DialogManager menu is set up again in each onResume, and every menu choice
 * comes back there, told apart by its menu code. Replying, deleting, reporting, blocking, bidding
 * for a video chat and the red-packet lottery all go through network callbacks that update dialogs
 * or call refreshData.
 */
package com.elriza.showchat.UI.UserInfo;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elriza.showchat.CustomView.DialogManager;
import com.elriza.showchat.CustomView.LotteryDialog;
import com.elriza.showchat.CustomView.PriceDialog;
import com.elriza.showchat.CustomView.SweetAlert.SweetDialogHelper;
import com.elriza.showchat.Listener.DataCallback;
import com.elriza.showchat.Listener.MenuCallback;
import com.elriza.showchat.Listener.ScrollToTopTask;
import com.elriza.showchat.Listener.MaxLengthTextWatcher;
import com.elriza.showchat.Model.HttpModel.LotteryCallBackModel;
import com.elriza.showchat.Model.UIModel.UBalance_TPriceModel;
import com.elriza.showchat.Model.UIModel.UserInfoModel;
import com.elriza.showchat.Model.UIModel.VideoDetialModel;
import com.elriza.showchat.Model.UIModel.VideoMessageModel;
import com.elriza.showchat.R;
import com.elriza.showchat.UI.BaseActivity;
import com.elriza.showchat.UI.Money.WalletActivity;
import com.elriza.showchat.UI.Queue.VideoQueueActivity;
import com.elriza.showchat.adapter.MessageAdapter;
import com.elriza.showchat.adapter.VideoHeaderView;
import com.elriza.showchat.api.AuctionPriceApi;
import com.elriza.showchat.api.MessageApi;
import com.elriza.showchat.account.ApiClient;
import com.elriza.showchat.account.VideoService;
import com.elriza.showchat.util.ActivityStatUtils;
import com.elriza.showchat.util.DelayedRunner;
import com.elriza.showchat.util.DensityUtil;
import com.elriza.showchat.util.ShareHelper;
import com.elriza.showchat.util.StringUtil;
import com.elriza.showchat.util.ViewUtils;
import com.umeng.socialize.UMShareAPI;

import java.util.List;

/**
 * 视频播放界面
 */
public class NewVideoPlayerActivity extends BaseActivity implements MessageAdapter.MessageActionListener{
    public String videoGuid;
    public String videoThumbUrl;
    public String ownerGuid;
    /**
     * True only when a user is logged in and that user's guid equals ownerGuid; it hides the
     * bottom bar and the bid area and puts the header in owner mode.
     */
    public boolean isOwner;
    /**
     * Read from the intent and defaulting to true; nothing else in this class reads it.
     */
    boolean isShareEnabled;
    /**
     * When true at creation a LotteryDialog is built; checkPendingLottery then shows it once and
     * clears this flag.
     */
    boolean showRedPacket;
    /**
     * Set while a loadMessages request is in flight and cleared in both callbacks, so scroll and
     * refresh calls made meanwhile are dropped.
     */
    boolean loading;
    ListView listView;
    View bottomBar;
    SwipeRefreshLayout swipeLayout;
    MessageAdapter messageAdapter;
    /**
     * The comment whose menu was opened last; the reply, delete and home-page actions all act on
     * it.
     */
    VideoMessageModel selectedMessage;
    String[] menuItems;
    String[] reportItems;
    VideoHeaderView headerView;
    LotteryDialog lotteryDialog;
    VideoDetialModel videoDetail;
    UserInfoModel ownerInfo;
    /**
     * Points to this activity so the anonymous listeners below can pass the activity where a
     * context is needed.
     */
    NewVideoPlayerActivity context;
    EditText replyEdit;
    View editBoard;
    /**
     * Menu codes passed to DialogManager.setMenu; onMenuSelected uses them to tell which item list
     * the tapped position belongs to. Codes 0 and 1 are taken by the more-options and report
     * menus.
     */
    int commentMenuCode = 10;
    int ownerReplyMenuCode = 11;
    int selfCommentMenuCode = 12;
    SweetDialogHelper dialogHelper = new SweetDialogHelper();
    /**
     * Shown to the owner for a comment that already has a reply; positions 0, 1 and 2 map to home
     * page, delete reply and delete comment.
     */
    String[] ownerReplyMenuItems = {
            "Ta的主页", "删除回复", "删除评论", "取消"
    };

    /**
     * Shown to the owner for a comment without a reply; position 0 opens the reply board.
     */
    String[] commentMenuItems = {
            "回复", "Ta的主页", "删除评论", "取消"
    };

    /**
     * Shown to a non-owner for that user's own comment, so the only action is deleting it.
     */
    String[] selfCommentMenuItems = {
            "删除评论","取消"
    };
    View bottomContainerHead;

    PriceDialog priceDialog;
    /**
     * Handles the price dialog: a bid sends a paid video-chat request to the owner, and recharge
     * opens the wallet.
     */
    PriceDialog.PriceDialogListener priceListener = new PriceDialog.PriceDialogListener() {
        @Override
        public void onBid(int price) {
            // On success the progress dialog changes to a sent message and the queue screen opens
            // for the owner's guid.
            VideoService.requestChat(ownerGuid, price, context, new DataCallback<Integer>() {
                @Override
                public void onStart() {
                    dialogHelper.InitDialog(context, "正在发送视频请求...", false);
                }

                @Override
                public void onSuccess(Integer data) {
                    dialogHelper.ChangeTitle(context, "发送成功", true, null);
                    startActivity(new Intent(context, VideoQueueActivity.class).putExtra("TargetGuid", ownerGuid));
                }

                @Override
                public void onFailure(int code) {
                    // Error code 3001 gets the insufficient-balance message; every other code gets
                    // a generic retry message.
                    if(code == 3001){
                        dialogHelper.ChangeTitle(context, "您的余额不足！", false, null);
                    }else{
                        dialogHelper.ChangeTitle(context, "没请求成功，再试试吧！", false, null);
                    }
                }
            });
        }

        @Override
        public void onRecharge() {
            startActivity(new Intent(context, WalletActivity.class));
            priceDialog.dismiss();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_video_player);

        context = this;
        videoGuid = getIntent().getStringExtra("VideoGuid");
        videoThumbUrl = getIntent().getStringExtra("VideoThumbUrl");
        ownerGuid = getIntent().getStringExtra("OwnerGuid");

        // Without a logged-in guid the viewer can't be the owner, so the comparison is skipped.
        if(StringUtil.isNotEmpty(ActivityStatUtils.getUserGuid(context))){
            isOwner = ownerGuid.equals(ActivityStatUtils.getUserGuid(context));
        }else{
            isOwner =false;
        }

        isShareEnabled = getIntent().getBooleanExtra("IsShareEnable", true);
        showRedPacket = getIntent().getBooleanExtra("isShowRedPacket", false);

        listView = findView(R.id.VideoPlayerContainer);
        bottomBar = findView(R.id.VideoPlayer_BottomBar);
        editBoard = findView(R.id.VideoPlayer_EdtBoard);
        replyEdit = findView(R.id.VideoPlayer_ReplyEdt);
        // Limits the reply text to 50 characters.
        replyEdit.addTextChangedListener(new MaxLengthTextWatcher(50, replyEdit));
        replyEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Runs for every event with the Enter key code, whatever its action, and returns
                // false so the field still handles the key.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    SendReply(null);
                }
                return false;
            }
        });

        // The bottom bar starts hidden; for non-owners the scroll listener below shows it once the
        // header's own bottom area scrolls away.
        bottomBar.setVisibility(View.GONE);
        headerView = new VideoHeaderView(context, videoGuid);
        // The video player is the list's header row, so it counts toward the adapter's getCount
        // used by the paging check.
        listView.addHeaderView(headerView.getHeaderView());
        bottomContainerHead = ViewUtils.findView(headerView.getContentView(), R.id.BottomContainer_Head);
        headerView.setThumbUrl(videoThumbUrl);

        if(isOwner){
            bottomBar.setVisibility(View.GONE);
            bottomContainerHead.setVisibility(View.GONE);
            headerView.setOwnerMode();
        }

        // The adapter gets ownerGuid and reports avatar taps and long presses back through this
        // activity as its MessageActionListener.
        messageAdapter = new MessageAdapter(context, ownerGuid);
        messageAdapter.setListener(this);
        listView.setAdapter(messageAdapter);
        menuItems = getResources().getStringArray(R.array.MenuArgs);
        if(showRedPacket){
            lotteryDialog = new LotteryDialog(context, videoGuid, ownerGuid);
        }

        reportItems = getResources().getStringArray(R.array.ReportMenuArgs);

        priceDialog = new PriceDialog(context, priceListener);
        priceDialog.setAnchorView(headerView.anchorView);

        swipeLayout = findView(R.id.swipe_layout);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Loads older comments when a scroll ends three or fewer rows from the end.
                // Example: 23 rows with the last visible at position 20 leaves 3, so page
                // direction 1 is requested after the last item's order.
                if(view.getAdapter().getCount() - view.getLastVisiblePosition() <= 3){
                    VideoMessageModel lastItem = messageAdapter.getLastItem();
                    if(lastItem != null){
                        loadMessages(1, lastItem.getOrder());
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if(!isOwner && bottomContainerHead!=null){
                    int[] locations = new int[2];
                    bottomContainerHead.getLocationInWindow(locations);

                    // The header's bottom area counts as gone once its top is within 10 dp of the
                    // window top. Example: if 10 dp is 30 px and the area's y is 25, then 25 − 30
                    // < 0 and the bar is shown; at y 100 it is hidden.
                    if(locations[1] - DensityUtil.dpToPx(10, context) > 0){
                        if(bottomBar.getVisibility() == View.VISIBLE){
                            bottomBar.setVisibility(View.GONE);
                        }
                    }else{
                        if(bottomBar.getVisibility() != View.VISIBLE){
                            bottomBar.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        });

        // Details, the comment count and the first page load in parallel; the header fills itself
        // in as each callback arrives.
        loadDetails();
        setupSwipeRefresh();

        refreshData();
        // After 400 ms the list jumps back to position 0, the header row, so the player is in
        // view.
        DelayedRunner.runDelayed(400, new ScrollToTopTask() {
            @Override
            public void onScrollToTop() {
                listView.setSelection(0);
            }
        });
    }

    /**
     * 刷新界面
     */
    void setupSwipeRefresh(){
        // Looks up the same layout that onCreate already assigned, then sets its colours and makes
        // a pull trigger refreshData.
        swipeLayout = findView(R.id.swipe_layout);
        swipeLayout.setColorSchemeResources(R.color.SwipProgressColor,
                R.color.Swip_Colors_Blue, R.color.Swip_Colors_Green, R.color.Swip_Colors_Orange);

        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData();
            }
        });
    }

    /**
     * 刷新数据
     */
    public void refreshData(){
        // The count request and the page reload are separate calls; a failed count leaves the
        // header's old number in place.
        MessageApi.loadCount(videoGuid, new DataCallback<Integer>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(Integer data) {
                headerView.setCount(data.intValue());
            }

            @Override
            public void onFailure(int errorCode) {

            }
        });

        // Direction 0 with order 0 asks for the first page. If a paging request is still in flight
        // this call does nothing.
        loadMessages(0, 0l);
    }

    void loadMessages(final int direction, long order){
        if(!loading){
            loading = true;
            MessageApi.loadMessages(direction, order, videoGuid, context, new DataCallback<List<VideoMessageModel>>() {
                @Override
                public void onStart() {}

                @Override
                public void onSuccess(final List<VideoMessageModel> items) {
                    // The adapter gets the direction along with the items, so the same callback
                    // serves both reloads and paging.
                    messageAdapter.updateData(direction, items);

                    // Stops the pull-to-refresh spinner on success and failure alike, so it does
                    // not spin forever after an error.
                    if(swipeLayout.isRefreshing()){
                        swipeLayout.setRefreshing(false);
                    }

                    loading = false;
                }

                @Override
                public void onFailure(int errorCode) {
                    if(swipeLayout.isRefreshing()){
                        swipeLayout.setRefreshing(false);
                    }

                    loading = false;
                }
            });
        }
    }

    /**
     * 加载详情
     */
    void loadDetails(){
        // The video URL and detail go to the header only when the URL is non-empty; videoDetail
        // itself is stored either way and later passed to sharing.
        VideoService.fetchVideoDetail(videoGuid, context, new DataCallback<VideoDetialModel>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(final VideoDetialModel data) {
                videoDetail = data;
                if(videoDetail != null && StringUtil.isNotEmpty(data.getVideoUrl())){
                    headerView.setVideoUrl(data.getVideoUrl());
                    headerView.setVideoDetail(data);
                }
            }

            @Override
            public void onFailure(int errorCode) {}
        });

        // Fetches the owner's profile for the header and for sharing, and uses the user name as
        // the top bar title when it is present.
        ApiClient.getUserInfo(ownerGuid, context, false, new DataCallback<UserInfoModel>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(UserInfoModel data) {
                if(data != null){
                    ownerInfo = data;
                    headerView.setUserInfo(data);
                    if(StringUtil.isNotEmpty(data.getUserName())){
                        ((TextView)findView(R.id.Topbar_Title)).setText(data.getUserName());
                    }
                }
            }

            @Override
            public void onFailure(int errorCode) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Lets the header free its player when the activity is destroyed.
        if(headerView != null){
            headerView.release();
        }
    }

    @Override
    public void onMessageAvatarClick(VideoMessageModel message) {
        startActivity(new Intent(context, HomePageActivity.class).putExtra("TargetGuid", message.getUGuid()));
    }

    @Override
    public void showMessageMenu(VideoMessageModel message) {
        // Stored before the login check so that later menu actions know which comment they act on.
        selectedMessage = message;
        String myGuid = ActivityStatUtils.getUserGuid(context);
        if(StringUtil.isNotEmpty(myGuid)){
            // While the reply board is open, the first long press only closes it.
            if(hideEditBoard()){
                return;
            }

            if(isOwner){
                // For the owner, a comment without a reply (getRly is null) gets the menu that
                // includes replying, and one with a reply gets the menu that can delete the reply.
                if(message.getRly() == null){
                    DialogManager.getInstance(context).setMenu(commentMenuItems, commentMenuCode);
                }else{
                    DialogManager.getInstance(context).setMenu(ownerReplyMenuItems, ownerReplyMenuCode);
                }

                DialogManager.getInstance(context).show();
            }else if(myGuid.equals(message.getUGuid())){
                DialogManager.getInstance(context).setMenu(selfCommentMenuItems, selfCommentMenuCode);
                DialogManager.getInstance(context).show();
            }
        }
    }

    /**
     * Returns true only when the board was open and has now been closed, so callers can treat that
     * tap as handled. The typed text is kept, which SendReply relies on.
     */
    boolean hideEditBoard(){
        if(editBoard.getVisibility() == View.VISIBLE){
            hideKeyBoard();
            editBoard.setVisibility(View.GONE);
            replyEdit.clearFocus();
            replyEdit.setHint("");
            return true;
        }

        return false;
    }

    /**
     * Opening clears the text, focuses the field and shows the keyboard 500 ms later, then fetches
     * the selected comment author's name for the hint. It needs selectedMessage to be set, which
     * showMessageMenu does before the menu that leads here.
     */
    void toggleEditBoard(){
        if(editBoard.getVisibility() == View.VISIBLE){
            hideKeyBoard();
            editBoard.setVisibility(View.GONE);
            replyEdit.clearFocus();
            replyEdit.setHint("");
        }else{
            editBoard.setVisibility(View.VISIBLE);
            replyEdit.setFocusable(true);
            replyEdit.setHint("");
            replyEdit.setText("");
            replyEdit.setFocusableInTouchMode(true);
            replyEdit.requestFocus();

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ShowKeyBoard(replyEdit);
                }
            },500l);

            ApiClient.getUserInfo(selectedMessage.getUGuid(), context, false, new DataCallback<UserInfoModel>() {
                @Override
                public void onStart() {}

                @Override
                public void onSuccess(UserInfoModel data) {
                    if(data != null){
                        replyEdit.setHint("回复@" + data.getUserName());
                    }
                }

                @Override
                public void onFailure(int errorCode) {}
            });
        }
    }



    /**
     * 奖励主播
     */
    public void RewardGift(View view){
        // Each reward button id maps to a gift number from 1 to 4 passed to the header; any other
        // id does nothing.
        switch (view.getId()){
            case R.id.Reward_Flower:
                headerView.sendGift(1);
                break;
            case R.id.Reward_Candy:
                headerView.sendGift(2);
                break;
            case R.id.Reward_Toy:
                headerView.sendGift(3);
                break;
            case R.id.Reward_Crown:
                headerView.sendGift(4);
                break;
        }
    }

    /**
     * 发送回复留言
     */
    public void SendReply(View view){
        {
            // Closes the board first but keeps its text, which is read next; nothing is sent
            // unless a comment is selected and the text is non-empty.
            hideEditBoard();

            if(selectedMessage != null && StringUtil.isNotEmpty(replyEdit.getText().toString())){
                MessageApi.sendReply(selectedMessage.getCGuid(), videoGuid, replyEdit.getText().toString(),
                        new DataCallback<Integer>() {
                            @Override
                            public void onStart() {}

                            @Override
                            public void onSuccess(Integer data) {
                                // Reloads the count and first page so the new reply shows up.
                                refreshData();
                            }

                            @Override
                            public void onFailure(int errorCode) {

                            }
                        });
            }
        }

    }

    /***
     * 下班栏的按钮点击事件
     */
    public void BottomBoardClickEvent(View v){

        // As with long presses, a tap while the reply board is open only closes it.
        if (hideEditBoard()){
            return;
        }

        switch (v.getId()){
            case R.id.VideoPlayer_QuaryFaceTime:
                showAuctionPrice();
                break;

            case R.id.VideoPlayer_Share:
                ShareHelper.share(context, videoGuid, videoThumbUrl, videoDetail,
                        ownerInfo, isOwner);
                break;

            case R.id.VideoPlayer_Collect:
                // When needLogin() returns true the action stops there; the collect button id
                // leads to the report menu.
                if(needLogin ()){
                    break;
                }
                reportMessageMenu();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes results on to the UMeng share SDK so share flows started from this screen can
        // finish.
        UMShareAPI.get(context).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 更多选项事件
     */
    public void MoreOptions(View v){
        hideEditBoard();

        // Pauses playback and closes the header panel before the menu appears. The owner's list
        // holds only share and cancel, but it still uses menu code 0.
        headerView.pause();
        if(headerView.getPanelView().getVisibility() == View.VISIBLE){
            headerView.hidePanel();
        }
        if(isOwner){
            DialogManager.getInstance(context).setMenu(new String[]{"分享", "取消"}, 0);
        }else{
            DialogManager.getInstance(context).setMenu(menuItems, 0);
        }

        DialogManager.getInstance(context).show();
    }

    @Override
    protected void onResume() {
        super.onResume();

        if(headerView != null){
            headerView.resume();
        }

        // DialogManager is reached through getInstance, so each resume sets it up again with this
        // activity and the callback below, and onPause dismisses it.
        DialogManager.getInstance(context).init(context, menuItems, new MenuCallback() {
            @Override
            public void onMenuSelected(int position, int menuCode) {
                // Code 0 is the more-options menu, where positions 0, 1 and 2 are share, report
                // and block; code 1 is the report-reason menu, whose position goes straight to
                // reportMessage.
                if(menuCode == 0){
                    switch (position){
                        // 分享
                        case 0:
                            ShareHelper.share(context, videoGuid, videoThumbUrl, videoDetail,
                                    ownerInfo, isOwner);
                            break;
                        case 1:
                            if(needLogin ()){
                                break;
                            }
                            reportMessageMenu();
                            break;
                        case 2:
                            if(needLogin ()){
                                break;
                            }
                            blockUser();
                            break;
                    }
                }else if(menuCode == 1){
                    reportMessage(position);
                }else if(menuCode == selfCommentMenuCode){
                    switch (position){
                        case 0:
                            deleteSelectedMessage(false);
                            break;
                    }
                }else if(menuCode == ownerReplyMenuCode){
                    switch (position){
                        case 0:
                            openSelectedUserHome();
                            break;
                        case 1:
                            deleteSelectedMessage(true);
                            break;
                        case 2:
                            deleteSelectedMessage(false);
                            break;
                    }
                }else if(menuCode == commentMenuCode){
                    switch (position){
                        case 0:
                            toggleEditBoard();
                            break;
                        case 1:
                            openSelectedUserHome();
                            break;
                        case 2:
                            deleteSelectedMessage(false);
                            break;
                    }
                }
            }
        });
        // The anchor is the header's anchorView, the same one the price dialog uses.
        DialogManager.getInstance(context).setAnchorView(headerView.anchorView);
    }



    /**
     * Deletes selectedMessage's CGuid; true removes the owner's reply, false removes the comment
     * itself. A successful delete reloads the list and count.
     */
    void deleteSelectedMessage(boolean isReply){
        if(selectedMessage != null){
            MessageApi.deleteMessage(selectedMessage.CGuid, videoGuid, isReply, new DataCallback<Integer>() {
                @Override
                public void onStart() {}

                @Override
                public void onSuccess(Integer data) {
                    refreshData();
                }

                @Override
                public void onFailure(int errorCode) {}
            });
        }
    }

    void openSelectedUserHome(){
        if(selectedMessage != null){
            startActivity(new Intent(context, HomePageActivity.class).putExtra("TargetGuid", selectedMessage.getUGuid()));
        }
    }

    void reportMessageMenu(){
        // Waits 300 ms, then pauses the video and reuses the shared dialog with the report reasons
        // under code 1.
        new Handler().postDelayed(new Runnable(){
            public void run() {
                headerView.pause();
                DialogManager.getInstance(context).setMenu(reportItems, 1);
                DialogManager.getInstance(context).show();
            }

        }, 300);
    }

    void blockUser(){
        new Handler().postDelayed(new Runnable(){
            public void run() {
                // Asks the server to filter this owner's videos, passing 1, after a 300 ms delay.
                // When the success dialog is dismissed, a refresh broadcast goes out and the
                // screen closes.
                ApiClient.filterVideo(context, ownerGuid, 1, new DataCallback() {
                    @Override
                    public void onStart() {
                        dialogHelper.InitDialog(context, "正在提交操作", true);
                    }

                    @Override
                    public void onSuccess(Object data) {
                        dialogHelper.ChangeTitle(context, "已经屏蔽该用户", true, new SweetDialogHelper.OnDialogDissmissCallBack() {
                            @Override
                            public void OnDissMiss(boolean isConfirmed) {
                                sendBroadcast(new Intent("com.chatshow.Brocast_RefreshViewData"));
                                finish();
                            }
                        });
                    }

                    @Override
                    public void onFailure(int errorCode) {
                        dialogHelper.ChangeTitle(context, "操作失败，请稍后再试", false, null);
                    }
                });
            }

        }, 300);
    }

    void reportMessage(int reasonIndex){
        // The tapped reason is sent as its text, taken from reportItems at the position chosen in
        // the code-1 menu.
        ApiClient.reportVideo(context, videoGuid, reportItems[reasonIndex], new DataCallback() {
            @Override
            public void onStart() {
                dialogHelper.InitDialog(context, "正在提交举报信息", true);
            }

            @Override
            public void onSuccess(Object data) {
                dialogHelper.ChangeTitle(context, "提交成功", true, null);
            }

            @Override
            public void onFailure(int errorCode) {
                dialogHelper.ChangeTitle(context, "操作失败，请稍后再试", false, null);
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();

        if (headerView != null){
            headerView.pause();
        }

        // Closes any open menu so it doesn't outlive the pause; onResume sets it up again.
        DialogManager.getInstance(context).dismiss();
    }

    @Override
    public void BackUp(View view) {
        // 抽奖
        setLotteryResult();
        super.BackUp(view);
    }

    /**
     * When the lottery dialog exists and its result count is zero or below, result code 30 is set
     * with the video guid so the screen that opened this one can react.
     */
    void setLotteryResult(){
        if(lotteryDialog != null){
            LotteryCallBackModel backModel = lotteryDialog.getResult();
            // 如果抢完了，就通知上个界面
            if(backModel != null && backModel.getCount()<= 0){
                Intent backIntent = new Intent();
                backIntent.putExtra("Vguid",videoGuid);
                setResult(30, backIntent);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Each back press closes only the topmost of the lottery, price and header popup dialogs;
        // the screen is left only when none of them is showing.
        if(lotteryDialog != null && lotteryDialog.isShowing()){
            lotteryDialog.dismiss();
        }else if(priceDialog != null && priceDialog.isShowing()){
            priceDialog.dismiss();
        }else if(headerView.getPopupDialog() != null && headerView.getPopupDialog().isShowing()){
            headerView.getPopupDialog().dismiss();
        }else{
            setLotteryResult();

            finish();
            super.onBackPressed();
        }
    }

    public void checkPendingLottery(){
        // Shows the lottery at most once, and only when it was requested, built and a user is
        // logged in; clearing showRedPacket blocks later calls.
        if(showRedPacket && lotteryDialog != null && StringUtil.isNotEmpty(ActivityStatUtils.getUserGuid(context))){
            hideEditBoard();

            showRedPacket = false;
            lotteryDialog.show();
        }
    }

    /**
     * 加载竞价价格
     */
    private void showAuctionPrice() {
        if(needLogin ()){
            return;
        }

        hideEditBoard();
        // Pauses the video before the price dialog opens over it.
        headerView.pause();
        AuctionPriceApi.loadPrice(context, ownerGuid, new DataCallback<UBalance_TPriceModel>() {
            @Override
            public void onStart() {
                dialogHelper.InitDialog(context, "正在加载。。。", false);
            }

            @Override
            public void onSuccess(UBalance_TPriceModel data) {
                priceDialog.setBalance(data.getUBalance());
                String message;
                // Builds the price text. Example: 3 bidders with min 50 and max 80 gives
                // "目前有3人竞价\n当前竞价:50-80秀币/分钟", and equal min and max show a single price; with no
                // bidders only the starting price is shown.
                if(data.getQueueCount() > 0){
                    message = "目前有" + data.getQueueCount() + "人竞价\n";
                    message += "当前竞价:";

                    if(data.getMinPrice() == data.getMaxPrice()){
                        message += data.getMinPrice() + "秀币/分钟";
                    }else{
                        message += data.getMinPrice() + "-" + data.getMaxPrice() + "秀币/分钟";
                    }
                }else{
                    message = "起拍价:" + data.getMinPrice() + "秀币/分钟";
                }

                // The suggested bid is one above the highest price, or one above the minimum when
                // the range is flat. Example: 50–80 suggests 81, and 50–50 suggests 51; the
                // minimum is still enforced separately through setMinPrice.
                if(data.getMaxPrice() > data.getMinPrice()){
                    priceDialog.setBidPrice(data.getMaxPrice() + 1);
                }else{
                    priceDialog.setBidPrice(data.getMinPrice() + 1);
                }

                priceDialog.setMinPrice(data.getMinPrice());
                priceDialog.setMessage(message);
                priceDialog.show();

                // The loading dialog is hidden 700 ms after the price dialog appears rather than
                // right away.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dialogHelper.HideDialog(context);
                    }
                },700);
            }

            @Override
            public void onFailure(int errorCode) {
                dialogHelper.ChangeTitle(context, "没请求成功，再试试吧！", false, null);
            }
        });
    }

    /**
     * 前往主播主页
     */
    public void GoUserHomePage(View v){
        // Opens the owner's home page; comment avatars and menu entries use the same screen with
        // the commenter's guid instead.
        startActivity(new Intent(context, HomePageActivity.class).putExtra("TargetGuid", ownerGuid));
    }
}

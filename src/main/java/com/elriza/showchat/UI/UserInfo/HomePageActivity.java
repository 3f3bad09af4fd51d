/*
 * Shows a user's profile page: a square header with avatar, name, signature, sex icon and online
 * status sits above a three-column grid of that user's videos, and a top bar turns opaque once the
 * header scrolls under it. onResume reloads the profile, the status and the first video page.
 * Pull-to-refresh reloads page one, and reaching the grid's end asks for the next page, keyed by
 * the last video's order value. Tapping a video opens the player. The header's query button
 * fetches queue state and wallet balance into a bid dialog, and submitting that dialog sends a
 * priced chat request, then opens the queue screen on success.
 */
package com.elriza.showchat.UI.UserInfo;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.elriza.showchat.CustomView.BidDialog;
import com.elriza.showchat.CustomView.SweetAlert.SweetDialogHelper;
import com.elriza.showchat.Listener.ApiCallback;
import com.elriza.showchat.Listener.GridLoadMoreScrollListener;
import com.elriza.showchat.Listener.OnItemClickListener;
import com.elriza.showchat.Model.UIModel.HomePager_VideoModel;
import com.elriza.showchat.Model.UIModel.UserInfoModel;
import com.elriza.showchat.Model.UIModel.UserStatusModel;
import com.elriza.showchat.R;
import com.elriza.showchat.UI.BaseActivity;
import com.elriza.showchat.UI.LoginReg.LoginActivity;
import com.elriza.showchat.UI.Money.WalletActivity;
import com.elriza.showchat.UI.Queue.VideoQueueActivity;
import com.elriza.showchat.adapter.VideoCardAdapter;
import com.elriza.showchat.account.ApiClient;
import com.elriza.showchat.account.ListFetcher;
import com.elriza.showchat.account.VideoService;
import com.elriza.showchat.account.WalletApi;
import com.elriza.showchat.util.DensityUtil;
import com.elriza.showchat.util.ImageLoader2;
import com.elriza.showchat.util.PrefsStore;
import com.elriza.showchat.util.ToastUtil;
import com.elriza.showchat.util.StringUtil;
import com.elriza.showchat.widget.GridSpacingDecoration;

import java.util.ArrayList;
import java.util.List;

public class HomePageActivity extends BaseActivity {

    /**
     * Guid of the profile owner, read from the TargetGuid extra; it keys every profile, status,
     * video and chat request made on this screen.
     */
    String targetGuid;
    /**
     * True only when the extra is non-empty and equals the stored guid of the signed-in user; when
     * true, the header hides the online-query button.
     */
    boolean isSelf;
    /**
     * Records the bar's current background so the scroll listener recolors it only on a crossing,
     * not on every scroll frame.
     */
    boolean topBarTransparent;

    View topBar;
    HomePageActivity activity;
    GridLayoutManager gridLayoutManager;
    RecyclerView recyclerView ;
    List<HomePager_VideoModel> videos ;
    VideoCardAdapter adapter ;

    ImageView avatarBg ;
    ImageView avatar ;
    TextView nameView ;
    TextView signatureView ;
    ImageView sexIcon ;
    ImageView statusView ;
    UserStatusModel userStatus ;
    BidDialog bidDialog ;
    /**
     * Scroll distance in pixels at which the top bar turns opaque: screen width (the square
     * header's height) minus the top bar height, e.g. 1080 - 150 = 930.
     */
    int scrollThreshold = 0 ;
    private SwipeRefreshLayout swipeRefreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_page);
        activity = this ;

        // 初始化用户Guid
        targetGuid = getIntent().getStringExtra("TargetGuid");
        if (StringUtil.isNotEmpty(targetGuid)){
            isSelf = targetGuid.equals(PrefsStore.getGuid(activity));
        }

        // 顶部块初始化
        topBarTransparent = true ;
        recyclerView = findView(R.id.VideoGallery);
        topBar = findView(R.id.ActivityTopbar);

        // 列表初始化
        gridLayoutManager  = new GridLayoutManager(this,3);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.addItemDecoration(new GridSpacingDecoration(DensityUtil.dpToPx(5,this),3));
        // scrollLoadListener is a field initializer, which runs before onCreate, so it is already
        // set when passed here.
        recyclerView.addOnScrollListener(new GridLoadMoreScrollListener(scrollLoadListener));

        // 头部布局初始化
        View headerView = LayoutInflater.from(this).inflate(R.layout.headview_homepager,null);
        FrameLayout avatarFrame = findViewIn(headerView,R.id.HeadView_HomePage_AvatarFrame);
        avatar = findViewIn(headerView, R.id.homepage_useravatar);
        nameView = findViewIn(headerView,R.id.HomePage_Name);
        signatureView = findViewIn(headerView,R.id.HomePage_Signature);
        avatarBg = findViewIn(headerView,R.id.HomePage_AvatarBg);
        sexIcon = findViewIn(headerView,R.id.HomePage_SexIcon);
        statusView = findViewIn(headerView,R.id.HomePage_Status);
        if(isSelf){
            findViewIn(headerView,R.id.HomePage_QuaryOnline).setVisibility(View.GONE);
        }

        // 给头像和头像背景图设置高度
        int width = this.getResources().getDisplayMetrics().widthPixels ;
        // The header frame and its background are made square at full screen width, which is why
        // scrollThreshold is derived from width.
        avatarFrame.getLayoutParams().height = width ;
        avatarBg.getLayoutParams().width = width ;
        avatarBg.getLayoutParams().height = width ;
        scrollThreshold = width - topBar.getLayoutParams().height;

        // 给列表设置适配器
        videos = new ArrayList<>() ;
        adapter = new VideoCardAdapter(this,videos) ;
        adapter.setHeaderView(headerView);
        // The adapter calls this with its header flag, and a new lookup capturing that flag is
        // installed each time; without a header, position 0 is an ordinary one-column video.
        adapter.setLoadListener(new VideoCardAdapter.OnLoadListener() {
            @Override
            public void onLoad(int itemCount, final boolean isHaveHead) {
                // 有头部时头部占满一行，其余每项占一个单位
                gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        if (isHaveHead && position==0){
                            return gridLayoutManager.getSpanCount();
                        }else {
                            return  1;
                        }
                    }
                });
            }
        });
        adapter.setItemClickListener(videoClickListener);

        // 给列表设置滚动事件监听器
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // 头部滚出顶部栏之后顶部栏显示背景色，否则保持透明
                if (gridLayoutManager.findFirstVisibleItemPosition()<=0){
                    int toTop = recyclerView.getChildAt(0).getTop();
                    // With a threshold of 930, a header top of -500 keeps the bar transparent,
                    // while -930 or beyond makes it opaque; the flag checks make each color change
                    // happen once per crossing.
                    if (Math.abs(toTop) < scrollThreshold && !topBarTransparent){
                        topBar.setBackgroundColor(getResources().getColor(R.color.transparent));
                        topBarTransparent = true ;
                    }else if (Math.abs(toTop) >= scrollThreshold  && topBarTransparent){
                        topBar.setBackgroundColor(getResources().getColor(R.color.topbar_bgcolor));
                        topBarTransparent = false ;
                    }
                }
            }
        });
        recyclerView.setAdapter(adapter);

        // 初始化下拉刷新控件
        initSwipeRefresh() ;

        // 初始化竞价提示框
        bidDialog = new BidDialog(activity,bidListener);

        // Also hidden when money UI is turned off in prefs; the click listener below is still
        // attached to the hidden view.
        if (PrefsStore.isMoneyUiHidden(activity)){
            findViewIn(headerView,R.id.HomePage_QuaryOnline).setVisibility(View.GONE);
        }
        findViewIn(headerView,R.id.HomePage_QuaryOnline).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showQueueStatus();
            }
        });
    }

    /**
     * The spinner started by a pull is stopped in loadVideos' callbacks on both success and error.
     */
    void initSwipeRefresh(){
        swipeRefreshLayout = findView(R.id.swipe_layout);
        swipeRefreshLayout.setColorSchemeResources(R.color.SwipProgressColor,
                R.color.Swip_Colors_Blue,
                R.color.Swip_Colors_Green,
                R.color.Swip_Colors_Orange);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Action 0 with order 0 requests the first page, the same call onResume makes.
                loadVideos(0 , 0);

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume refreshes the header and grid after returning from the player,
        // wallet or queue screens; onCreate itself starts no load.
        loadUserInfo();
    }

    /**
     * Fires three independent requests (profile, online status, first video page) whose callbacks
     * can arrive in any order; each one updates only its own views.
     */
    void loadUserInfo(){
        ApiClient.getUserInfo(targetGuid, activity, true,new ApiCallback<UserInfoModel>() {
            @Override
            public void onStart() {}

            @Override
            public void onSuccess(UserInfoModel user) {
                // A null profile leaves the header as it was; an empty name keeps the previous
                // text, while an empty signature falls back to a fixed prompt.
                if (user!=null){
                    if (StringUtil.isNotEmpty(user.getUserAvatar())){
                        // The same avatar URL fills both the full-width square background and the
                        // circular avatar.
                        ImageLoader2.loadImageSimple(user.getUserAvatar(),avatarBg,activity);
                        ImageLoader2.loadCircleImage(user.getUserAvatar(),avatar,activity);
                    }
                    if (StringUtil.isNotEmpty(user.getUserName())){
                       nameView.setText(user.getUserName());
                    }
                    if (StringUtil.isNotEmpty(user.getUserSignature())){
                        signatureView.setText(user.getUserSignature());
                    }else {
                        signatureView.setText("播主很懒没写签名，跟Ta视频告诉一下Ta吧！");
                    }
                    // Sex code 2 shows the female icon; any other value shows the male icon.
                    sexIcon.setImageResource(user.getSex()==2?R.drawable.sexicon_woman:R.drawable.sexicon_man);
                }
            }

            @Override
            public void onError(int statusCode) {

            }
        });
        ListFetcher.fetchUserStatus(targetGuid, activity, new ApiCallback<UserStatusModel>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(UserStatusModel status) {
                if (status!=null){
                    userStatus = status ;
                    // An isBusy value of 1 hides the status badge; any other value shows it.
                    if (status.getIsBusy()==1)
                        statusView.setVisibility(View.GONE);
                    else
                        statusView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(int statusCode) {
            }
        });
        loadVideos(0, 0);
    }

    /**
     * 获取视频数据
     * @param action 0代表刷新视频，1代表加载更多
     */
    void loadVideos(final int action,long order){
        ListFetcher.fetchHomeVideos(action,order, targetGuid, activity, new ApiCallback<List<HomePager_VideoModel>>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(List<HomePager_VideoModel> page) {
                // A null or empty page leaves the grid untouched, so a refresh that returns
                // nothing keeps the old videos; the spinner is still stopped.
                if (page!=null && page.size()>0){
                    adapter.setVideos(page,action);
                }
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
            @Override
            public void onError(int statusCode) {
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });
    }

    /**
     * 滚动事件加载监听器
     */
    GridLoadMoreScrollListener.GridLoadMoreListener scrollLoadListener = new GridLoadMoreScrollListener.GridLoadMoreListener(){
        @Override
        public void onLoadMore() {
            // Paging keys on the last loaded video's order value, e.g. 1520 leads to loadVideos(1,
            // 1520); with no videos loaded, nothing is requested.
            HomePager_VideoModel model = adapter.getLastVideo() ;
            if (model!=null){
                loadVideos(1,model.getOrder());
            }
        }
    };

    /**
     * 视频点击监听器
     */
    OnItemClickListener<HomePager_VideoModel> videoClickListener = new OnItemClickListener<HomePager_VideoModel>(){

        @Override
        public void onItemClick(HomePager_VideoModel model, int position) {
            if (model!=null){
                // isUser is recomputed from prefs at click time rather than read from isSelf.
                startActivity(
                        new Intent(activity, VideoPlayActivity.class)
                        .putExtra("VideoGuid",model.getVideoGuid())
                        .putExtra("VideoThumbUrl",model.getVideoThumbUrl())
                        .putExtra("OwnerGuid",targetGuid)
                        .putExtra("isUser",targetGuid.equals(PrefsStore.getGuid(activity))));
            }
        }
    } ;

    BidDialog.BidCallback bidListener = new BidDialog.BidCallback() {
        @Override
        public void onOfferSubmitted(int price) {
            // price is the value submitted by the dialog; the progress dialog opens in onStart and
            // its title is then replaced with the outcome.
            VideoService.requestChat(targetGuid, price, activity, new ApiCallback<Integer>() {
                @Override
                public void onStart() {
                    dialogHelper.InitDialog(activity,"正在发送视频请求...",false);
                }

                @Override
                public void onSuccess(Integer result) {
                    dialogHelper.ChangeTitle(activity,"发送成功",true,null);
                    ToastUtil.showShortToast("已向对方发送视频请求，请耐心等待哦！",activity);
                    startActivity(new Intent(activity, VideoQueueActivity.class)
                            .putExtra("TargetGuid",targetGuid));
                }

                @Override
                public void onError(int statusCode) {
                        // Status 3001 is shown as insufficient balance; every other error code
                        // gets a generic try-again message.
                        if (statusCode==3001){
                            dialogHelper.ChangeTitle(activity,"您的余额不足！",false, null);
                        }else {
                            dialogHelper.ChangeTitle(activity,"没请求成功，再试试吧！",false, null);
                        }
                }
            });
        }

        @Override
        public void onRechargeRequired() {
            // Opens the wallet and closes the bid dialog, so it is not left showing when the user
            // comes back.
            startActivity(new Intent(activity, WalletActivity.class));
            bidDialog.dismiss();
        }
    };

    /**
     * Declared after bidListener, but that callback reads this field only when a request runs,
     * long after construction has set it.
     */
    SweetDialogHelper dialogHelper = new SweetDialogHelper() ;

    /**
     * 发起视频请求
     */
    private void showQueueStatus(){
        // With no signed-in guid, the login screen opens with a back button instead of the bid
        // dialog.
        if (!StringUtil.isNotEmpty(PrefsStore.getGuid(activity))){
            startActivity(new Intent(activity, LoginActivity.class).putExtra("IsShowBackBtn",true));
        }else {
            ListFetcher.fetchUserStatus(targetGuid, activity, new ApiCallback<UserStatusModel>(){
                @Override
                public void onStart() {}

                @Override
                public void onSuccess(UserStatusModel t) {
                    // Prices are divided by 10 with integer division: a max price of 125 shows 12
                    // and presets the bid to 13; with no max, a min price of 50 presets 5.
                    String queueTip = "" ;
                    if(t!=null) {
                        if (t.getQueueCount() > 0){
                            queueTip += "目前有" + t.getQueueCount() + "人竞价\n";
                        }
                        if (t.getMaxPrice()>0){
                            queueTip += "最高出价" + t.getMaxPrice()/10+"个糖果";
                            bidDialog.setPresetPrice(t.getMaxPrice()/10 + 1);
                        }else if (t.getMinPrice()>0){
                            bidDialog.setPresetPrice(t.getMinPrice()/10) ;
                        }
                        // The minimum is set whenever status arrives, including 0 when there is no
                        // minimum.
                        bidDialog.setMinPrice(t.getMinPrice()/10);
                    }
                    // Set even when status is null, which clears the hint to an empty string.
                    bidDialog.setPriceHint(queueTip);
                }
                @Override
                public void onError(int statusCode){}
            });
            WalletApi.getAccountPrice(activity, new ApiCallback<String>(){
                @Override
                public void onStart() {}

                @Override
                public void onSuccess(String t) {
                    // The balance string is passed to the dialog unchanged.
                    bidDialog.setBalance(t);
                }

                @Override
                public void onError(int statusCode) { }
            });
            // The dialog opens at once, and status and balance fill in as their responses arrive;
            // until then the reused dialog shows the values from its previous opening.
            bidDialog.show();
        }
    }
}

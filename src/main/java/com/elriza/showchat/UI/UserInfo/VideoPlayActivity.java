/*
 * Plays one video, chosen by intent extras, in a square surface view and shows its owner's
 * profile, view count, reward total and bidding price beside it. onCreate connects the view's
 * media callbacks to this activity and starts two separate requests: the video detail request sets
 * the play path, and the owner profile request fills the header as it returns. The bid dialog,
 * gift panel and bottom sheet menu share dismissListener, so closing any of them resumes playback
 * unless the video has finished. onPause and onResume hand the pause state across through
 * resumePending. The back paths report a lottery outcome through finishWithRedPacketResult before
 * closing.
 */
package com.elriza.showchat.UI.UserInfo;

import android.annotation.TargetApi;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.elriza.showchat.CustomView.BidDialog;
import com.elriza.showchat.CustomView.RedPacketPopup;
import com.elriza.showchat.CustomView.RewardPopup;
import com.elriza.showchat.CustomView.SheetPopup;
import com.elriza.showchat.CustomView.SurfaceVideoView;
import com.elriza.showchat.CustomView.SweetAlert.SweetDialogHelper;
import com.elriza.showchat.Listener.ActionListener;
import com.elriza.showchat.Listener.ApiCallback;
import com.elriza.showchat.Listener.OnSheetItemClickListener;
import com.elriza.showchat.Model.HttpModel.LotteryCallBackModel;
import com.elriza.showchat.Model.UIModel.UserInfoModel;
import com.elriza.showchat.Model.UIModel.UserStatusModel;
import com.elriza.showchat.Model.UIModel.VideoDetialModel;
import com.elriza.showchat.R;
import com.elriza.showchat.UI.BaseActivity;
import com.elriza.showchat.UI.LoginReg.LoginActivity;
import com.elriza.showchat.UI.Money.WalletActivity;
import com.elriza.showchat.UI.Queue.VideoQueueActivity;
import com.elriza.showchat.account.ApiClient;
import com.elriza.showchat.account.ListFetcher;
import com.elriza.showchat.account.VideoService;
import com.elriza.showchat.account.WalletApi;
import com.elriza.showchat.util.ImageLoader2;
import com.elriza.showchat.util.PrefsStore;
import com.elriza.showchat.util.StringUtil;
import com.elriza.showchat.util.ToastUtil;
import com.nineoldandroids.animation.Animator;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.text.DecimalFormat;

/**
 * Serves as the listener for its own video view's prepare, error, info, completion, play-state and
 * click events, so all playback control sits in this class.
 */
public class VideoPlayActivity extends BaseActivity implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener, View.OnClickListener,
        SurfaceVideoView.OnPlayStateListener {

    /**
     * Set to null in onDestroy after release; the null checks in onResume, onPause and
     * dismissListener depend on that.
     */
    private SurfaceVideoView videoView;

    private View playStatusView;

    /**
     * The three strings come from the VideoGuid, VideoThumbUrl and OwnerGuid extras. videoGuid
     * keys the detail, report, reward and lottery calls, and ownerGuid keys the profile, bid,
     * block and status calls.
     */
    private String videoGuid;
    private String videoThumbUrl;
    private String ownerGuid;
    /**
     * Set by onPause only when the video was playing, so onResume restarts only a video the user
     * had not paused.
     */
    private boolean resumePending;

    ImageView coverImage;
    /**
     * Holds this activity so the anonymous callbacks can pass it as a context.
     */
    VideoPlayActivity activity;
    ImageView avatarImage;
    ImageView giftAnimationImage;
    TextView nameText;
    TextView playCountText;
    TextView signatureText;
    TextView priceText;
    TextView hintText;
    View statusView;
    View rewardBoard;

    /**
     * Null until the detail request succeeds with a non-empty URL; while it is null, shareVideo
     * uses an empty description.
     */
    VideoDetialModel videoDetail;
    /**
     * Null until the profile request succeeds; while it is null, shareVideo names the owner "Ta".
     */
    UserInfoModel userInfo;
    /**
     * isUserView hides the bidding and reward controls and switches the sheet to selfMenuArgs.
     * shareEnabled defaults to true and hides the more button when false. showRedPacket creates
     * the lottery popup and is cleared once it has been shown.
     */
    boolean isUserView;
    boolean shareEnabled;
    boolean showRedPacket;

    /**
     * Menu labels loaded from string-array resources. The sheet's index picks an action from
     * menuArgs, and from reportMenuArgs it picks the label sent as the report reason.
     */
    String[] menuArgs;
    String[] selfMenuArgs;
    String[] reportMenuArgs;

    /**
     * Blocks toggleRewardBoard while a 600 ms slide is running, so extra taps are ignored; each
     * animation's end callback clears it.
     */
    boolean rewardBoardAnimating;

    RedPacketPopup luckyDrawDialog;
    RewardPopup giftPanel;

    /**
     * Sends a gift of the chosen price for this video, then shows the gift's large icon and
     * animates it out.
     */
    RewardPopup.RewardSelectListener giftCallback = new RewardPopup.RewardSelectListener()
    {
        @Override
        public void onSelected(int giftPrice, int giftType) {
            WalletApi.reward(videoGuid, giftPrice, activity, new ApiCallback<Integer>() {
                @Override
                public void onStart() {
                    // Before the request runs, the panel shows progress and the large icon is
                    // loaded into the still-hidden animation image, so it is ready when the
                    // request succeeds.
                    giftPanel.showProgress();
                    ImageLoader2.loadResImage(getGiftLargeIcon(giftType), giftAnimationImage, activity);
                }

                @Override
                public void onSuccess(Integer result) {
                    giftAnimationImage.setVisibility(View.VISIBLE);
                    giftPanel.dismiss();
                    // The exit animation starts 320 ms after the icon appears, so the icon stays
                    // on screen briefly; the image is hidden again when giftoutanim ends.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Animation outanim = AnimationUtils.loadAnimation(activity, R.anim.giftoutanim);
                            outanim.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {
                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    giftAnimationImage.setVisibility(View.GONE);
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {
                                }
                            });
                            giftAnimationImage.startAnimation(outanim);
                        }
                    }, 320);
                }

                @Override
                public void onError(int code) {
                    // Error code 3001 shows the low-balance message and any other code shows a
                    // network message; the panel closes either way.
                    ToastUtil.showShortToast(code == 3001 ? "您的余额不足，再去充点钱！" : "网络异常，礼物没送成呢，再试试！", activity);
                    giftPanel.dismiss();
                }
            });
        }
    };
    BidDialog bidDialog;
    /**
     * Receives the bid dialog's outcome: either a price to send as a chat request, or a request to
     * top up the wallet.
     */
    BidDialog.BidCallback bidCallback = new BidDialog.BidCallback()
    {
        @Override
        public void onOfferSubmitted(int price) {
            //竞价请求
            VideoService.requestChat(ownerGuid, price, activity, new ApiCallback<Integer>() {
                @Override
                public void onStart() {
                    dialogHelper.InitDialog(activity, "正在发送视频请求...", false);
                }

                @Override
                public void onSuccess(Integer result) {
                    //发送成功，显示队列
                    dialogHelper.ChangeTitle(activity, "发送成功", true, null);
                    // The queue screen for this owner opens while the success dialog is still on
                    // screen.
                    startActivity(new Intent(activity, VideoQueueActivity.class)
                            .putExtra("TargetGuid", ownerGuid));
                }

                @Override
                public void onError(int code) {
                    // Code 3001 gets the low-balance text, the same code the gift path checks.
                    if(code == 3001){
                        dialogHelper.ChangeTitle(activity, "您的余额不足！", false, null);
                    }else {
                        dialogHelper.ChangeTitle(activity, "没请求成功，再试试吧！", false, null);
                    }
                }
            });
        }

        @Override
        public void onRechargeRequired() {
            // The bid dialog is closed after the wallet screen is started.
            startActivity(new Intent(activity, WalletActivity.class));
            bidDialog.dismiss();
        }
    };
    /**
     * One helper shared by the bid, report and block flows: InitDialog opens a progress dialog in
     * onStart, and ChangeTitle later replaces its text with the outcome.
     */
    SweetDialogHelper dialogHelper = new SweetDialogHelper();
    /**
     * Set as the dismiss callback of the bid dialog, gift panel and sheet popup. It resumes the
     * video unless the view is gone or playback has completed, so a finished video is not
     * restarted by closing a popup.
     */
    ActionListener dismissListener = new ActionListener() {
        @Override
        public void onAction() {
            if (videoView != null && !videoView.isCompleted())
                videoView.start();
        }
    };
    /**
     * Reads the extras, then sizes and wires the views, then starts the detail and profile
     * requests. giftPanel is created before the profile request, so that request's onSuccess can
     * set the gift target name.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_play);

        activity = this;

        videoGuid = getIntent().getStringExtra("VideoGuid");
        videoThumbUrl = getIntent().getStringExtra("VideoThumbUrl");
        ownerGuid = getIntent().getStringExtra("OwnerGuid");

        isUserView = getIntent().getBooleanExtra("isUser", false);
        shareEnabled = getIntent().getBooleanExtra("IsShareEnable", true);
        showRedPacket = getIntent().getBooleanExtra("isShowRedPacket", false);

        videoView = findView(R.id.VideoPlay_VideoFrame);


        playStatusView = findView(R.id.play_status);
        videoView.setOnPreparedListener(this);
        videoView.setOnPlayStateListener(this);
        videoView.setOnErrorListener(this);
        videoView.setOnClickListener(this);
        videoView.setOnInfoListener(this);
        videoView.setOnCompletionListener(this);
        // The video view and the cover both get a height equal to the screen width, which makes
        // them square when they span the width.
        final int screenWidth = getResources().getDisplayMetrics().widthPixels;
        videoView.getLayoutParams().height = screenWidth;
        if (!shareEnabled)
            findView(R.id.TopBar_More).setVisibility(View.GONE);

        avatarImage = findView(R.id.VideoPlay_Avatar);
        nameText = findView(R.id.VideoPlay_Name);
        playCountText = findView(R.id.VideoPlay_PlayCount_Text);
        signatureText = findView(R.id.VideoPlay_Signature);
        priceText = findView(R.id.VideoPlay_Price);
        hintText = findView(R.id.VideoPlay_Hint);
        statusView = findView(R.id.VideoPlay_Status);
        giftAnimationImage = findView(R.id.GiftAnimationImage);

        coverImage = findView(R.id.VideoPlay_Cover);
        coverImage.getLayoutParams().height = screenWidth;
        // The thumbnail covers the video until buffering reaches 100 percent; at that point
        // onBufferingUpdate hides it.
        if (StringUtil.isNotEmpty(videoThumbUrl))
            ImageLoader2.loadImage(videoThumbUrl, coverImage, activity);

        findView(R.id.VideoPlay_QuaryOnline).setOnClickListener(activity);
        findView(R.id.VideoPlay_UserContent).setOnClickListener(activity);
        findView(R.id.Reward_Button).setOnClickListener(activity);

        // On the owner's own video, the price, hint, online query and reward controls are hidden.
        if (isUserView) {
            //影藏竞价信息
            findView(R.id.VideoPlay_Price).setVisibility(View.INVISIBLE);
            findView(R.id.VideoPlay_Hint).setVisibility(View.INVISIBLE);
            findView(R.id.VideoPlay_QuaryOnline).setVisibility(View.GONE);
            findView(R.id.Reward_Button).setVisibility(View.GONE);
        }

        // Hiding the money UI overrides both cases. The detail callback checks this setting again,
        // so the reward row stays hidden.
        if (PrefsStore.isMoneyUiHidden(activity)) {
            findView(R.id.VideoPlay_QuaryOnline).setVisibility(View.GONE);
            findView(R.id.VideoPlay_Rewardlayout).setVisibility(View.GONE);
            findView(R.id.Reward_Button).setVisibility(View.GONE);
        }
        rewardBoard = findView(R.id.Reward_BoardContainer);
        // The lottery popup exists only when requested; onCompletion, onBackPressed and
        // finishWithRedPacketResult each check it for null.
        if (showRedPacket)
            luckyDrawDialog = new RedPacketPopup(activity, videoGuid, ownerGuid);
        menuArgs = getResources().getStringArray(R.array.MenuArgs);
        selfMenuArgs = getResources().getStringArray(R.array.SelfMenuArgs);
        reportMenuArgs = getResources().getStringArray(R.array.ReportMenuArgs);

        // 获取视频信息
        VideoService.fetchVideoDetail(videoGuid, activity, new ApiCallback<VideoDetialModel>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(VideoDetialModel videoDetialModel) {
                // A response with no video URL is ignored entirely, which leaves the cover and the
                // layout's default texts in place.
                if (videoDetialModel != null && StringUtil.isNotEmpty(videoDetialModel.getVideoUrl())) {
                    videoDetail = videoDetialModel;
                    videoView.setVideoPath(videoDetialModel.getVideoUrl());
                    findView(R.id.VideoPlay_PlayCount).setVisibility(View.VISIBLE);
                    // Counts above 10000 are shown in units of ten thousand with one decimal; for
                    // example, 25300 gives 2.53, shown as "2.5". A count of exactly 10000 or less
                    // shows the plain number.
                    if(videoDetialModel.getViewsCount() > 10000){
                        float count = videoDetialModel.getViewsCount() * 1.0F / 10000.0F;
                        DecimalFormat df = new DecimalFormat(".0");
                        playCountText.setText(df.format(count));
                    }else{
                        playCountText.setText(videoDetialModel.getViewsCount()+"");
                    }

                   //判断是否显示奖励信息
                    if (!PrefsStore.isMoneyUiHidden(activity) && videoDetialModel.getAwardAmount() > 0) {
                        findView(R.id.VideoPlay_Rewardlayout).setVisibility(View.VISIBLE);
                        TextView rewardtv = findView(R.id.VideoPlay_Reward_Tv);
                        rewardtv.setText(String.valueOf(videoDetialModel.getAwardAmount()));
                    }
                    if (StringUtil.isNotEmpty(videoDetialModel.getDescription()))
                        signatureText.setText(videoDetialModel.getDescription());
                    // Price and busy state apply only to someone else's video. A minimum price of
                    // 0 shows an invitation instead of a per-minute price, and the status view is
                    // hidden when IsBusy is 1.
                    if (!isUserView) {
                        if (videoDetialModel.getMinPrice() == 0)
                            priceText.setText("跟Ta视频一下");
                        else
                            priceText.setText("视频聊天: " + "最低" + videoDetialModel.getMinPrice() + "元/分钟");
                        if (videoDetialModel.getIsBusy() == 1)
                            statusView.setVisibility(View.GONE);
                        else
                            statusView.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onError(int code) {
                // A failed detail request only shows a toast; nothing retries it, and the video
                // never gets a path.
                ToastUtil.showLongToast("视频获取失败，请稍后再试哦！", activity);
            }
        });

        // Both popups resume playback through dismissListener when they close.
        bidDialog = new BidDialog(activity, bidCallback);
        bidDialog.setDismissCallback(dismissListener);
        giftPanel = new RewardPopup(activity, giftCallback);
        giftPanel.setDismissCallback(dismissListener);
        ApiClient.getUserInfo(ownerGuid, activity, false, new ApiCallback<UserInfoModel>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(UserInfoModel userInfoModel) {
                userInfo = userInfoModel;
                // A missing avatar falls back to the default drawable. A missing name keeps the
                // layout text, but the gift panel gets the name even when it is empty or null.
                if (StringUtil.isNotEmpty(userInfoModel.getUserAvatar()))
                    ImageLoader2.loadCircleImage(userInfoModel.getUserAvatar(), avatarImage, activity);
                else
                    ImageLoader2.loadCircleResImage(R.drawable.chatshow_defaultavatar, avatarImage, activity);
                if (StringUtil.isNotEmpty(userInfoModel.getUserName()))
                    nameText.setText(userInfoModel.getUserName());
                giftPanel.setTargetName(userInfoModel.getUserName());
            }

            @Override
            public void onError(int code) {
            }
        });
    }

    /**
     * Pauses the video, closes an open reward board, and shows the shared sheet as type 0 with
     * either the self menu or the general menu; dismissListener resumes playback when the sheet
     * closes.
     */
    public void MoreOptions(View view) {
        videoView.pause();
        if (rewardBoard.getVisibility() == View.VISIBLE)
            toggleRewardBoard();
        SheetPopup.getInstance(activity).updateItems(isUserView ? selfMenuArgs : menuArgs, 0);
        SheetPopup.getInstance(activity).setDismissCallback(dismissListener);
        SheetPopup.getInstance(activity).show();
    }
    /**
     * setup runs on every resume with menuArgs and this activity's listener, so clicks from the
     * shared sheet reach this screen.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (videoView != null && resumePending) {
            resumePending = false;
            // An idle view reopens the current video; a view in any other state resumes with
            // start.
            if (videoView.isIdle())
                videoView.openCurrentVideo();
            else
                videoView.start();
        }
        SheetPopup.getInstance(activity).setup(activity, menuArgs, new OnSheetItemClickListener() {
            @Override
            public void onSheetItemClick(int index, int typeId) {
                // typeId 0 is the main menu: index 0 shares, 1 opens the report reasons and 2
                // blocks the owner. typeId 1 is the report menu, where the index picks the reason.
                // Any other index does nothing.
                if (typeId == 0) {
                    switch (index) {
                        case 0:
                            shareVideo();
                            break;
                        case 1:
                            showReportMenu();
                            break;
                        case 2:
                            blockUser();
                            break;
                    }
                } else if (typeId == 1) {
                    reportVideo(index);
                }
            }
        });
    }

    /**
     * Sends the label of the chosen reason rather than its index, so the order of reportMenuArgs
     * must match the sheet items shown for type 1.
     */
    void reportVideo(int reasonIndex) {
        ApiClient.reportVideo(activity, videoGuid, reportMenuArgs[reasonIndex], new ApiCallback() {
            @Override
            public void onStart() {
                dialogHelper.InitDialog(activity, "正在提交举报信息", true);
            }

            @Override
            public void onSuccess(Object o) {
                dialogHelper.ChangeTitle(activity, "提交成功", true, null);
            }

            @Override
            public void onError(int code) {
                dialogHelper.ChangeTitle(activity, "操作失败，请稍后再试", false, null);
            }
        });
    }

    /**
     * Opens the share panel 300 ms after the menu click. It offers three share targets, a link
     * made from the share URL and the guid, a title naming the owner, and a description taken from
     * the video.
     */
    void shareVideo() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                SHARE_MEDIA[] displaylist = {SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ};
                // The link is the configured share URL followed by "=" and the video guid.
                String targeturl = PrefsStore.getAppConfig(activity).getShareUrl() + "=" + videoGuid;
                // The title template depends on isUserView. The owner name falls back to "Ta" when
                // the profile or its name is missing.
                String title = String.format(isUserView ?
                                "曝！%s竟然在秀聊APP录这样的视频" :
                                "天哪！%s居然可以在秀聊APP这么玩，不可思议~",
                        userInfo == null ? "Ta" : (
                                userInfo.getUserName() == null ? "Ta" : userInfo.getUserName()
                        )
                );
                // The description falls back to an empty string before the fixed suffix when the
                // detail or its description is missing.
                String description = String.format("%s 「秀聊APP 1对1 新玩法！」", videoDetail == null ? "" : (
                        videoDetail.getDescription() == null ? "" : videoDetail.getDescription()
                ));
                new ShareAction(activity).setDisplayList(displaylist)
                        .withText(description)
                        .withTitle(title)
                        .withTargetUrl(targeturl)
                        .withMedia(new com.umeng.socialize.media.UMImage(activity, videoThumbUrl))
                        .open();
            }
        }, 300);
    }

    /**
     * After the delay, pauses the video again, because dismissListener may have resumed it when
     * the first sheet closed. It then reloads the same sheet with the report items as type 1.
     */
    void showReportMenu() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                videoView.pause();
                SheetPopup.getInstance(activity).updateItems(reportMenuArgs, 1);
                SheetPopup.getInstance(activity).show();
            }
        }, 300);
    }

    /**
     * Filters this owner with the value 1. On success, closing the confirmation dialog sends a
     * refresh broadcast and closes this screen; on failure the screen stays open.
     */
    void blockUser() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ApiClient.filterVideo(activity, ownerGuid, 1, new ApiCallback() {
                    @Override
                    public void onStart() {
                        dialogHelper.InitDialog(activity, "正在提交操作", true);
                    }

                    @Override
                    public void onSuccess(Object o) {
                        dialogHelper.ChangeTitle(activity, "已经屏蔽该用户", true,
                                new SweetDialogHelper.OnDialogDissmissCallBack() {
                                    @Override
                                    public void OnDissMiss(boolean isconfirm) {
                                        sendBroadcast(new Intent("com.chatshow.Brocast_RefreshViewData"));
                                        finish();
                                    }
                                });
                    }

                    @Override
                    public void onError(int code) {
                        dialogHelper.ChangeTitle(activity, "操作失败，请稍后再试", false, null);
                    }
                });
            }
        }, 300);
    }

    /**
     * Pauses only a video that is playing and records that in resumePending; a video the user
     * paused stays paused when the screen returns.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (videoView != null && videoView.isPlaying()) {
            resumePending = true;
            videoView.pause();
        }
    }

    /**
     * Releases the video view and sets it to null before the base teardown, so callbacks that
     * check for null skip it afterwards.
     */
    @Override
    protected void onDestroy() {
        if (videoView != null) {
            videoView.release();
            videoView = null;
        }
        super.onDestroy();
    }

    /**
     * The top bar's back button sets the lottery result before the base class handles it.
     */
    @Override
    public void BackUp(View view) {
        finishWithRedPacketResult();
        super.BackUp(view);
    }

    /**
     * Sets result code 30 with the video guid only when a lottery result exists and its count is 0
     * or less. For example, a result with count 0 returns Vguid, while a count of 2, or no draw at
     * all, sets no result here.
     */
    void finishWithRedPacketResult(){
        if (luckyDrawDialog != null){
            LotteryCallBackModel result = luckyDrawDialog.getLotteryResult();
            if (result != null && result.getCount() <= 0){
                Intent data = new Intent();
                data.putExtra("Vguid", videoGuid);
                setResult(30, data);
            }
        }
    }


    /**
     * Back closes the first showing popup in this order: lottery, bid, gift. Only when none is
     * showing does it set the result and leave.
     */
    @Override
    public void onBackPressed() {
        if (luckyDrawDialog != null && luckyDrawDialog.isShowing())
            luckyDrawDialog.dismiss();
        else if (bidDialog != null && bidDialog.isShowing())
            bidDialog.dismiss();
        else if (giftPanel != null && giftPanel.isShowing())
            giftPanel.dismiss();
        else{
            finishWithRedPacketResult();
            finish();
            super.onBackPressed();
        }
    }

    /**
     * Playback starts as soon as the player is prepared, using the current system volume.
     */
    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        videoView.setVolume(SurfaceVideoView.getSystemVolume(this));
        videoView.start();
    }

    /**
     * Volume keys go to the video view and then to default handling; every key still reaches the
     * base dispatch.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                videoView.handleVolumeKey(this, event);
                break;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * The play overlay is visible whenever playback is not running.
     */
    @Override
    public void onPlayStateChanged(boolean playing) {
        playStatusView.setVisibility(playing ? View.GONE : View.VISIBLE);
    }

    /**
     * Any player error closes the screen. Returning false tells MediaPlayer the error was not
     * handled, so the completion callback follows; that is why onCompletion checks isFinishing.
     */
    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        if (!isFinishing()) {
        }
        finish();
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping the video closes an open reward board and toggles between playing and
            // paused.
            case R.id.VideoPlay_VideoFrame:
                if(rewardBoard.getVisibility() == View.VISIBLE)
                    toggleRewardBoard();
                if (videoView.isPlaying())
                    videoView.pause();
                else
                    videoView.start();
                break;
            case R.id.Reward_Button:
                toggleRewardBoard();
                break;
            case R.id.VideoPlay_UserContent:
                startActivity(new Intent(activity, HomePageActivity.class)
                        .putExtra("TargetGuid", ownerGuid));
                break;
            // Closes the reward board before starting the bid flow.
            case R.id.VideoPlay_QuaryOnline:
                if(rewardBoard.getVisibility() == View.VISIBLE)
                    toggleRewardBoard();
                queryOnlineStatus();
                break;
        }
    }

    /**
     * If the board is showing, it slides out to the left and is hidden when the slide ends; if
     * not, it is made visible at the start and bounces in. Each animation takes 600 ms.
     */
    void toggleRewardBoard() {
        if (!rewardBoardAnimating) {
            rewardBoardAnimating = true;
            if (rewardBoard.getVisibility() == View.VISIBLE) {
                YoYo.with(Techniques.SlideOutLeft).withListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        rewardBoard.setVisibility(View.GONE);
                        rewardBoardAnimating = false;
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }
                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                }).duration(600).playOn(rewardBoard);
            } else {
                YoYo.with(Techniques.BounceInLeft).withListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        // The board is made visible as the bounce-in starts, because a view that
                        // stays gone would not show the animation.
                        rewardBoard.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        rewardBoardAnimating = false;
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }
                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                }).duration(600).playOn(rewardBoard);
            }
        }
    }

    /**
     * Maps the four reward buttons to gift types 0 to 3, the same order that getGiftLargeIcon
     * uses.
     */
    public void RewardGift(View view) {
        switch (view.getId()) {
            case R.id.Reward_Flower:
                sendGift(0);
                break;
            case R.id.Reward_Candy:
                sendGift(1);
                break;
            case R.id.Reward_Toy:
                sendGift(2);
                break;
            case R.id.Reward_Crown:
                sendGift(3);
                break;
        }
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // The play overlay is shown again when the video ends. The lottery popup appears at most
        // once, the first time the video completes, and not when an error is closing the screen.
        if (!isFinishing())
            playStatusView.setVisibility(View.VISIBLE);
        if(showRedPacket && luckyDrawDialog != null && !isFinishing()){
            showRedPacket = false;
            luckyDrawDialog.show();
        }

    }

    /**
     * TargetApi(16) lets setBackground compile, and the SDK check uses setBackgroundDrawable on
     * older versions. Returning false leaves default info handling in place.
     */
    @TargetApi(16)
    @Override
    public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
        switch (what) {
            // When the first frame renders, the background is cleared so the video is visible.
            case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                    videoView.setBackground(null);
                else
                    videoView.setBackgroundDrawable(null);
                break;
            // Playback pauses while buffering and restarts when buffering ends; both steps are
            // skipped while the screen is finishing.
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                if (!isFinishing())
                    videoView.pause();
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                if (!isFinishing()) {
                    videoView.start();
                }
                break;
        }
        return false;
    }

    /**
     * Only a complete buffer hides the cover image and the progress bar; smaller percentages leave
     * both visible.
     */
    @Override
    public void onBufferingUpdate(int percent) {
        if (percent == 100 && coverImage.getVisibility() == View.VISIBLE)
            coverImage.setVisibility(View.GONE);
        if(percent == 100)
            findView(R.id.ProgressBar).setVisibility(View.GONE);
    }

    /**
     * With no stored login guid, this opens login with a back button. Otherwise it pauses the
     * video and opens the gift panel at the chosen type.
     */
    void sendGift(int type) {
        if (!StringUtil.isNotEmpty(PrefsStore.getGuid(activity)))
            startActivity(new Intent(activity, LoginActivity.class)
                    .putExtra("IsShowBackBtn", true));
        else {
            videoView.pause();
            giftPanel.showReward(type);
        }
    }
    /**
     * Any type outside 0 to 3 falls back to the flower icon.
     */
    private int getGiftLargeIcon(int type){
        int giftLargeIcon = R.drawable.reward_flower_large;
        switch (type){
            case 0:
                giftLargeIcon = R.drawable.reward_flower_large;
                break;
            case 1:
                giftLargeIcon = R.drawable.reward_candy_large;
                break;
            case 2:
                giftLargeIcon = R.drawable.reward_toy_large;
                break;
            case 3:
                giftLargeIcon = R.drawable.reward_crown_large;
                break;
        }
        return giftLargeIcon;
    }
    /**
     * Requires a login, like sendGift. It then requests the owner's status and the wallet balance
     * together and shows the bid dialog straight away; the hint, prices and balance fill in as
     * each response arrives.
     */
    private void queryOnlineStatus() {
        if (!StringUtil.isNotEmpty(PrefsStore.getGuid(activity)))
            startActivity(new Intent(activity, LoginActivity.class)
                    .putExtra("IsShowBackBtn", true));
        else {
            ListFetcher.fetchUserStatus(ownerGuid, activity, new ApiCallback<UserStatusModel>() {
                @Override
                public void onStart() {
                }

                @Override
                public void onSuccess(UserStatusModel userStatusModel) {
                    // The status text starts empty and stays empty for a null response, so the
                    // hint is still reset.
                    String statusText = "";
                    if (userStatusModel != null) {
                        if (userStatusModel.getQueueCount() > 0)
                            statusText = "目前有" + userStatusModel.getQueueCount() + "人竞价\n";
                        // Prices are divided by 10 for display per minute. With max 250 and min
                        // 100, the hint shows 25 and the preset is 26, one above the top bid. With
                        // max 0 and min 100, the hint shows 10 and the preset is 11. Otherwise,
                        // for example when both are 100, the preset is the minimum, 10.
                        if (userStatusModel.getMaxPrice() > 0 && userStatusModel.getMaxPrice() > userStatusModel.getMinPrice()) {
                            statusText += "最高出价" + userStatusModel.getMaxPrice() / 10 + "个糖果/分钟";
                            bidDialog.setPresetPrice(userStatusModel.getMaxPrice() / 10 + 1);


                        } else if (userStatusModel.getMinPrice() > 0 && userStatusModel.getMaxPrice() < userStatusModel.getMinPrice()) {
                            statusText += "最低出价" + userStatusModel.getMinPrice() / 10 + "个糖果/分钟";
                            bidDialog.setPresetPrice(userStatusModel.getMinPrice() / 10 + 1);
                        } else
                            bidDialog.setPresetPrice(userStatusModel.getMinPrice() / 10);
                        // For every non-null response, the lowest allowed bid is set from the
                        // minimum price, whichever branch ran.
                        bidDialog.setMinPrice(userStatusModel.getMinPrice() / 10);
                    }
                    bidDialog.setPriceHint(statusText);
                }

                @Override
                public void onError(int code) {
                }
            });
            WalletApi.getAccountPrice(activity, new ApiCallback<String>() {
                @Override
                public void onStart() {
                }

                @Override
                public void onSuccess(String s) {
                    bidDialog.setBalance(s);
                }

                @Override
                public void onError(int code) {
                }
            });
            videoView.pause();
            bidDialog.show();
        }
    }
}

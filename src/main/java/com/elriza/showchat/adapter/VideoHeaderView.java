package com.elriza.showchat.adapter;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.elriza.showchat.CustomView.RewardPopup;
import com.elriza.showchat.CustomView.SurfaceVideoView;
import com.elriza.showchat.Listener.ActionListener;
import com.elriza.showchat.Listener.ApiCallback;
import com.elriza.showchat.Model.UIModel.UserInfoModel;
import com.elriza.showchat.Model.UIModel.VideoDetialModel;
import com.elriza.showchat.R;
import com.elriza.showchat.UI.BaseActivity;
import com.elriza.showchat.UI.UserInfo.NewVideoPlayerActivity;
import com.elriza.showchat.account.WalletApi;
import com.elriza.showchat.util.ImageLoader2;
import com.elriza.showchat.util.PrefsStore;
import com.elriza.showchat.util.StringUtil;
import com.elriza.showchat.util.ToastUtil;
import com.elriza.showchat.util.ViewUtils;

import java.text.DecimalFormat;

/**
 * The list header of the comment player screen: the square video with its cover, the owner, the
 * description, counts, the gift panel with its confirm popup, and the header's own button row. It
 * plays the video on the CustomView SurfaceVideoView as VideoPlayActivity does.
 */
public class VideoHeaderView implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, View.OnClickListener {

    /**
     * Always the context cast in the constructor. sendGift casts it to BaseActivity and
     * onCompletion to NewVideoPlayerActivity, so the header works only inside that screen.
     */
    Activity activity;
    String videoGuid;
    View headerView;
    View contentView;
    SurfaceVideoView videoView;
    ImageView coverImage;
    View progressView;
    View playStatusView;
    ImageView giftImage;
    View rewardPanel;
    ImageView avatarImage;
    TextView nameText;
    TextView playCountText;
    TextView descriptionText;
    TextView rewardAmountText;
    TextView commentCountText;
    RewardPopup giftPopup;
    /** Set when pause() stopped a playing video, so resume() restarts only that. */
    boolean resumePending;

    /** The view that the screen's popups are shown over; the activity's window. */
    public View anchorView;

    /**
     * The popup hands over the amount and the gift index 0 to 3.
     */
    RewardPopup.RewardSelectListener giftListener = new RewardPopup.RewardSelectListener() {
        @Override
        public void onSelected(int amount, final int index) {
            WalletApi.reward(videoGuid, amount, activity, new ApiCallback<Integer>() {
                @Override
                public void onStart() {
                    // The large icon is loaded while the request runs, so it is ready to show on
                    // success.
                    giftPopup.showProgress();
                    ImageLoader2.loadResImage(getGiftLargeIcon(index), giftImage, activity);
                }

                @Override
                public void onSuccess(Integer result) {
                    // The icon shows at once and is hidden again when the fly-out animation ends,
                    // so the next gift starts from a hidden image.
                    giftImage.setVisibility(View.VISIBLE);
                    giftPopup.dismiss();
                    // As on the other player screen, the gift flies out once the popup has closed.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Animation outAnim = AnimationUtils.loadAnimation(activity, R.anim.giftoutanim);
                            outAnim.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {
                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    giftImage.setVisibility(View.GONE);
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {
                                }
                            });
                            giftImage.startAnimation(outAnim);
                        }
                    }, 320);
                }

                @Override
                public void onError(int code) {
                    // 3001 means the balance is too low.
                    ToastUtil.showShortToast(code == 3001 ? "您的余额不足，再去充点钱！" : "网络异常，礼物没送成呢，再试试！", activity);
                    // Closing the popup here also fires its dismiss callback, which resumes
                    // playback.
                    giftPopup.dismiss();
                }
            });
        }
    };

    public VideoHeaderView(Context context, String videoGuid) {
        // The context must be an Activity; anything else fails this cast.
        this.activity = (Activity) context;
        this.videoGuid = videoGuid;
        anchorView = activity.getWindow().getDecorView();
        headerView = LayoutInflater.from(activity).inflate(R.layout.video_header, null);
        contentView = ViewUtils.findView(headerView, R.id.VideoHeader_Content);

        videoView = ViewUtils.findView(headerView, R.id.VideoHeader_VideoFrame);
        coverImage = ViewUtils.findView(headerView, R.id.VideoHeader_Cover);
        progressView = ViewUtils.findView(headerView, R.id.VideoHeader_Progress);
        playStatusView = ViewUtils.findView(headerView, R.id.VideoHeader_PlayStatus);
        giftImage = ViewUtils.findView(headerView, R.id.VideoHeader_GiftImage);
        rewardPanel = ViewUtils.findView(headerView, R.id.VideoHeader_RewardPanel);
        avatarImage = ViewUtils.findView(headerView, R.id.VideoHeader_Avatar);
        nameText = ViewUtils.findView(headerView, R.id.VideoHeader_Name);
        playCountText = ViewUtils.findView(headerView, R.id.VideoHeader_PlayCount);
        descriptionText = ViewUtils.findView(headerView, R.id.VideoHeader_Description);
        rewardAmountText = ViewUtils.findView(headerView, R.id.VideoHeader_RewardAmount);
        commentCountText = ViewUtils.findView(headerView, R.id.VideoHeader_CommentCount);

        // The player is a square of screen width, so the cover sits over the first frame.
        ViewUtils.findView(headerView, R.id.VideoHeader_Player).getLayoutParams().height =
                activity.getResources().getDisplayMetrics().widthPixels;
        videoView.setOnPreparedListener(this);
        videoView.setOnCompletionListener(this);
        videoView.setOnErrorListener(this);
        // The video frame and the reward button both go to onClick, told apart by id.
        videoView.setOnClickListener(this);
        ViewUtils.findView(headerView, R.id.Reward_Button).setOnClickListener(this);
        ImageLoader2.loadCircleResImage(R.drawable.chatshow_defaultavatar, avatarImage, activity);
        // Shows "评论 0" until the real count is set.
        setCount(0);

        // Created before the dismiss callback is attached. The callback is what restarts playback
        // after sendGift paused it.
        giftPopup = new RewardPopup(activity, giftListener);
        // Playback goes on when the gift popup closes, unless the video has ended.
        giftPopup.setDismissCallback(new ActionListener() {
            @Override
            public void onAction() {
                if (!videoView.isCompleted()) {
                    play();
                }
            }
        });
    }

    public View getHeaderView() {
        return headerView;
    }

    /** The part below the player: owner, description, gift button and the button row. */
    public View getContentView() {
        return contentView;
    }

    public void setThumbUrl(String thumbUrl) {
        // An empty URL leaves the cover as it was.
        if (StringUtil.isNotEmpty(thumbUrl)) {
            ImageLoader2.loadImage(thumbUrl, coverImage, activity);
        }
    }

    /** The owner neither bids nor gives gifts to himself. */
    public void setOwnerMode() {
        ViewUtils.findView(headerView, R.id.Reward_Button).setVisibility(View.GONE);
        rewardPanel.setVisibility(View.GONE);
    }

    public void setCount(int count) {
        commentCountText.setText("评论 " + count);
    }

    public void setVideoUrl(String videoUrl) {
        videoView.setVideoPath(videoUrl);
    }

    /**
     * Counts above 10000 are shown in ten thousands with one decimal, e.g. 123456 as "12.3". The
     * reward total shows only when the money screens are on and something was given.
     */
    public void setVideoDetail(VideoDetialModel detail) {
        // Exactly 10000 still shows as "10000次播放". Above it, for example, 10001 gives "1.0万次播放".
        if (detail.getViewsCount() > 10000) {
            playCountText.setText(new DecimalFormat(".0").format(detail.getViewsCount() / 10000.0F) + "万次播放");
        } else {
            playCountText.setText(detail.getViewsCount() + "次播放");
        }
        // When this fails the reward text is left as it was.
        if (!PrefsStore.isMoneyUiHidden(activity) && detail.getAwardAmount() > 0) {
            rewardAmountText.setText("收到礼物 " + detail.getAwardAmount());
        }
        if (StringUtil.isNotEmpty(detail.getDescription())) {
            descriptionText.setText(detail.getDescription());
        }
    }

    public void setUserInfo(UserInfoModel userInfo) {
        if (StringUtil.isNotEmpty(userInfo.getUserAvatar())) {
            ImageLoader2.loadCircleImage(userInfo.getUserAvatar(), avatarImage, activity);
        }
        if (StringUtil.isNotEmpty(userInfo.getUserName())) {
            nameText.setText(userInfo.getUserName());
        }
        // Set even when the name is empty, unlike the name label above.
        giftPopup.setTargetName(userInfo.getUserName());
    }

    public void pause() {
        // Only a playing video is paused and marked for resume, so resume() never starts a video
        // the user had not been watching.
        if (videoView.isPlaying()) {
            resumePending = true;
            videoView.pause();
            playStatusView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Restarts only a video that pause() stopped. A player released with its surface is reopened
     * by the surface itself when it comes back.
     */
    public void resume() {
        if (resumePending) {
            resumePending = false;
            if (!videoView.isIdle()) {
                play();
            }
        }
    }

    public void release() {
        videoView.release();
    }

    /**
     * Gift types 1 to 4 are flower, candy, bear and crown; the confirm popup numbers them 0 to 3.
     * A guest is sent to login first.
     */
    public void sendGift(int type) {
        // The video is paused before the popup opens. The popup's dismiss callback starts it
        // again.
        if (!((BaseActivity) activity).needLogin()) {
            pause();
            // For example, type 3 (bear) becomes popup index 2.
            giftPopup.showReward(type - 1);
        }
    }

    public View getPanelView() {
        return rewardPanel;
    }

    public void hidePanel() {
        rewardPanel.setVisibility(View.GONE);
    }

    public RewardPopup getPopupDialog() {
        return giftPopup;
    }

    void play() {
        // start() may not take effect, so the play button is hidden only when playback really
        // began.
        videoView.start();
        if (videoView.isPlaying()) {
            playStatusView.setVisibility(View.GONE);
        }
    }

    /** Index 0 to 3, as the confirm popup numbers the gifts. */
    private int getGiftLargeIcon(int index) {
        // Any other index, including 0, gives the flower.
        switch (index) {
            case 1:
                return R.drawable.reward_candy_large;
            case 2:
                return R.drawable.reward_toy_large;
            case 3:
                return R.drawable.reward_crown_large;
            default:
                return R.drawable.reward_flower_large;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.VideoHeader_VideoFrame:
                // A tap first closes an open gift panel, then toggles play and pause. A player
                // that failed or was released opens the video again.
                hidePanel();
                if (videoView.isPlaying()) {
                    videoView.pause();
                    // A pause by the user clears the pending flag, so resume() will not restart
                    // it.
                    resumePending = false;
                    playStatusView.setVisibility(View.VISIBLE);
                } else if (videoView.isIdle() && !videoView.isCompleted()) {
                    // The spinner stays until onPrepared or onError hides it.
                    progressView.setVisibility(View.VISIBLE);
                    videoView.openCurrentVideo();
                } else {
                    play();
                }
                break;
            case R.id.Reward_Button:
                // The reward button toggles the panel.
                rewardPanel.setVisibility(rewardPanel.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                break;
        }
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        // Playback follows the system volume.
        videoView.setVolume(SurfaceVideoView.getSystemVolume(activity));
        // The cover and spinner go once the video is prepared, and playback starts without a tap.
        coverImage.setVisibility(View.GONE);
        progressView.setVisibility(View.GONE);
        play();
    }

    /**
     * The play button comes back at the end, and a pending red packet is offered then.
     */
    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        playStatusView.setVisibility(View.VISIBLE);
        ((NewVideoPlayerActivity) activity).checkPendingLottery();
    }

    /** A failed video shows the play button; a tap opens it again. */
    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        progressView.setVisibility(View.GONE);
        playStatusView.setVisibility(View.VISIBLE);
        // Returning true marks the error as handled, so MediaPlayer does not go on to call
        // onCompletion.
        return true;
    }
}

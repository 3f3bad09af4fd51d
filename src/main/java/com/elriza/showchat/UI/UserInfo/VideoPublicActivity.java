/*
 * Previews a recorded video from the app's video directory and lets a signed-in user upload it
 * with a description. onCreate reads the FileName and Duration extras and finishes at once when
 * the name is empty. Otherwise it routes every SurfaceVideoView callback to this activity and
 * points the view at the file; playback starts in onPrepared. The publish button goes to
 * LoginActivity when no user guid is stored, or calls uploadVideo with a dialog that follows the
 * upload's start, progress and result. onPause and onResume carry playback across lifecycle
 * changes through resumePending. onDestroy deletes the file and its thumbnail unless uploaded has
 * been set.
 */
package com.elriza.showchat.UI.UserInfo;

import android.annotation.TargetApi;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.elriza.showchat.CustomView.SurfaceVideoView;
import com.elriza.showchat.CustomView.SweetAlert.SweetDialogHelper;
import com.elriza.showchat.CustomView.DescriptionPopup;
import com.elriza.showchat.Listener.ExtendedApiCallback;
import com.elriza.showchat.R;
import com.elriza.showchat.UI.LoginReg.LoginActivity;
import com.elriza.showchat.UI.BaseActivity;
import com.elriza.showchat.account.VideoService;
import com.elriza.showchat.util.StoragePaths;
import com.elriza.showchat.util.PrefsStore;
import com.elriza.showchat.util.StringUtil;

import java.io.File;

public class VideoPublicActivity extends BaseActivity implements MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener,
        MediaPlayer.OnPreparedListener, View.OnClickListener, SurfaceVideoView.OnPlayStateListener {

    private SurfaceVideoView videoView;
    private View statusView;
    VideoPublicActivity activity;
    /**
     * Name of the file relative to StoragePaths.getVideoDir; onCreate and onDestroy build the same
     * full path from it.
     */
    private String fileName;
    /**
     * Read as a long extra with a default of 0 and narrowed to int; it is passed unchanged to
     * uploadVideo.
     */
    private int duration;
    /**
     * True only when onPause interrupted a playing video, so a video the user paused stays paused
     * after onResume.
     */
    private boolean resumePending;
    private boolean uploaded;
    private TextView descriptionView;
    DescriptionPopup descPopup;
    SweetDialogHelper dialogHelper = new SweetDialogHelper();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.elriza.showchat.R.layout.activity_video_public);
        fileName = getIntent().getStringExtra("FileName");
        duration = (int) getIntent().getLongExtra("Duration", 0);
        if (StringUtil.isNotEmpty(fileName)) {
            activity = this;
            final String filePath = StoragePaths.getVideoDir(activity) + "/" + fileName;
            videoView = findView(com.elriza.showchat.R.id.VideoPlay_VideoFrame);
            statusView = findView(com.elriza.showchat.R.id.play_status);
            videoView.setOnPreparedListener(activity);
            videoView.setOnPlayStateListener(activity);
            videoView.setOnErrorListener(activity);
            videoView.setOnClickListener(this);
            videoView.setOnInfoListener(activity);
            videoView.setOnCompletionListener(activity);
            // Makes the frame square by setting its height to the screen width in pixels; a 1080
            // px wide screen gives a 1080 px tall frame.
            videoView.getLayoutParams().height = getResources().getDisplayMetrics().widthPixels;
            videoView.setVideoPath(filePath);
            findView(com.elriza.showchat.R.id.VideoPublic_Public).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A stored guid that StringUtil.isNotEmpty rejects means no signed-in user, so
                    // the tap opens sign-in instead of uploading.
                    if (!StringUtil.isNotEmpty(PrefsStore.getGuid(activity))) {
                        startActivity(new Intent(activity, LoginActivity.class));
                    } else {
                        // The description is read when the button is tapped; descriptionView is
                        // assigned further down in onCreate, before any tap can happen.
                        VideoService.uploadVideo(fileName, duration, descriptionView.getText().toString(), activity, new ExtendedApiCallback() {
                            @Override
                            public void onStart() {
                                dialogHelper.ShowDialog(activity, "正在上传视频", false);
                            }

                            @Override
                            public void onSuccess(Object o) {
                                // Set as soon as the upload succeeds; onDestroy reads this flag
                                // to keep the file, however the screen is left.
                                uploaded = true;
                                // Dismissing the success dialog finishes the activity, and
                                // onDestroy then sees uploaded set and keeps the files.
                                dialogHelper.ChangeTitle(activity, "上传成功，审核通过后自动发布", true, new SweetDialogHelper.OnDialogDissmissCallBack() {
                                    @Override
                                    public void OnDissMiss(boolean confirm) {
                                        finish();
                                    }
                                });
                            }

                            @Override
                            public void onError(int code) {
                                // After a failure, dismissing the dialog does nothing and uploaded
                                // stays false, so the user stays on this screen and can tap
                                // publish again.
                                dialogHelper.ChangeTitle(activity, "上传失败", false, new SweetDialogHelper.OnDialogDissmissCallBack() {
                                    @Override
                                    public void OnDissMiss(boolean confirm) {

                                    }
                                });
                            }

                            @Override
                            public void onRetry(int percent) {
                                // onRetry receives a percentage that is appended to the dialog
                                // title; 40 gives a title ending in 40%.
                                dialogHelper.ChangeTitle(activity, "视频上传中,进度" + percent + "%");
                            }
                        });
                    }
                }
            });
            descriptionView = findView(com.elriza.showchat.R.id.VideoPublic_Descirpt);
            // Without a signed-in user the description field is disabled and shows a sign-in
            // prompt instead, until onResume finds a signed-in user.
            if (!StringUtil.isNotEmpty(PrefsStore.getGuid(activity))) {
                descriptionView.setText("您还没有登陆哦，登陆后才能发布视频");
                descriptionView.setEnabled(false);
            }
            // Tapping the field opens the description popup; the switch in onClick handles it
            // through the VideoPublic_Descirpt id.
            descriptionView.setOnClickListener(activity);
            descPopup = new DescriptionPopup(activity);
            descPopup.setTargetView(descriptionView);
        } else {
            finish();
        }

    }

    public void HideBoard(View v) {
        hideKeyboard();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Back from signing in: the sign-in prompt gives way to an empty, editable description.
        if (descriptionView != null && !descriptionView.isEnabled() && StringUtil.isNotEmpty(PrefsStore.getGuid(activity))) {
            descriptionView.setText("");
            descriptionView.setEnabled(true);
        }
        if (videoView != null && resumePending) {
            resumePending = false;
            // An idle view has lost its player, so the video is reopened; otherwise the paused
            // player just continues.
            if (videoView.isIdle()) {
                videoView.openCurrentVideo();
            } else {
                videoView.start();
            }

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (videoView != null && videoView.isPlaying()) {
            resumePending = true;
            videoView.pause();
        }
    }

    @Override
    protected void onDestroy() {
        // The player is released and the field cleared before super.onDestroy; onPause and
        // onResume check for null before touching it.
        if (videoView != null) {
            videoView.release();
            videoView = null;
        }
        super.onDestroy();
        // Remove the recorded video and its thumbnail when it was not uploaded
        if (!uploaded) {
            String videoFile = StoragePaths.getVideoDir(activity) + "/" + fileName;
            File vf = new File(videoFile);
            if (vf.exists()) {
                vf.delete();
            }
            // The thumbnail path comes from replacing ".mp4" with ".jpg" in the full path, so
            // clip.mp4 maps to clip.jpg; every occurrence of ".mp4" is replaced.
            File cf = new File(videoFile.replace(".mp4", ".jpg"));
            if (cf.exists()) {
                cf.delete();
            }
        }
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        // Playback volume is set from the current system volume before the prepared video starts.
        videoView.setVolume(SurfaceVideoView.getSystemVolume(this));
        videoView.start();


    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Volume keys go to handleVolumeKey first and are then still dispatched normally, so both
        // the view and the system see them.
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                videoView.handleVolumeKey(this, event);
                return super.dispatchKeyEvent(event);
            default:
                return super.dispatchKeyEvent(event);
        }
    }

    @Override
    public void onPlayStateChanged(boolean playing) {
        // The status overlay is shown whenever playback is not running and hidden while it plays.
        statusView.setVisibility(playing ? View.GONE : View.VISIBLE);
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        if (!isFinishing()) {
        }
        finish();
        return false;
    }

    @Override
    public void onBufferingUpdate(int progress) {
    }

    @Override
    public void onClick(View v) {
        // One handler serves two views: the video frame toggles playback, and the description
        // field opens the popup.
        switch (v.getId()) {
            case com.elriza.showchat.R.id.VideoPlay_VideoFrame:
                hideKeyboard();
                if (videoView.isPlaying()) {

                    videoView.pause();
                } else {

                    videoView.start();
                }
                break;
            case com.elriza.showchat.R.id.VideoPublic_Descirpt:
                // The popup is seeded with the field's current text each time it opens.
                descPopup.setContent(descriptionView.getText().toString());
                descPopup.show();
                break;
        }
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // At the end of playback the status overlay reappears unless the screen is closing.
        if (!isFinishing()) {
            statusView.setVisibility(View.VISIBLE);


        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        switch (what) {
            case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                // Clear the view background once the first frame is rendered
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    videoView.setBackground(null);
                } else {
                    videoView.setBackgroundDrawable(null);
                }
                break;
            // The view is paused while the player buffers and restarted when buffering ends,
            // unless the activity is finishing.
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                if (!isFinishing()) {
                    videoView.pause();
                }
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                if (!isFinishing()) {
                    videoView.start();
                }
                break;
        }
        // Returns false for every info code, including the three handled above.
        return false;
    }
}

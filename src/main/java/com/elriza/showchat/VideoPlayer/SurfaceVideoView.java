/*
 * A SurfaceView that plays one video through a PLMediaPlayer. It prefers a cached local file and
 * otherwise streams a URL after checking the network type and the mobile-data preference. Playback
 * needs both a URL and a live surface: setVideoPath and surfaceCreated each call openVideo, which
 * waits until both exist, then PrepareVideo and preparePlayer reset the player and prepare it
 * asynchronously, and onPrepared starts it. While playing, a ProgressListener timer posts a
 * message every 300 ms that the handler turns into a controller refresh. A stream whose buffering
 * sticks at 0 or 1 percent triggers a transcode query and a download, and the finished file is fed
 * back into the player.
 */
package com.elriza.showchat.VideoPlayer;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.ProgressBar;
import android.widget.SeekBar;

import com.elriza.showchat.Listener.VideoCacheListener;
import com.elriza.showchat.service.VideoCacheManager;
import com.elriza.showchat.utils.crash.CrashReporter;
import com.elriza.showchat.utils.ToastUtil;
import com.elriza.showchat.utils.StringUtil;
import com.elriza.showchat.utils.NetworkUtil;
import com.elriza.showchat.utils.VideoDownloader;
import com.elriza.showchat.utils.ActivityStatUtils;
import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.PLMediaPlayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The view registers itself as its own SurfaceHolder callback in initVideoView, so the surface
 * lifecycle decides when the player gets a display.
 */
public class SurfaceVideoView extends SurfaceView implements SurfaceHolder.Callback {


    VideoEventListener listener;

    MediaController controller;

    /**
     * Path of a downloaded copy of the video. When it is non-empty, preparePlayer uses it as the
     * data source instead of Url. It is set by PrepareVideo from the cache lookup and by the
     * download callback.
     */
    String LocalCacheFile;

    /**
     * Length reported by the player at prepare time, cast to int. It is 0 between openVideo and
     * onPrepared.
     */
    private int mDuration;

    private static final int BUFFER_SEGMENT_SIZE = 64 * 1024;

    String VideoGuid;

    ProgressBar progressBar;

    private int mVideoWidth;
    private int mVideoHeight;

    private SurfaceHolder mSurfaceHolder = null;

    private static final int HANDLER_MESSAGE_PARSE = 0;
    private static final int HANDLER_MESSAGE_LOOP = 1;

    SeekBar mProgress;

    public SurfaceVideoView(Context context) {
        super(context);
        this.initVideoView();
    }

    public SurfaceVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initVideoView();
    }

    public SurfaceVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.initVideoView();
    }

    public void setController(MediaController controller) {
        this.controller = controller;
    }

    public PLMediaPlayer getPlayer() {
        return mediaPlayer;
    }

    public void setListener(VideoEventListener listener) {
        this.listener = listener;
    }

    public void setProgressBar(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    /**
     * Set by the completion callback, so the next start counts as a replay and calls
     * CallViewCountAdd once.
     */
    boolean isPlayComplete;

    /**
     * Builds the player lazily on the first call and reuses it afterwards. Each call then resets
     * it, picks the source and prepares it asynchronously, so onPrepared fires later and starts
     * playback. The separate try blocks stop a creation failure from reaching the reset and data
     * source steps.
     */
    private void preparePlayer() {
        try {
            if (mediaPlayer == null) {
                AVOptions options = new AVOptions();
                options.setInteger("mediacodec", 0);
                // 这里只是关闭 start-on-prepared 选项，使播放在后面显式的调用 start 进行
                options.setInteger("start-on-prepared", 0);
                mediaPlayer = new PLMediaPlayer(options);
                mediaPlayer.setOnPreparedListener(mOnPreparedListener);
                mediaPlayer.setOnCompletionListener(mOnCompletionListener);
                mediaPlayer.setOnErrorListener(mOnErrorListener);
                mediaPlayer.setOnInfoListener(mOnInfoListener);
                mediaPlayer.setOnBufferingUpdateListener(mOnBufferingUpdateListener);
                // A partial wake lock keeps the CPU running while the video plays with the screen
                // in any state.
                mediaPlayer.setWakeMode(getContext().getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
            }
        } catch (Exception e) {
            CrashReporter.getInstance().report(e, CrashReporter.getInstance().getReportInfo());
            // Creating or configuring the player, like reset, setDataSource or prepareAsync below,
            // reports onError to the listener.
            if (listener != null)
                listener.onError();
            return;
        }
        try {
            if (mediaPlayer != null) {
                // Reset returns the reused player to idle so it can accept a new data source. This
                // matters when the download callback re-prepares a player that was already
                // streaming.
                mediaPlayer.reset();
                // The cached file wins over the network URL whenever one is known.
                if (StringUtil.isNotEmpty(LocalCacheFile))
                    mediaPlayer.setDataSource(LocalCacheFile);
                else {
                    mediaPlayer.setDataSource(Url);
                }
                mediaPlayer.setDisplay(mSurfaceHolder);
                mediaPlayer.prepareAsync();
            }
        } catch (Exception e) {
            CrashReporter.getInstance().report(e, CrashReporter.getInstance().getReportInfo());
            if (listener != null)
                listener.onError();
        }
    }

    private PLMediaPlayer mediaPlayer;

    public void setVideoGuid(String videoId) {
        this.VideoGuid = videoId;
    }

    /**
     * The player is built with start-on-prepared off, so this callback is where playback actually
     * begins. Duration is stored first, so getDuration is valid by the time listeners hear
     * onPrepare.
     */
    private PLMediaPlayer.OnPreparedListener mOnPreparedListener = new PLMediaPlayer.OnPreparedListener() {

        @Override
        public void onPrepared(PLMediaPlayer player) {
            if (player != null)
                mDuration = (int) player.getDuration();
            if (listener != null) {
                listener.onPrepare();
                listener.ShowProgress(false);
            }
            if (player != null) {
                start();
            }
            if (controller != null) {
                controller.ShowController();
            }
        }
    };


    private PLMediaPlayer.OnCompletionListener mOnCompletionListener = new PLMediaPlayer.OnCompletionListener() {

        @Override
        public void onCompletion(PLMediaPlayer mp) {
            if (listener != null) {
                listener.onCompletion();
            }
            isPlayComplete = true;
        }

    };

    /**
     * Each player error is forwarded to listener.onError with no retry, and the error code is
     * ignored.
     */
    private PLMediaPlayer.OnErrorListener mOnErrorListener = new PLMediaPlayer.OnErrorListener() {

        @Override
        public boolean onError(PLMediaPlayer plMediaPlayer, int errorCode) {
            if (listener != null) {
                listener.onError();
            }
            return false;
        }
    };

    private PLMediaPlayer.OnInfoListener mOnInfoListener = new PLMediaPlayer.OnInfoListener() {
        public boolean onInfo(PLMediaPlayer mp, int what, int extra) {
            switch (what) {
                case PLMediaPlayer.MEDIA_INFO_BUFFERING_START:
                    break;
                case PLMediaPlayer.MEDIA_INFO_BUFFERING_END:
                    break;
            }
            return false;
        }
    };

    private PLMediaPlayer.OnSeekCompleteListener mOnSeekCompletedListener = new PLMediaPlayer.OnSeekCompleteListener() {

        @Override
        public void onSeekComplete(PLMediaPlayer plMediaPlayer) {
            if (listener != null) {
                listener.onStateChange();
            }
        }
    };

    /**
     * Every buffering percentage seen since the last surfaceDestroyed. The stall check counts
     * across the whole list, so the readings need not be consecutive.
     */
    List<Integer> bufferingPercents = new ArrayList<>();

    boolean isAlreadyQuaryTrans = false;


    /**
     * The stall test fires once either 0 or 1 appears five times. For example, the readings
     * 0,0,3,0,0,0 hold five zeros, and 5 > 4, so the fallback runs on the sixth update. Without a
     * VideoGuid nothing is requested, but readings keep being added and the test repeats on each
     * update.
     */
    private PLMediaPlayer.OnBufferingUpdateListener mOnBufferingUpdateListener = new PLMediaPlayer.OnBufferingUpdateListener() {

        @Override
        public void onBufferingUpdate(PLMediaPlayer plMediaPlayer, int percent) {
            // While the fallback download runs, the secondary progress shows download progress
            // from cacheListener, so stream buffering must not overwrite it.
            if (controller != null && !isDownloading)
                controller.getmProgress().setSecondaryProgress(percent);
            if (isAlreadyQuaryTrans)
                return;
            bufferingPercents.add(percent);
            int zeroPercentCount = Collections.frequency(bufferingPercents, 0);
            int onePercentCount = Collections.frequency(bufferingPercents, 1);
            // buffering stuck at 0% or 1%: request transcoding and fall back to a local download
            if (zeroPercentCount > 4 || onePercentCount > 4) {
                if (StringUtil.isNotEmpty(VideoGuid)) {
                    // Set before the transcode query and download so later buffering updates
                    // return early and the fallback runs at most once per surface; surfaceDestroyed
                    // resets it.
                    isAlreadyQuaryTrans = true;
                    VideoCacheManager.queryTranscode(VideoGuid);
                    if (getContext() != null) {
                        isDownloading = true;
                        if (listener != null) {
                            listener.ShowProgress(true);
                        }
                        VideoDownloader.getInstance().download(Url, getContext(), cacheListener);
                    }
                }
            }
        }
    };

    /**
     * True from the start of the fallback download until surfaceDestroyed. It decides whether the
     * secondary progress tracks stream buffering or download progress.
     */
    boolean isDownloading;

    /**
     * Receives the fallback download's events. On finish, the file becomes LocalCacheFile and
     * preparePlayer resets the player onto it, so playback restarts from the local copy through
     * onPrepared.
     */
    VideoCacheListener cacheListener = new VideoCacheListener() {
        @Override
        public void OnCacheFinish(String filepath) {
            LocalCacheFile = filepath;
            if (listener != null)
                listener.ShowProgress(false);
            preparePlayer();
        }

        @Override
        public void OnCacheLoading(int progress) {
            if (isDownloading) {
                if (controller != null)
                    controller.getmProgress().setSecondaryProgress(progress);
            }
        }

        @Override
        public void OnCacheLoadingError() {
            if (listener != null)
                listener.ShowProgress(false);
        }
    };


    /**
     * A Handler built with no arguments uses the looper of the thread that constructs the view, so
     * messages sent from the timer thread are handled there. What 2 comes from ProgressListener
     * and refreshes the controller; what 1 with an Integer payload sets progressBar.
     */
    Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            if (msg.what == 1 && msg.obj instanceof Integer) {
                // progressBar must be supplied through setProgressBar before any what 1 message
                // arrives, because it is used here without a null check.
                progressBar.setProgress(Integer.valueOf(msg.obj.toString()).intValue());
            }
            if (msg.what == 2) {
                if (controller != null) {
                    controller.setProgress();
                }
            }
        }
    };


    /**
     * Handles pausing and section looping. A LOOP message carries a position in arg1 and a delay
     * in ms in arg2; it seeks to arg1 and posts itself again after arg2. For example, arg1 2000
     * and arg2 5000 jump back to 2 s every 5 s, until a check finds the player not playing, which
     * ends the chain.
     */
    private Handler mVideoHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_MESSAGE_PARSE:
                    pause();
                    break;
                case HANDLER_MESSAGE_LOOP:
                    if (isPlaying()) {
                        seekTo(msg.arg1);
                        this.sendMessageDelayed(mVideoHandler.obtainMessage(HANDLER_MESSAGE_LOOP, msg.arg1, msg.arg2), msg.arg2);
                    }
                    break;
            }
            super.handleMessage(msg);
        }

    };

    public void setmProgress(SeekBar mProgress) {
        this.mProgress = mProgress;
    }

    /**
     * Each constructor calls this. It registers the holder callback so surface creation and
     * destruction drive opening and detaching, and it creates the progress timer wrapper before
     * any start can use it.
     */
    protected void initVideoView() {
        mVideoWidth = 0;
        mVideoHeight = 0;
        getHolder().setFormat(PixelFormat.RGBA_8888);
        getHolder().addCallback(this);
        // Before Honeycomb, surfaces fed by a media player had to use push buffers. Later platform
        // versions ignore this setting.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        setFocusable(true);
        setFocusableInTouchMode(true);
        requestFocus();
        progressListener = new ProgressListener();
    }


    /**
     * Returns a fixed 0.5 whatever the context.
     */
    public static float getSystemVolumn(Context context) {
        return 0.5f;
    }

    private String Url;

    /**
     * A null or empty URL is ignored and the previous Url is kept. If the surface does not exist
     * yet, openVideo returns early and surfaceCreated opens the video later.
     */
    public void setVideoPath(String url) {
        if (StringUtil.isNotEmpty(url)) {
            this.Url = url;
            openVideo();
        }
    }

    public int getVideoWidth() {
        return mVideoWidth;
    }

    public int getVideoHeight() {
        return this.mVideoHeight;
    }

    public void reOpen() {
        openVideo();
    }

    public int getDuration() {
        return mDuration;
    }

    private void tryAgain() {
        openVideo();
    }

    boolean isStartRetried;

    /**
     * Called by onPrepared for the first start and by outside callers to resume. It starts the
     * progress timer and notifies listeners of the state change and the start.
     */
    public void start() {
        if (mediaPlayer != null) {
            try {
                if (isPlayComplete) {
                    isPlayComplete = false;
                    if (listener != null)
                        listener.CallViewCountAdd();
                }
                mediaPlayer.start();
                isStartRetried = false;
                progressListener.StartListener();
                if (listener != null) {
                    listener.onStateChange();
                    listener.onVideoStart();
                }
            } catch (Exception e) {
                // A failure to start reopens the video from scratch through PrepareVideo; failing
                // again right after that reopen is reported as an error instead of reopening again.
                isStartRetried = !isStartRetried;
                if (isStartRetried)
                    tryAgain();
                else if (listener != null)
                    listener.onError();
            }
        }
    }

    /**
     * After this, the next preparePlayer builds a fresh player, and the running progress task sees
     * the null and stops itself.
     */
    public void ReleasePlayer() {
        if (mediaPlayer != null)
            mediaPlayer.release();
        mediaPlayer = null;
    }

    /**
     * onVideoPause is sent even when no player exists, while onStateChange and stopping the timer
     * need one.
     */
    public void pause() {
        if (mediaPlayer != null) {
            mediaPlayer.pause();
            progressListener.StopListener();
            if (listener != null) {
                listener.onStateChange();
            }
        }
        if (listener != null)
            listener.onVideoPause();
    }

    public void dispatchKeyEvent(Context cxt, KeyEvent event) {
        event.getKeyCode();
    }

    /**
     * 进度控制
     *
     * @param msec
     */
    public void seekTo(int msec) {
        if (mediaPlayer != null) {
            try {
                if (msec < 0)
                    msec = 0;
                mediaPlayer.seekTo(msec);
                if (listener != null) {
                    listener.onStateChange();
                }
            } catch (IllegalStateException e) {

            } catch (Exception e) {
            }
        }
    }

    /**
     * Returns 0 when no player exists, for example after ReleasePlayer.
     */
    public long getCurrentPosition() {
        if (mediaPlayer == null)
            return 0;
        else
            return mediaPlayer.getCurrentPosition();
    }

    public boolean isPlaying() {
        if (mediaPlayer != null)
            return mediaPlayer.isPlaying();
        else
            return false;
    }


    public SurfaceHolder getSurfaceHolder() {
        return mSurfaceHolder;
    }

    /**
     * Does nothing until a URL, a surface and a context all exist, which is why both setVideoPath
     * and surfaceCreated call it.
     */
    public void openVideo() {
        if (Url == null || mSurfaceHolder == null || getContext() == null) {
            return;
        }
        // Duration is reset for the new source; getDuration returns 0 until the player is prepared.
        mDuration = 0;
        PrepareVideo();
    }

    /**
     * Chooses the source. A cached download plays without any network check; otherwise the network
     * type decides. Type 0 stops with a toast, type 2 is treated as mobile data and is asked about
     * or refused according to the stored preference, and any other value streams directly.
     */
    void PrepareVideo() {
        String localurl = VideoDownloader.getInstance().getCachedPath(Url);
        if (StringUtil.isNotEmpty(localurl)) {
            LocalCacheFile = localurl;
            preparePlayer();
        } else {
            int networkStatus = NetworkUtil.getNetworkType();
            if (networkStatus == 0) {
                ToastUtil.showShortToast("当前网络不可用，无法缓存视频！", getContext());
                return;
            } else if (networkStatus == 2) {
                // When confirmation is still needed, a dialog is shown and this call returns.
                // Playback goes on only through the Yes button, which stores the permission and
                // runs openVideo again through tryAgain. No leaves the video unopened.
                if (ActivityStatUtils.shouldConfirmMobileData()) {
                    //显示非wifi流量警告
                    new AlertDialog.Builder(getContext())
                            .setTitle("操作提醒")
                            .setMessage("您当前正在使用移动网络，是否使用流量观看视频")
                            .setPositiveButton("是",
                                    new DialogInterface.OnClickListener() {//添加确定按钮
                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                            int which) {//确定按钮的响应事件
                                            //修改流量行为标记位
                                            ActivityStatUtils.setMobileDataAllowed(true);
                                            tryAgain();
                                            dialog.dismiss();
                                        }
                                    })
                            .setNegativeButton("否",
                                    new DialogInterface.OnClickListener() {//添加返回按钮
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {//响应事件
                                            //修改流量行为标记位
                                            ActivityStatUtils.setMobileDataAllowed(false);
                                            dialog.dismiss();
                                        }
                                    }).create().show();
                    return;
                } else if (!ActivityStatUtils.isMobileDataAllowed()) {
                    if (getContext() != null) {
                        if (StringUtil.isNotEmpty(ActivityStatUtils.getUserId(getContext())))
                            ToastUtil.showShortToast("您关闭了流量观看视频功能，在设置里可开启", getContext());
                        else {
                            ToastUtil.showShortToast("您关闭了流量观看视频功能，登陆后在设置里可开启", getContext());
                        }
                    }
                    return;
                }
            }
            // Reached for any network type other than 0 and 2, and for type 2 once no confirmation
            // is needed and mobile data is allowed.
            preparePlayer();
        }
    }


    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // surfaceDestroyed nulls mSurfaceHolder, so this is true on the first creation and on
        // every re-creation after a destroy. The video is therefore reopened each time a surface
        // comes back.
        boolean isFirstCreate = (null == mSurfaceHolder);
        mSurfaceHolder = holder;
        if (isFirstCreate) {
            reOpen();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        mSurfaceHolder = holder;
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The player itself is not released here; ReleasePlayer has to be called separately to
        // free it.
        mSurfaceHolder = null;
        if (mediaPlayer != null) {
            // Detaches the player from the dead surface but keeps it alive. Any pending download
            // for this Url is stopped, and a stream that stalls after the surface returns falls
            // back to the download again.
            mediaPlayer.setDisplay(null);
        }
        VideoDownloader.getInstance().stopDownload(Url);
        isDownloading = false;
        isAlreadyQuaryTrans = false;
        bufferingPercents.clear();
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Callbacks to the hosting screen. ShowProgress(true) is sent when the fallback download
     * starts, and ShowProgress(false) on prepare and when the download finishes or fails.
     */
    public interface VideoEventListener {
        void onStateChange();

        void onPrepare();

        void onError();

        void onCompletion();

        void ShowProgress(boolean ifShow);

        void onVideoLoading(int i);

        void CallViewCountAdd();

        void onVideoPause();

        void onVideoStart();

    }


    ProgressListener progressListener;

    /**
     * Polls on a Timer thread every 300 ms after a 1 ms delay. The isTaskRuning flag stops
     * repeated StartListener calls, one per start, from scheduling a second task. Every method
     * synchronizes on the instance, the same lock the task takes.
     */
    public class ProgressListener {

        Timer timer;

        boolean isTaskRuning = false;

        public ProgressListener() {
        }

        public synchronized void StartListener() {
            if (!isTaskRuning) {
                isTaskRuning = true;
                if (timer == null) {
                    timer = new Timer();
                }
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // Stops itself once the player has been released, so a released player
                        // never gets polled. Holding the listener's lock, the check and the stop
                        // cannot interleave with a StartListener for a new player.
                        synchronized (ProgressListener.this) {
                            if (mediaPlayer == null) {
                                StopListener();
                            } else {
                                handler.sendEmptyMessage(2);
                            }
                        }
                    }
                }, 1, 300);
            }
        }

        public synchronized void StopListener() {
            if (timer != null)
                timer.cancel();
            timer = null;
            isTaskRuning = false;
        }

        /**
         * Cancels polling and posts one last what 2 message, so the controller shows the final
         * position.
         */
        public synchronized void Complete() {
            if (timer != null)
                timer.cancel();
            timer = null;
            handler.sendEmptyMessage(2);
        }
    }

    public ProgressListener getProgressListener() {
        return progressListener;
    }
}

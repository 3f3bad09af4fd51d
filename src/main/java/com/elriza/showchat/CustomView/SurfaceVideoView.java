/*
 * Wraps a MediaPlayer that draws into this SurfaceView. It tracks the player's actual state in
 * currentState and the state callers asked for in targetState. A video can only open once the
 * surface exists: openVideo saves the Uri until surfaceCreated, which then opens it. When
 * preparation ends, the internal prepared listener either notifies the caller or starts playback,
 * depending on targetState. Destroying the surface releases the player, and a later surface
 * reopens the saved Uri. Player callbacks update the tracked state and are then passed on to
 * listeners set by the caller.
 */
package com.elriza.showchat.CustomView;

import android.content.Context;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.elriza.showchat.util.StringUtil;

import java.io.IOException;

public class SurfaceVideoView extends SurfaceView
		implements SurfaceHolder.Callback {

	private MediaPlayer.OnCompletionListener completionListener;
	private MediaPlayer.OnPreparedListener preparedListener;
	private MediaPlayer.OnErrorListener errorListener;
	private MediaPlayer.OnSeekCompleteListener seekCompleteListener;
	private MediaPlayer.OnInfoListener infoListener;
	private MediaPlayer.OnVideoSizeChangedListener videoSizeChangedListener;

	private MediaPlayer mediaPlayer = null;
	private SurfaceHolder surfaceHolder = null;
	private Uri uri;
	private int duration;
	private int videoWidth;
	private int videoHeight;

	// 标识当前视频播放状态
	private int currentState = 0;
	/**
	 * The state callers want. It is set even while preparing, so onPrepared can act on a start
	 * request that came in early.
	 */
	private int targetState = 0;
	//播放状态
	private static final int STATE_ERROR = -1;
	private static final int IDLE = 0;
	private static final int PREPARING = 1;
	public static final int PREPARED = 2;
	private static final int PLAYING = 3;
	private static final int PAUSED = 4;
	private static final int PLAYBACKCOMPLETED = 5;

	private OnPlayStateListener playStateListener;


	public interface OnPlayStateListener{
		/**
		 * 缓冲进度更新
		 * @param percent
		 */
		void onBufferingUpdate(int percent);

		/**
		 * 播放/暂停状态
		 * @param isPlaying true为播放，false为暂停
		 */
		void onPlayStateChanged(boolean isPlaying);
	}

	public SurfaceVideoView(Context context) {
		super(context);
		initVideoView();
	}

	public SurfaceVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initVideoView();
	}

	public SurfaceVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initVideoView();
	}

	/**
	 * Resets the video size and the states to IDLE, and registers this view for surface lifecycle
	 * callbacks. On versions before Honeycomb it also sets the push-buffer surface type.
	 */
	protected void initVideoView() {
		videoWidth = 0;
		videoHeight = 0;
		getHolder().setFormat(PixelFormat.RGBA_8888);
		getHolder().addCallback(this);
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
		setFocusable(true);
		setFocusableInTouchMode(true);
		requestFocus();
		currentState = IDLE;
		targetState = IDLE;
	}

	/**
	 * 获取系统音量
	 */
	public static float getSystemVolume(Context context) {
		try {
			if (context != null) {
				AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
				int maxVolume = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
				int currentVolume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
				// Music stream volume as a fraction of its maximum. For example, 5 of 15 gives
				// about 0.33. The fallback is 0.5 when context is null or the call is unsupported.
				return currentVolume * 1.0f / maxVolume;
			}
		} catch (UnsupportedOperationException e) {
			return 0.5f;
		}
		return 0.5f;
	}

	//设置监听
	public void setOnInfoListener(MediaPlayer.OnInfoListener l) {
		infoListener = l;
	}

	public void setOnVideoSizeChangedListener(MediaPlayer.OnVideoSizeChangedListener l) {
		videoSizeChangedListener = l;
	}

	public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
		preparedListener = l;
	}

	public void setOnErrorListener(MediaPlayer.OnErrorListener l) {
		errorListener = l;
	}

	public void setOnPlayStateListener(OnPlayStateListener listener){
		this.playStateListener = listener;
	}

	public void setOnSeekCompleteListener(MediaPlayer.OnSeekCompleteListener l) {
		seekCompleteListener = l;
	}

	public void setOnCompletionListener(MediaPlayer.OnCompletionListener l) {
		completionListener = l;
	}

	public void setVideoPath(String videoPath) {
		if (StringUtil.isNotEmpty(videoPath)) {
			// Asks for PREPARED only, so once prepared the caller's prepared listener runs instead
			// of automatic playback. An empty path is ignored.
			this.targetState = PREPARED;
			openVideo(Uri.parse(videoPath));
		}
	}

	//视频宽度
	public int getVideoWidth() {
		return videoWidth;
	}

	//视频高度
	public int getVideoHeight() {
		return videoHeight;
	}

	public void openCurrentVideo() {
		this.targetState = PREPARED;
		openVideo(uri);
	}


	public int getDuration() {
		return duration;
	}

	/**处理异常**/
	private void handleException(Exception e) {
		//标识播放错误
		currentState = STATE_ERROR;
		openVideo(uri);
	}

	/**开始播放**/
	public void start() {
		// The request is recorded first. If the player is still preparing, onPrepared sees PLAYING
		// and calls start again.
		targetState = PLAYING;
		if (mediaPlayer != null && (
				currentState == PREPARED || currentState == PAUSED || currentState == PLAYING || currentState==PLAYBACKCOMPLETED)) {

			try {
				// isPlaying is true only in PLAYING, so from PAUSED, PREPARED or completed the
				// player is actually started.
				if(!isPlaying()){
					mediaPlayer.start();
				}
				currentState = PLAYING;
				if(playStateListener != null){
					playStateListener.onPlayStateChanged(true);
				}
			} catch (IllegalStateException e) {
				handleException(e);
			} catch (Exception e) {
				handleException(e);
			}
		}
	}

	/**暂停**/
	public void pause() {
		// Only a playing player is paused. In any other state, only the request is stored.
		targetState = SurfaceVideoView.PAUSED;
		if (mediaPlayer != null && currentState == PLAYING) {
			try {
				mediaPlayer.pause();
				currentState = PAUSED;
				if(playStateListener != null){
					playStateListener.onPlayStateChanged(false);
				}
			} catch (IllegalStateException e) {
				handleException(e);
			} catch (Exception e) {
				handleException(e);
			}
		}
	}

	/**处理按键**/
	public void handleVolumeKey(Context context,KeyEvent keyEvent) {
		switch (keyEvent.getKeyCode()) {
		case KeyEvent.KEYCODE_VOLUME_DOWN:
		case KeyEvent.KEYCODE_VOLUME_UP: {
			// Matches player volume to the system music volume after a volume key press.
			setVolume(getSystemVolume(context));
		}
		break;
		}
	}

	/**设置音量**/
	public void setVolume(float value) {
		if (mediaPlayer != null && (currentState == PREPARED || currentState == PLAYING || currentState == PAUSED || currentState==PLAYBACKCOMPLETED)) {
			try {
				mediaPlayer.setVolume(value, value);
			} catch (Exception e) {
			}
		}
	}

	//是否循环
	public void setLooping(boolean value) {
		if (mediaPlayer != null && (currentState == PREPARED || currentState == PLAYING || currentState == PAUSED || currentState ==PLAYBACKCOMPLETED)) {
			try {
				mediaPlayer.setLooping(value);
			} catch (Exception e) {
			}
		}
	}

	//控制进度
	public void seekTo(int msec) {
		if (mediaPlayer != null && (currentState == PREPARED || currentState == PLAYING || currentState == PAUSED || currentState==PLAYBACKCOMPLETED)) {
			try {
				// Negative positions are treated as 0.
				if (msec < 0)
					msec = 0;
				mediaPlayer.seekTo(msec);
			} catch (IllegalStateException e) {
			} catch (Exception e) {

			}
		}
	}

	//获取当前位置
	public int getCurrentPosition() {
		int currentPosition = 0;
		if (mediaPlayer != null) {
			// Returns 0 when there is no player or it is not playing or paused. After completion
			// it returns the stored duration.
			switch (currentState) {
			case PLAYING:
			case PAUSED:
				try {
					currentPosition = mediaPlayer.getCurrentPosition();
				} catch (Exception e) {
				}
				break;
			case PLAYBACKCOMPLETED:
				currentPosition = getDuration();
				break;
			}
		}
		return currentPosition;
	}

	//是否正在播放
	public boolean isPlaying() {
		if (mediaPlayer != null && currentState == PLAYING) {
			try {
				return mediaPlayer.isPlaying();
			} catch (Exception e) {
			}
		}
		return false;
	}

	//释放播放器
	public void release() {
		// Both states become PLAYBACKCOMPLETED, so isIdle returns true. The player is set to null,
		// so the next openVideo creates a new one.
		targetState = PLAYBACKCOMPLETED;
		currentState = PLAYBACKCOMPLETED;
		if (mediaPlayer != null) {
			try {
				mediaPlayer.release();
			} catch (IllegalStateException e) {
			} catch (Exception e) {
			}
			mediaPlayer = null;
		}
	}

	//surfaceView
	public SurfaceHolder getSurfaceHolder() {
		return surfaceHolder;
	}

	//播放视频
	public void openVideo(Uri uri) {
		// Without a surface, the Uri is only saved, and surfaceCreated opens it later. A null Uri
		// or a missing context does nothing.
		if (uri == null || surfaceHolder == null || getContext() == null) {
			if (surfaceHolder == null && uri != null) {
				this.uri = uri;
			}
			return;
		}
		this.uri = uri;
		duration = 0;
		
		Exception exception = null;
		try {
			// A new player gets every internal listener and the display once. A reused player is
			// reset before it gets a new data source.
			if (mediaPlayer == null) {
				mediaPlayer = new MediaPlayer();
				mediaPlayer.setOnPreparedListener(internalPreparedListener);
				mediaPlayer.setOnCompletionListener(internalCompletionListener);
				mediaPlayer.setOnErrorListener(internalErrorListener);
				mediaPlayer.setOnVideoSizeChangedListener(internalVideoSizeChangedListener);
				mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				mediaPlayer.setOnSeekCompleteListener(internalSeekCompleteListener);
				mediaPlayer.setOnInfoListener(internalInfoListener);
				mediaPlayer.setOnBufferingUpdateListener(internalBufferingUpdateListener);
				mediaPlayer.setDisplay(surfaceHolder);
			} else {
				mediaPlayer.reset();
			}

			mediaPlayer.setDataSource(getContext(), this.uri);
			// Prepares in the background. The result arrives in internalPreparedListener, or in
			// internalErrorListener on failure.
			mediaPlayer.prepareAsync();
			currentState = PREPARING;
		} catch (IOException ex) {
			exception = ex;
		} catch (IllegalArgumentException ex) {
			exception = ex;
		} catch (Exception ex) {
			exception = ex;
		}
		
		// A failure while setting up goes through the same error path as a player error, with
		// what=1 and extra=0.
		if(exception != null){
			currentState = STATE_ERROR;
			if(internalErrorListener != null){
				internalErrorListener.onError(mediaPlayer, 1, 0);
			}
		}
	}

	/**
	 * 是否播放完成
     */
	public boolean isCompleted(){
		return mediaPlayer !=null && currentState == PLAYBACKCOMPLETED;
	}

	/**
	 * 是否空闲
     */
	public boolean isIdle(){
		// True when there is no player or it is idle, in error or finished, meaning nothing is
		// loaded or playing.
		return mediaPlayer == null || currentState == IDLE || currentState == STATE_ERROR || currentState == PLAYBACKCOMPLETED;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Only the first holder after a null one opens the saved video. On the first layout, and
		// again after surfaceDestroyed cleared the holder, this reopens the Uri.
		boolean isFirst = surfaceHolder == null;
		surfaceHolder = holder;
		if (isFirst) {
			openCurrentVideo();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		surfaceHolder = holder;
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// The surface is gone, so the player is released. The Uri stays saved for the next
		// surfaceCreated.
		surfaceHolder = null;
		release();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	private MediaPlayer.OnCompletionListener internalCompletionListener = new MediaPlayer.OnCompletionListener() {
		public void onCompletion(MediaPlayer mp) {
			currentState = PLAYBACKCOMPLETED;
			if (completionListener != null) {
				completionListener.onCompletion(mp);
			}
		}
	};

	MediaPlayer.OnPreparedListener internalPreparedListener = new MediaPlayer.OnPreparedListener() {
		public void onPrepared(MediaPlayer mp) {
			// Runs only if this preparation was started by openVideo. Duration and size are read
			// but left as they were if the player throws.
			if (currentState == PREPARING) {
				currentState = PREPARED;
				//视频播放时长获取错误直接跳过
				try{
					duration = mp.getDuration();
				}catch (IllegalStateException e){}

				//视频宽高获取错误直接跳过
				try{
					videoWidth = mp.getVideoWidth();
					videoHeight = mp.getVideoHeight();
				}catch (IllegalStateException e){}

				switch (targetState) {
					case PREPARED:
						if (preparedListener != null) {
							preparedListener.onPrepared(mediaPlayer);
						}
						break;
					case PLAYING:
						start();
						break;
					default:
						break;
				}
			}
		}
	};

	MediaPlayer.OnBufferingUpdateListener internalBufferingUpdateListener = new MediaPlayer.OnBufferingUpdateListener() {

		@Override
		public void onBufferingUpdate(MediaPlayer mp, int percent) {
			if(playStateListener != null){
				playStateListener.onBufferingUpdate(percent);
			}
		}
	};

	MediaPlayer.OnVideoSizeChangedListener internalVideoSizeChangedListener = new MediaPlayer.OnVideoSizeChangedListener() {
		public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
			videoWidth = width;
			videoHeight = height;
			if (videoSizeChangedListener != null) {
				videoSizeChangedListener.onVideoSizeChanged(mp, width, height);
			}
		}
	};

	/**
	 * Passes info events on but always returns false, whatever the caller's listener returns.
	 */
	MediaPlayer.OnInfoListener internalInfoListener = new MediaPlayer.OnInfoListener() {

		@Override
		public boolean onInfo(MediaPlayer mp, int what, int extra) {
			if (infoListener != null) {
				infoListener.onInfo(mp, what, extra);
			}
			return false;
		}
	};

	private MediaPlayer.OnSeekCompleteListener internalSeekCompleteListener = new MediaPlayer.OnSeekCompleteListener() {
		public void onSeekComplete(MediaPlayer mp) {
			if (seekCompleteListener != null) {
				seekCompleteListener.onSeekComplete(mp);
			}
		}
	};

	private MediaPlayer.OnErrorListener internalErrorListener = new MediaPlayer.OnErrorListener() {
		public boolean onError(MediaPlayer mp, int what, int extra) {
			currentState = STATE_ERROR;
			if (errorListener != null) {
				errorListener.onError(mp, what, extra);
			}

			// Returning true marks the error as handled, so MediaPlayer does not also send an
			// OnCompletion callback.
			return true;
		}
	};


	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what){
				case 0:
					pause();
					break;
				case 1:
					if(isPlaying()){
						seekTo(msg.arg1);
						handler.sendMessageDelayed(handler.obtainMessage(1, msg.arg1,msg.arg2),msg.arg2);
					}
					break;

			}
			super.handleMessage(msg);
		}
	};
	
}

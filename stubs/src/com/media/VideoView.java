// Stand-in for the player SDK's VideoView (no registry serves it): a video surface that plays nothing but keeps the player's states and reports them.
package com.media;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.SurfaceView;

import java.io.File;

/**
 * The surface counts as created while the view is attached to a window. A path set while the
 * surface exists is prepared (onPrepared, buffering 100%, size), start() plays it (the
 * controller's onVideoPlay the first time), and a vod source completes after NOMINAL_DURATION
 * ms of playing (onCompletion and the controller's onVideoPlayComplete). A live source (the
 * controller's live flag) has no duration and plays until stopped. Nothing is decoded: http,
 * https, rtsp and rtmp sources and existing files open; anything else reports an error.
 * Every report is posted to the main thread.
 */
public class VideoView extends SurfaceView {
	/** Length of every vod source, as nothing is decoded to learn the real one. */
	private static final int NOMINAL_DURATION = 30000;

	private Handler handler = new Handler(Looper.getMainLooper());
	private MediaController controller;
	private CntvPlayer player;
	private String path;
	private boolean surfaceCreated;
	private boolean prepared;
	private boolean playing;
	private boolean playReported;
	private boolean adPlaying;
	private int duration;
	/** Position at the last start, pause or seek. */
	private long position;
	/** Uptime when playing last started. */
	private long startedAt;

	private PlayListener.OnPreparedListener onPreparedListener;
	private PlayListener.OnInfoListener onInfoListener;
	private PlayListener.OnCompletionListener onCompletionListener;
	private PlayListener.OnErrorListener onErrorListener;
	private PlayListener.OnSurfaceListener onSurfaceListener;
	private PlayListener.OnBufferingUpdateListener onBufferingUpdateListener;
	private PlayListener.OnVideoSizeChangedListener onVideoSizeChangedListener;
	private OnVideoClickListener onVideoClickListener;

	private Runnable surfaceTask = new Runnable() {
		@Override
		public void run() {
			surfaceCreated = true;
			if (path != null && !prepared) {
				handler.post(prepareTask);
			}
			if (onSurfaceListener != null) {
				onSurfaceListener.onSurfaceCreate();
			}
		}
	};

	private Runnable prepareTask = new Runnable() {
		@Override
		public void run() {
			if (!canOpen(path)) {
				if (onErrorListener != null) {
					onErrorListener.onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN,
							MediaPlayer.MEDIA_ERROR_UNSUPPORTED);
				}
				return;
			}
			prepared = true;
			duration = controller != null && controller.isLive() ? 0 : NOMINAL_DURATION;
			if (duration > 0 && position > duration) {
				position = duration;
			}
			if (onPreparedListener != null) {
				onPreparedListener.onPrepared(player);
			}
			if (onBufferingUpdateListener != null) {
				onBufferingUpdateListener.onBufferingUpdate(player, 100);
			}
			if (onVideoSizeChangedListener != null) {
				onVideoSizeChangedListener.onVideoSizeChanged(player, getWidth(), getHeight());
			}
		}
	};

	private Runnable playTask = new Runnable() {
		@Override
		public void run() {
			if (onInfoListener != null) {
				onInfoListener.onInfo(player, MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
			}
			if (controller != null) {
				controller.videoPlay();
			}
		}
	};

	private Runnable completionTask = new Runnable() {
		@Override
		public void run() {
			playing = false;
			position = duration;
			if (onCompletionListener != null) {
				onCompletionListener.onCompletion(player);
			}
			if (controller != null) {
				controller.videoPlayComplete();
			}
		}
	};

	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		handler.post(surfaceTask);
	}

	@Override
	protected void onDetachedFromWindow() {
		handler.removeCallbacks(surfaceTask);
		if (surfaceCreated) {
			surfaceCreated = false;
			if (onSurfaceListener != null) {
				onSurfaceListener.onSurfaceDestroyed();
			}
			// without a surface nothing can go on playing
			stopPlayback();
		}
		super.onDetachedFromWindow();
	}

	/** A tap toggles the controller and is passed on to the OnVideoClickListener. */
	@Override
	public boolean performClick() {
		boolean handled = super.performClick();
		if (controller != null) {
			controller.toggleShowing();
		}
		if (onVideoClickListener != null) {
			onVideoClickListener.onVideoClick();
		}
		return handled;
	}

	/** Opens path, replacing any source; it is prepared once the surface exists. */
	public void setVideoPath(String path) {
		release();
		this.path = path;
		player = new CntvPlayer();
		if (controller != null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					controller.videoLoading();
				}
			});
		}
		if (surfaceCreated) {
			handler.post(prepareTask);
		}
	}

	public void seekTo(long ms) {
		position = duration > 0 ? Math.min(ms, duration) : ms;
		if (playing) {
			startedAt = SystemClock.uptimeMillis();
			scheduleCompletion();
		}
	}

	/** Plays the prepared source; without one it does nothing. */
	public void start() {
		if (!prepared || playing) {
			return;
		}
		playing = true;
		startedAt = SystemClock.uptimeMillis();
		scheduleCompletion();
		if (!playReported) {
			playReported = true;
			handler.post(playTask);
		}
	}

	public void pause() {
		if (playing) {
			position = getCurrentPosition();
			playing = false;
			handler.removeCallbacks(completionTask);
		}
	}

	/** Closes the source; the view is left as before setVideoPath. */
	public void stopPlayback() {
		release();
		path = null;
		player = null;
	}

	public boolean isPlaying() {
		return playing;
	}

	public int getCurrentPosition() {
		long now = position;
		if (playing) {
			now += SystemClock.uptimeMillis() - startedAt;
		}
		if (duration > 0 && now > duration) {
			now = duration;
		}
		return (int) now;
	}

	public int getDuration() {
		return duration;
	}

	public int getBufferPercentage() {
		return prepared ? 100 : 0;
	}

	/** Set by the app while an ad plays over this video. */
	public boolean isAdPlaying() {
		return adPlaying;
	}

	public void setAdPlaying(boolean adPlaying) {
		this.adPlaying = adPlaying;
	}

	public void setMediaController(MediaController controller) {
		this.controller = controller;
		controller.setAnchor(this);
	}

	public void setOnPreparedListener(PlayListener.OnPreparedListener l) {
		onPreparedListener = l;
	}

	public void setOnInfoListener(PlayListener.OnInfoListener l) {
		onInfoListener = l;
	}

	public void setOnCompletionListener(PlayListener.OnCompletionListener l) {
		onCompletionListener = l;
	}

	public void setOnErrorListener(PlayListener.OnErrorListener l) {
		onErrorListener = l;
	}

	public void setOnSurfaceListener(PlayListener.OnSurfaceListener l) {
		onSurfaceListener = l;
	}

	public void setOnBufferingUpdateListener(PlayListener.OnBufferingUpdateListener l) {
		onBufferingUpdateListener = l;
	}

	public void setOnVideoSizeChangedListener(PlayListener.OnVideoSizeChangedListener l) {
		onVideoSizeChangedListener = l;
	}

	public void setOnVideoClickListener(OnVideoClickListener l) {
		onVideoClickListener = l;
	}

	/** Drops the current source's state and its pending reports. */
	private void release() {
		handler.removeCallbacks(prepareTask);
		handler.removeCallbacks(playTask);
		handler.removeCallbacks(completionTask);
		prepared = false;
		playing = false;
		playReported = false;
		duration = 0;
		position = 0;
	}

	private void scheduleCompletion() {
		handler.removeCallbacks(completionTask);
		if (duration > 0) {
			handler.postDelayed(completionTask, duration - position);
		}
	}

	private static boolean canOpen(String path) {
		if (path == null || path.length() == 0) {
			return false;
		}
		String scheme = Uri.parse(path).getScheme();
		if (scheme == null || "file".equals(scheme)) {
			return new File(scheme == null ? path : Uri.parse(path).getPath()).exists();
		}
		return "http".equals(scheme) || "https".equals(scheme) || "rtsp".equals(scheme)
				|| "rtmp".equals(scheme);
	}

	public interface OnVideoClickListener {
		void onVideoClick();
	}
}

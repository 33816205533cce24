// Stand-in for the player SDK's MediaController (no registry serves it): shows the app's controller view over the video.
package com.media;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Puts the controller view the app gives beside the VideoView it is set on (in the same parent,
 * filling it), shows it for a while (each show() restarts the time), and binds the views named
 * ibtn_play_pause (toggles play/pause) and tv_video_name (the file name) if the layout has them.
 * VideoView tells it when the video loads, plays and completes, and it passes that on to the
 * OnVideoPlayListener.
 */
public class MediaController {
	private static final int SHOW_TIME = 3000;

	private Context context;
	private Handler handler = new Handler(Looper.getMainLooper());
	private VideoView anchor;
	private View controllerView;
	private boolean showing;
	private boolean live;
	private String fileName;
	private OnVideoPlayListener onVideoPlayListener;
	private OnHiddenListener onHiddenListener;
	private OnShownListener onShownListener;
	private OnClickPauseListener onClickPauseListener;

	private Runnable hideTask = new Runnable() {
		@Override
		public void run() {
			hide();
		}
	};

	public MediaController(Context context) {
		this.context = context;
	}

	/** Replaces the controller view; the old one is taken off the screen. */
	public void setControllerView(View view) {
		if (view == controllerView) {
			return;
		}
		if (controllerView != null && controllerView.getParent() instanceof ViewGroup) {
			((ViewGroup) controllerView.getParent()).removeView(controllerView);
		}
		controllerView = view;
		controllerView.setVisibility(showing ? View.VISIBLE : View.GONE);
		View playPause = find("ibtn_play_pause");
		if (playPause != null) {
			playPause.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					togglePlay();
				}
			});
		}
		showFileName();
		attach();
	}

	public void setLiveFlag(boolean live) {
		this.live = live;
	}

	public void setFileName(String name) {
		fileName = name;
		showFileName();
	}

	/** Shows the controller and hides it SHOW_TIME ms after the last show(). */
	public void show() {
		handler.removeCallbacks(hideTask);
		handler.postDelayed(hideTask, SHOW_TIME);
		if (!showing) {
			showing = true;
			if (controllerView != null) {
				controllerView.setVisibility(View.VISIBLE);
			}
			if (onShownListener != null) {
				onShownListener.onShown();
			}
		}
	}

	public void hide() {
		handler.removeCallbacks(hideTask);
		if (showing) {
			showing = false;
			if (controllerView != null) {
				controllerView.setVisibility(View.GONE);
			}
			if (onHiddenListener != null) {
				onHiddenListener.onHidden();
			}
		}
	}

	public void setOnVideoPlayListener(OnVideoPlayListener l) {
		onVideoPlayListener = l;
	}

	public void setOnHiddenListener(OnHiddenListener l) {
		onHiddenListener = l;
	}

	public void setOnShownListener(OnShownListener l) {
		onShownListener = l;
	}

	public void setOnClickPauseListener(OnClickPauseListener l) {
		onClickPauseListener = l;
	}

	/** Called by VideoView.setMediaController. */
	void setAnchor(VideoView view) {
		anchor = view;
		attach();
	}

	boolean isLive() {
		return live;
	}

	void toggleShowing() {
		if (showing) {
			hide();
		} else {
			show();
		}
	}

	void videoLoading() {
		if (onVideoPlayListener != null) {
			onVideoPlayListener.onVideoLoading();
		}
	}

	void videoPlay() {
		show();
		if (onVideoPlayListener != null) {
			onVideoPlayListener.onVideoPlay();
		}
	}

	void videoPlayComplete() {
		if (onVideoPlayListener != null) {
			onVideoPlayListener.onVideoPlayComplete();
		}
	}

	/** Puts the controller view into the anchor's parent, above the video. */
	private void attach() {
		if (anchor == null || controllerView == null || !(anchor.getParent() instanceof ViewGroup)) {
			return;
		}
		ViewGroup parent = (ViewGroup) anchor.getParent();
		if (controllerView.getParent() == parent) {
			return;
		}
		if (controllerView.getParent() instanceof ViewGroup) {
			((ViewGroup) controllerView.getParent()).removeView(controllerView);
		}
		parent.addView(controllerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/** The play/pause button: toggles the video, then tells the listener. */
	private void togglePlay() {
		if (anchor == null) {
			return;
		}
		if (anchor.isPlaying()) {
			anchor.pause();
		} else {
			anchor.start();
		}
		show();
		if (onClickPauseListener != null) {
			onClickPauseListener.onClickPause();
		}
	}

	private void showFileName() {
		View name = find("tv_video_name");
		if (name instanceof TextView && fileName != null) {
			((TextView) name).setText(fileName);
		}
	}

	/** A view of the controller layout by id name, or null. */
	private View find(String idName) {
		if (controllerView == null) {
			return null;
		}
		int id = context.getResources().getIdentifier(idName, "id", context.getPackageName());
		return id == 0 ? null : controllerView.findViewById(id);
	}

	public interface OnVideoPlayListener {
		void onVideoLoading();

		void onVideoPlay();

		void onVideoPlayComplete();
	}

	public interface OnHiddenListener {
		void onHidden();
	}

	public interface OnShownListener {
		void onShown();
	}

	public interface OnClickPauseListener {
		void onClickPause();
	}
}

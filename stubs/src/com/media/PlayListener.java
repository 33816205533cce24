// Stand-in for the player SDK's PlayListener (no registry serves it): the listeners VideoView reports to.
package com.media;

import android.media.MediaPlayer;

/**
 * Each listener has one method for the system MediaPlayer and one for CntvPlayer; this VideoView
 * always plays with CntvPlayer, so only the CntvPlayer methods are called.
 */
public class PlayListener {

	public interface OnErrorListener {
		boolean onError(MediaPlayer mp, int what, int extra);

		boolean onError(CntvPlayer mp, int what, int extra);
	}

	public interface OnCompletionListener {
		void onCompletion(MediaPlayer mp);

		void onCompletion(CntvPlayer mp);
	}

	public interface OnPreparedListener {
		void onPrepared(MediaPlayer mp);

		void onPrepared(CntvPlayer mp);
	}

	public interface OnInfoListener {
		boolean onInfo(MediaPlayer mp, int what, int extra);

		boolean onInfo(CntvPlayer mp, int what, int extra);
	}

	public interface OnSurfaceListener {
		void onSurfaceCreate();

		void onSurfaceDestroyed();
	}

	public interface OnBufferingUpdateListener {
		void onBufferingUpdate(MediaPlayer mp, int percent);

		void onBufferingUpdate(CntvPlayer mp, int percent);
	}

	public interface OnVideoSizeChangedListener {
		void onVideoSizeChanged(MediaPlayer mp, int width, int height);

		void onVideoSizeChanged(CntvPlayer mp, int width, int height);
	}
}

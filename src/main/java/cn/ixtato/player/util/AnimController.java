package cn.ixtato.player.util;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

/**
 * Show/hide animations of the player's popups and side panel. An "in" makes the view VISIBLE
 * and animates it in; an "out" animates it away and makes it GONE (the parent draws it out while
 * the animation runs).
 */
public class AnimController {

	private static AnimController instance;

	private AnimController() {
	}

	/**
	 * Created on first call. Later calls return the same object.
	 */
	public static AnimController getInstance() {
		if (instance == null) {
			instance = new AnimController();
		}
		return instance;
	}

	/** Called when a slide starts and when it ends. */
	public interface AnimCallback {
		void onAnimationStart();

		void onAnimationEnd();
	}

	public void fadeIn(View view) {
		Animation anim = new AlphaAnimation(0f, 1f);
		anim.setDuration(300L);
		show(view, anim);
	}

	/** Grows from the bottom right corner (the popups open above their button). */
	public void scaleIn(View view, long duration, long startOffset) {
		// The pivot is (1,1) of the view itself, its bottom right corner.
		Animation anim = new ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 1f);
		anim.setDuration(duration);
		anim.setStartOffset(startOffset);
		show(view, anim);
	}

	public void scaleOut(View view, long duration, long startOffset) {
		// Shrinks into the same bottom right corner that scaleIn grows from.
		Animation anim = new ScaleAnimation(1f, 0f, 1f, 0f, Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 1f);
		anim.setDuration(duration);
		anim.setStartOffset(startOffset);
		hide(view, anim);
	}

	/** Slides in from the right edge; callback (may be null) hears start and end. */
	public void slideRightIn(View view, long duration, long startOffset, final AnimCallback callback) {
		// X goes from one view width to the right back to 0. Y is unchanged.
		Animation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
		anim.setDuration(duration);
		anim.setStartOffset(startOffset);
		if (callback != null) {
			// The start callback comes after startOffset, when the slide actually begins.
			anim.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
					callback.onAnimationStart();
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					callback.onAnimationEnd();
				}
			});
		}
		show(view, anim);
	}

	public void slideRightOut(View view, long duration, long startOffset) {
		// Moves one own width to the right, the reverse of slideRightIn. It takes no callback.
		Animation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
		anim.setDuration(duration);
		anim.setStartOffset(startOffset);
		hide(view, anim);
	}

	private void show(View view, Animation anim) {
		// Made visible first, or the animation would have nothing to draw.
		view.setVisibility(View.VISIBLE);
		view.startAnimation(anim);
	}

	private void hide(View view, Animation anim) {
		view.startAnimation(anim);
		// Set GONE at once, so the view leaves the layout when the animation starts, not when it
		// ends.
		view.setVisibility(View.GONE);
	}
}

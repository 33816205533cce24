package cn.ixtato.player.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * A SeekBar standing upright: 0 at the bottom, max at the top (the volume popup). It takes the
 * SeekBar attributes (max, progress, progressDrawable, thumb) and draws a SeekBar turned by -90
 * degrees; touches set the progress from the height and are reported to its own listener.
 */
public class VerticalSeekBar extends SeekBar {

	private OnSeekBarChangeListener mOnSeekBarChangeListener;

	public VerticalSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
		this.mOnSeekBarChangeListener = listener;
	}

	/**
	 * Width and height are swapped before the SeekBar sees them, so the track length it computes
	 * is this view's height.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// The SeekBar lays out its track along the height.
		super.onSizeChanged(h, w, oldh, oldw);
	}

	/**
	 * Measures with the specs swapped and then swaps the result back, so a tall layout slot gives
	 * a long track.
	 */
	@Override
	protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(heightMeasureSpec, widthMeasureSpec);
		setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
	}

	/**
	 * Rotating by -90 turns the drawing upright, and the translate by -height shifts it back into
	 * the view, so the start of the track lands at the bottom.
	 */
	@Override
	protected synchronized void onDraw(Canvas canvas) {
		canvas.rotate(-90);
		canvas.translate(-getHeight(), 0);
		super.onDraw(canvas);
	}

	/**
	 * Changes made in code also go through changeProgress, so the listener hears them with
	 * fromUser false.
	 */
	@Override
	public synchronized void setProgress(int progress) {
		changeProgress(progress, false);
	}

	/**
	 * The listener gets getProgress(), the value after the SeekBar has clamped it to 0..max.
	 */
	private void changeProgress(int progress, boolean fromUser) {
		super.setProgress(progress);
		// The SeekBar places its thumb by width; lay it out again along the height.
		onSizeChanged(getWidth(), getHeight(), 0, 0);
		if (mOnSeekBarChangeListener != null) {
			mOnSeekBarChangeListener.onProgressChanged(this, getProgress(), fromUser);
		}
	}

	/**
	 * Touches are handled here because the SeekBar's own tracking reads x. While enabled, every
	 * event returns true so the whole gesture comes here; a disabled bar takes none.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			setPressed(true);
			if (mOnSeekBarChangeListener != null) {
				mOnSeekBarChangeListener.onStartTrackingTouch(this);
			}
			trackTouch(event);
			break;
		case MotionEvent.ACTION_MOVE:
			trackTouch(event);
			break;
		case MotionEvent.ACTION_UP:
			trackTouch(event);
			setPressed(false);
			if (mOnSeekBarChangeListener != null) {
				mOnSeekBarChangeListener.onStopTrackingTouch(this);
			}
			break;
		// A cancel ends tracking without reading the touch, so the progress keeps its last value.
		case MotionEvent.ACTION_CANCEL:
			setPressed(false);
			if (mOnSeekBarChangeListener != null) {
				mOnSeekBarChangeListener.onStopTrackingTouch(this);
			}
			break;
		}
		return true;
	}

	/**
	 * Maps touch height to progress. For example, with height 200, no padding, touch y 50 and max
	 * 100, 150/200 = 0.75 gives 75. Touches past the padding clamp to 0 or max, and a bar with no
	 * room ignores the touch.
	 */
	private void trackTouch(MotionEvent event) {
		int available = getHeight() - getPaddingTop() - getPaddingBottom();
		if (available <= 0) {
			return;
		}
		float fromBottom = getHeight() - getPaddingBottom() - event.getY();
		float scale = Math.max(0f, Math.min(1f, fromBottom / available));
		changeProgress(Math.round(scale * getMax()), true);
	}

	public interface OnSeekBarChangeListener {
		void onProgressChanged(VerticalSeekBar seekBar, int progress, boolean fromUser);

		void onStartTrackingTouch(VerticalSeekBar seekBar);

		void onStopTrackingTouch(VerticalSeekBar seekBar);
	}
}

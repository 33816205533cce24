package com.cn.calnotec.scoview;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * 两指缩放: takes over the touches of a view and turns a pinch into zoom steps. Spreading the
 * fingers calls zoomOut (enlarge), pinching them together calls zoomIn (shrink); zoomDown runs
 * when the pinch starts and zoomUp when the fingers are lifted.
 */
public abstract class ZoomView<T extends View> implements View.OnTouchListener {

	/** 被缩放的视图 */
	protected T view;
	/** 上一步时两指间的距离, 0 表示还没有两指 */
	private float lastDistance;
	/** 两指距离变化超过这个值才算一步 */
	private int step;

	/**
	 * Registers itself as the view's touch listener (replacing the one that was there), so the
	 * rest of the gesture comes here.
	 */
	protected ZoomView(T view) {
		this.view = view;
		// The touch slop is in pixels for this display, so one step needs about the same physical
		// finger travel at any density.
		this.step = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
		view.setOnTouchListener(this);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_POINTER_DOWN:
			// Only the second finger down starts a pinch. A third finger does not reset the
			// baseline.
			if (event.getPointerCount() == 2) {
				zoomDown();
				lastDistance = distance(event);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// distance() uses pointers 0 and 1 only, so extra fingers are ignored.
			if (event.getPointerCount() >= 2) {
				float d = distance(event);
				// Taken over in the middle of a pinch: start measuring from here.
				if (lastDistance == 0) {
					zoomDown();
					lastDistance = d;
				} else if (d - lastDistance > step) {
					zoomOut();
					lastDistance = d;
				} else if (lastDistance - d > step) {
					zoomIn();
					lastDistance = d;
				}
			}
			break;
		// Lifting any finger ends the pinch. The next two-finger move restarts through the
		// lastDistance == 0 branch.
		case MotionEvent.ACTION_POINTER_UP:
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			lastDistance = 0;
			zoomUp();
			break;
		}
		// Every event is consumed, so the view's own click and scroll handling no longer runs.
		return true;
	}

	/** 前两个手指间的距离 */
	private float distance(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	/** 放大一步 */
	protected abstract void zoomOut();

	/** 缩小一步 */
	protected abstract void zoomIn();

	/** 手指抬起 */
	protected abstract void zoomUp();

	/** 开始两指缩放 */
	protected abstract void zoomDown();
}

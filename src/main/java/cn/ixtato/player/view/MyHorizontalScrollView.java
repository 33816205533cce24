/*
 * Reports each horizontal scroll of the strip to one optional listener: after the normal
 * HorizontalScrollView handling, onScrollChanged passes only the new left offset l on to it.
 */
package cn.ixtato.player.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * A HorizontalScrollView that tells a listener when it scrolls (the time-shift strip).
 */
public class MyHorizontalScrollView extends HorizontalScrollView {

	private OnScrollListener mOnScrollListener;

	public MyHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnScrollListener(OnScrollListener listener) {
		this.mOnScrollListener = listener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// With no listener set, scrolls are simply not reported.
		if (mOnScrollListener != null) {
			mOnScrollListener.onScroll(l);
		}
	}

	public interface OnScrollListener {
		void onScroll(int scrollX);
	}
}

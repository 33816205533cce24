/*
 * ScrollView whose interception of touch gestures can be switched off, so a child view keeps
 * receiving move events; ZoomTextView toggles it around pinch zooming.
 */
package com.cn.calnotec.scoview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class ScrollViewRes extends ScrollView {

	private boolean scrollEnabled = true;
	public void setScrollEnabled(boolean flag){
		this.scrollEnabled = flag;
	}
	public ScrollViewRes(Context context) {
		super(context);
	}

	public ScrollViewRes(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ScrollViewRes(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * When disabled it never claims the gesture, so events keep reaching the child. onTouchEvent
	 * is unchanged, so a gesture this view already owns still scrolls.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		
		//手指滑动滚动条时,终止父类的拦截处理
		return scrollEnabled?super.onInterceptTouchEvent(ev):false;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return super.onTouchEvent(ev);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

}

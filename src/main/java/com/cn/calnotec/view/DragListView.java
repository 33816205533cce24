/*
 * Drag state lives in dragPosition: a down on a row's handle sets it in onInterceptTouchEvent,
 * after which onTouchEvent moves the row each time the finger crosses into another row, and up or
 * cancel clears it. A broadcast disables the pager at the start of a drag and enables it again at
 * the end.
 */
package com.cn.calnotec.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cn.calnotec.R;
import com.cn.calnotec.adapter.ChannelAdapter;

/**
 * 可拖动排序的频道列表: pressing a row's handle (move_item) and dragging moves that row in the
 * adapter's list, so the list order is the order the user dragged. While a row is dragged the
 * menu pager's swiping is turned off ("com.cn.viewpager", extra "vp").
 */
public class DragListView extends ListView {
	// 正在拖动的行, or INVALID_POSITION
	private int dragPosition = AdapterView.INVALID_POSITION;

	public DragListView(Context context) {
		super(context);
	}

	public DragListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			int x = (int) ev.getX();
			int y = (int) ev.getY();
			int position = pointToPosition(x, y);
			if (position != AdapterView.INVALID_POSITION) {
				// Children are indexed from the first visible row, so adapter position 7 with row
				// 5 first is child 2.
				View item = getChildAt(position - getFirstVisiblePosition());
				View handle = item.findViewById(R.id.move_item);
				if (handle != null) {
					Rect rect = new Rect();
					handle.getDrawingRect(rect);
					// The handle's drawing rect is local to the handle; offsetting it to list
					// coordinates lets it be compared with the touch point.
					offsetDescendantRectToMyCoords(handle, rect);
					if (rect.contains(x, y)) {
						dragPosition = position;
						// Stops ancestors, such as the pager, from taking this gesture away from
						// the list.
						getParent().requestDisallowInterceptTouchEvent(true);
						setPagerScroll(false);
						// Returning true sends the rest of the gesture to onTouchEvent, with
						// dragPosition set.
						return true;
					}
				}
			}
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (dragPosition == AdapterView.INVALID_POSITION) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			int position = pointToPosition((int) ev.getX(), (int) ev.getY());
			if (position != AdapterView.INVALID_POSITION && position != dragPosition) {
				((ChannelAdapter) getAdapter()).move(dragPosition, position);
				// The dragged row is now at the new position, so the next move starts from there.
				dragPosition = position;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragPosition = AdapterView.INVALID_POSITION;
			setPagerScroll(true);
			break;
		}
		// While a drag is on, every event is consumed, so the list does not scroll.
		return true;
	}

	/**
	 * ViewPager滑动控制
	 */
	private void setPagerScroll(boolean vp) {
		Intent intent = new Intent("com.cn.viewpager");
		intent.putExtra("vp", vp);
		getContext().sendBroadcast(intent);
	}
}

/*
 * Two flags keep the state: mPullRefreshing from the release that starts a refresh until
 * stopRefresh, and mPullLoading from startLoadMore until stopLoadMore. While a flag is set, no new
 * refresh or load starts, so the owner must call the matching stop method once its data has
 * arrived. Scroll events come here first and are then passed on to any listener set by the owner.
 */
package com.cn.calnotec.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cn.calnotec.R;

/**
 * 下拉刷新, 上拉加载的ListView. Its header (one row, before the adapter's rows) grows as the list is
 * pulled down at its top; released past its full height it refreshes. The footer loads more when
 * tapped or when the list comes to rest at its end.
 */
public class XListView extends ListView implements OnScrollListener {
	/**
	 * -1 marks that no touch is being tracked; it is set on down and reset when the gesture ends.
	 */
	private float mLastY = -1;
	private OnScrollListener mScrollListener;
	private IXListViewListener mListViewListener;
	private View mHeaderContent, mFooterContent;
	private ImageView mHeaderArrow;
	private ProgressBar mHeaderProgress, mFooterProgress;
	private TextView mHeaderHint, mHeaderTime, mFooterHint;
	private int mHeaderHeight;
	private boolean mPullRefreshing = false;
	private boolean mPullLoading = false;
	private boolean mEnablePullLoad = false;

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		// The list registers itself through super because the override below only stores the
		// owner's listener for forwarding.
		super.setOnScrollListener(this);
		View header = View.inflate(context, R.layout.xlistview_header, null);
		mHeaderContent = header.findViewById(R.id.xlistview_header_content);
		mHeaderArrow = (ImageView) header.findViewById(R.id.xlistview_header_arrow);
		mHeaderProgress = (ProgressBar) header.findViewById(R.id.xlistview_header_progressbar);
		mHeaderHint = (TextView) header.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderTime = (TextView) header.findViewById(R.id.xlistview_header_time);
		// This is 60 dp in pixels, e.g. 120 at density 2; it is both the pull needed to refresh
		// and the header's height while refreshing.
		mHeaderHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
		// The header starts collapsed, so it is invisible until it is pulled.
		setHeaderHeight(0);
		addHeaderView(header);

		View footer = View.inflate(context, R.layout.xlistview_footer, null);
		mFooterContent = footer.findViewById(R.id.xlistview_footer_content);
		mFooterProgress = (ProgressBar) footer.findViewById(R.id.xlistview_footer_progressbar);
		mFooterHint = (TextView) footer.findViewById(R.id.xlistview_footer_hint_textview);
		mFooterContent.setVisibility(View.GONE);
		mFooterContent.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		// Passing false makes the footer row unselectable.
		addFooterView(footer, null, false);
	}

	/**
	 * @param toTop true shows the new rows from the top, false keeps the rows in view
	 */
	public void setAdapter(ListAdapter adapter, boolean toTop) {
		// Setting an adapter scrolls back to the top, so the first visible position is read
		// beforehand and restored afterward.
		int first = getFirstVisiblePosition();
		super.setAdapter(adapter);
		if (!toTop) {
			setSelection(first);
		}
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		mFooterContent.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			setHeaderHeight(0);
		}
	}

	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			mFooterProgress.setVisibility(View.GONE);
			mFooterHint.setText(R.string.xlistview_footer_hint_normal);
		}
	}

	public void setRefreshTime(String time) {
		mHeaderTime.setText(time);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		mScrollListener = l;
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams lp = mHeaderContent.getLayoutParams();
		// Pushing up can make the requested height negative; it is clamped at 0.
		lp.height = Math.max(height, 0);
		mHeaderContent.setLayoutParams(lp);
		if (mPullRefreshing) {
			mHeaderArrow.setVisibility(View.GONE);
			mHeaderProgress.setVisibility(View.VISIBLE);
			mHeaderHint.setText(R.string.xlistview_header_hint_loading);
		} else {
			mHeaderArrow.setVisibility(View.VISIBLE);
			mHeaderProgress.setVisibility(View.GONE);
			// The hint shows "ready" only once the header is taller than its full height, i.e. a
			// release now would refresh.
			mHeaderHint.setText(height > mHeaderHeight ? R.string.xlistview_header_hint_ready
					: R.string.xlistview_header_hint_normal);
		}
	}

	private void startLoadMore() {
		// The load starts only when loading is enabled, no load is already running, and a listener
		// is set.
		if (mEnablePullLoad && !mPullLoading && mListViewListener != null) {
			mPullLoading = true;
			mFooterProgress.setVisibility(View.VISIBLE);
			mFooterHint.setText(R.string.xlistview_footer_hint_ready);
			mListViewListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int height = mHeaderContent.getLayoutParams().height;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// Only when the header row is on screen, and the header is already open or the finger
			// is moving down; an open header also shrinks as the finger moves up.
			if (getFirstVisiblePosition() == 0 && (height > 0 || deltaY > 0)) {
				// Dividing by 1.8 adds resistance: 90 px of finger travel grows the header by 50
				// px, so reaching 120 px takes about 216 px.
				setHeaderHeight(height + (int) (deltaY / 1.8f));
				// The move is consumed, so the list does not scroll while the header is resizing.
				return true;
			}
			break;
		// Any other action, such as up or cancel, ends the pull.
		default:
			mLastY = -1;
			if (getFirstVisiblePosition() == 0) {
				// A refresh starts only on release past full height and only if none is already
				// running, so onRefresh runs once per refresh.
				if (!mPullRefreshing && height > mHeaderHeight && mListViewListener != null) {
					mPullRefreshing = true;
					mListViewListener.onRefresh();
				}
				// The header stays open at full height while refreshing, and collapses otherwise.
				setHeaderHeight(mPullRefreshing ? mHeaderHeight : 0);
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// getCount includes the header and footer, so with 10 adapter rows the last index is 11,
		// and this is true only when the footer is in view and the list is at rest.
		if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
			startLoadMore();
		}
		// The owner's listener gets every scroll event after this list has handled it.
		if (mScrollListener != null) {
			mScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (mScrollListener != null) {
			mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	/**
	 * 刷新与加载更多的回调
	 */
	public interface IXListViewListener {
		/**
		 * Called once per refresh; until stopRefresh is called, the header stays open and no
		 * further refresh starts.
		 */
		public void onRefresh();

		/**
		 * Called once per load; until stopLoadMore is called, the footer shows its progress and no
		 * further load starts.
		 */
		public void onLoadMore();
	}
}

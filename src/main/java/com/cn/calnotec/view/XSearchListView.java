package com.cn.calnotec.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cn.calnotec.R;

/**
 * 搜索结果列表: a ListView with a "load more" footer. Scrolling to the last row, or tapping the
 * footer, asks the listener for the next page; stopLoadMore() puts the footer back.
 */
public class XSearchListView extends ListView implements AbsListView.OnScrollListener {
	private IXListViewListener mListViewListener;
	private View mFooterView;
	private View mFooterContent;
	private View mFooterProgressBar;
	private TextView mFooterHintView;
	private boolean mEnablePullLoad;
	private boolean mPullLoading;

	public XSearchListView(Context context) {
		super(context);
		initWithContext(context);
	}

	public XSearchListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		// super is called directly so that this list receives its own scroll events.
		super.setOnScrollListener(this);
		mFooterView = View.inflate(context, R.layout.xlistview_footer, null);
		mFooterContent = mFooterView.findViewById(R.id.xlistview_footer_content);
		mFooterProgressBar = mFooterView.findViewById(R.id.xlistview_footer_progressbar);
		mFooterHintView = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
		// Taps go through startLoadMore's checks, so the footer cannot start a load while loading
		// is disabled.
		mFooterView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(mFooterView, null, false);
		// Starts disabled, with the footer content hidden until loading is enabled.
		setPullLoadEnable(false);
	}

	/**
	 * @param toTop true shows the new rows from the top, false keeps the rows in view
	 */
	public void setAdapter(ListAdapter adapter, boolean toTop) {
		// Read before the adapter is replaced, since replacing it resets the scroll position.
		int first = getFirstVisiblePosition();
		setAdapter(adapter);
		if (!toTop) {
			setSelection(first);
		}
	}

	/**
	 * 是否可以加载更多
	 */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (enable) {
			mFooterContent.setVisibility(View.VISIBLE);
		} else {
			mFooterContent.setVisibility(View.GONE);
		}
		// This clears the spinner but leaves mPullLoading as it was, so stopLoadMore must still be
		// called before the next load can start.
		resetFooter();
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	/**
	 * 加载更多结束
	 */
	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			resetFooter();
		}
	}

	/**
	 * The search list has no pull-down header, so there is no refresh to stop.
	 */
	public void stopRefresh() {
	}

	private void resetFooter() {
		mFooterProgressBar.setVisibility(View.GONE);
		mFooterHintView.setText(R.string.xlistview_footer_hint_normal);
	}

	private void startLoadMore() {
		// only once the list holds rows, and not while a page is on its way
		if (!mEnablePullLoad || mPullLoading || getCount() <= getFooterViewsCount()) {
			return;
		}
		// The flag and footer change before the listener check, so without a listener the list
		// stays in the loading state until stopLoadMore.
		mPullLoading = true;
		mFooterProgressBar.setVisibility(View.VISIBLE);
		mFooterHintView.setText(R.string.xlistview_footer_hint_ready);
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE
				&& getLastVisiblePosition() == getCount() - 1) {
			startLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	/**
	 * 列表的刷新和加载更多回调
	 */
	public interface IXListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}
}

/*
 * Shows search results, one row per SearchBean, with title, publish time, optional thumbnail and
 * video duration. The image loader, its options and its listener come from the caller, so cache
 * and animation settings are shared with it. getView inflates the Arabic or default row layout
 * from the stored language preference and binds all fields while building the row. The image and
 * duration checks run in that order, so the duration badge stays visible only when both an image
 * link and a duration are present.
 */
package com.cn.calnotec.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn.calnotec.R;
import com.cn.calnotec.domain.ChannelBean;
import com.cn.calnotec.domain.SearchBean;
import com.cn.calnotec.util.CALNOTECUtils;
import com.cn.calnotec.util.PreferenceUtil;
import com.cn.calnotec.util.StringUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SearchAdapter extends BaseAdapter {
	private ArrayList<ChannelBean> mShowNameData = new ArrayList<ChannelBean>();

	private List<SearchBean> mNameData;
	private Context mContext;
	private int disWight;
	public ImageLoader imageLoader;
	public DisplayImageOptions options;
	public ImageLoadingListener animateFirstListener;
	/**
	 * Row views keyed by position; a row is built only when this map has no view for it.
	 */
	private HashMap<Integer, View> lMap = null;

	public SearchAdapter(Context context, List<SearchBean> mNameData, int width,
			ImageLoader imageLoader, DisplayImageOptions options,
			ImageLoadingListener animateFirstListener) {
		this.mContext = context;
		this.mNameData = mNameData;
		this.disWight = width;
		this.imageLoader = imageLoader;
		this.options = options;
		this.animateFirstListener = animateFirstListener;
		lMap = new HashMap<Integer, View>();

	}

	@Override
	public int getCount() {
		return mNameData.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the SearchBean at the position; an index outside the list throws.
		return mNameData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (lMap.get(position) == null) {

			holder = new ViewHolder();
			if ("ar".equals(PreferenceUtil.getString("language", ""))) {
				convertView = View.inflate(mContext,
						R.layout.search_listview_item_one_ar, null);
			} else {
				convertView = View.inflate(mContext,
						R.layout.search_listview_item_one, null);
			}
			holder.searchContent = (TextView) convertView
					.findViewById(R.id.search_listview_content);
			holder.searchImg = (ImageView) convertView
					.findViewById(R.id.search_listview_img);
			holder.serachTime = (TextView) convertView
					.findViewById(R.id.search_listview_time);
			holder.searchItemLayout = (LinearLayout) convertView
					.findViewById(R.id.search_item_video_length_view);
			holder.videoLength = (TextView) convertView
					.findViewById(R.id.search_item_video_length);
			holder.searchImg.setScaleType(ScaleType.FIT_XY);

			// A null or empty link hides the thumbnail and the duration badge and centers the
			// title.
			if (mNameData.get(position).getIMAGELINK() == null
					|| "".equals(mNameData.get(position).getIMAGELINK())) {
				holder.searchImg.setVisibility(View.GONE);
				holder.searchItemLayout.setVisibility(View.GONE);
				holder.searchContent.setGravity(Gravity.CENTER_VERTICAL);
			} else {
				imageLoader.displayImage(
						mNameData.get(position).getIMAGELINK(),
						holder.searchImg, options, animateFirstListener);
				holder.searchItemLayout.setVisibility(View.VISIBLE);
				
			}
			// This check runs after the image check, so an empty duration hides a badge the image
			// branch just showed; a non-empty duration must parse as an int, or parseInt throws.
			if (mNameData.get(position).getDURATION() == null
					|| "".equals(mNameData.get(position).getDURATION())) {
				holder.searchItemLayout.setVisibility(View.GONE);
			} else {
				holder.videoLength.setText(StringUtil
						.converttotime(Integer.parseInt(mNameData.get(position)
								.getDURATION())));
			}
			// A blank title leaves the layout's own text in place.
			if (mNameData.get(position).getDRETITLE() != null
					&& mNameData.get(position).getDRETITLE().trim().length() != 0)
				holder.searchContent.setText(mNameData.get(position)
						.getDRETITLE());

			// If getTimeAgo throws any exception, the raw PUBTIME string is shown instead; a blank
			// time shows three spaces.
			if (mNameData.get(position).getPUBTIME() != null
					&& mNameData.get(position).getPUBTIME().trim().length() != 0) {
				try {
					holder.serachTime.setText(StringUtil.getTimeAgo(mNameData
							.get(position).getPUBTIME()));
				} catch (Exception e) {
					holder.serachTime.setText(mNameData.get(position)
							.getPUBTIME());
				}
			} else {
				holder.serachTime.setText("   ");
			}

			LayoutParams lp = holder.searchImg.getLayoutParams();
			lp.height = CALNOTECUtils.dip2px(mContext, 87);
			// Thumbnails are 87dp tall with a 3:2 width; if dip2px returns 261, the width is 261 /
			// 2 * 3 = 390.
			lp.width = CALNOTECUtils.dip2px(mContext, 87) / 2 * 3;
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		return convertView;
	}

	static class ViewHolder {
		ImageView searchImg;
		TextView searchContent;
		TextView serachTime;
		LinearLayout searchItemLayout;
		TextView videoLength;
	}
}

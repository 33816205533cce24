/*
 * Feeds a channel list whose row 0 is a banner built from the first ChannelOtherItem and whose
 * later rows are ChannelsItemList entries. Each of those rows has a title, an elapsed-time label,
 * an optional video length and a thumbnail. getView chooses between the banner and the row layout
 * by index, and for rows picks the Arabic or default layout from the stored language preference.
 * Images go through the inherited imageLoader, options and animateFirstListener. The
 * SharedPreferences in sp grey the titles of marked item ids, and a list row already held in lMap
 * is reused together with the ViewHolder kept in its tag.
 */
package com.cn.calnotec.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn.calnotec.R;
import com.cn.calnotec.domain.ChannelOther;
import com.cn.calnotec.domain.ChannelOtherItem;
import com.cn.calnotec.domain.ChannelsItem;
import com.cn.calnotec.domain.ChannelsItemList;
import com.cn.calnotec.util.CALNOTECUtils;
import com.cn.calnotec.util.PreferenceUtil;
import com.cn.calnotec.util.StringUtil;
import com.cn.calnotec.view.MyImageView;

import java.util.HashMap;

/**
 * Row 0 is the first entry of getOtherImgs(), or a blank row when it is empty. Row n (n >= 1) is
 * entry n - 1 of item.getList().
 */
public class MyMainListOtherAdapter extends ListBaseAdapter {
	private Context context;
	private ChannelOther other;
	/**
	 * Screen width in pixels, used to size the banner image.
	 */
	private int disWight;
	private ChannelsItem item;
	/**
	 * List-row views keyed by position; when an entry exists, getView returns that view instead of
	 * the one passed in.
	 */
	private HashMap<Integer, View> lMap = null;

	public SharedPreferences sp;

	public MyMainListOtherAdapter(Context context, ChannelOther other,
			int disWight, ChannelsItem item, SharedPreferences sp) {
		this.context = context;
		this.other = other;
		this.item = item;
		this.sp = sp;
		this.disWight = disWight;
		lMap = new HashMap<Integer, View>();
	}

	@Override
	public int getCount() {
		// Only the first top image is shown, as row 0.
		return item.getList().size() + 1;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (position == 0) {
			// No top image: row 0 stays as an empty view, so rows n >= 1 keep their items.
			if (other.getOtherImgs().isEmpty()) {
				// The blank view is returned at once, without inflation or image loading.
				return new View(context);
			}
			ChannelOtherItem otherItem = other.getOtherImgs().get(0);
			if (lMap.get(position) == null) {
				holder = new ViewHolder();
				convertView = View.inflate(context, R.layout.position0, null);
				holder.iv = (MyImageView) convertView
						.findViewById(R.id.iv_demo);
				holder.tv1 = (TextView) convertView.findViewById(R.id.big_text);
				holder.tv1.setText(otherItem.getTitle());
				holder.iv.setScaleType(ScaleType.FIT_XY);
				LayoutParams lp = holder.iv.getLayoutParams();
				lp.width = disWight;
				// With integer division, a width of 720 gives 720 / 3 * 2 - 20 = 460 pixels of
				// height.
				lp.height = disWight / 3 * 2 - 20;
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			imageLoader.displayImage(otherItem.getImage(), holder.iv, options,
					animateFirstListener);
		} else {
			ChannelsItemList itemList = item.getList().get(position - 1);
			if (lMap.get(position) == null) {
				holder = new ViewHolder();
				// Arabic has its own row layout; any other language uses position1.
				if ("ar".equals(PreferenceUtil.getString("language", ""))) {
					convertView = View.inflate(context,
							R.layout.position_ar, null);
				} else {
					convertView = View.inflate(context, R.layout.position1,
							null);
				}				holder.iv = (MyImageView) convertView.findViewById(R.id.item_iv);
				holder.iv1 = (ImageView) convertView.findViewById(R.id.item_video_length_s);
				holder.tv3 = (TextView) convertView.findViewById(R.id.item_video_length);
				holder.llayout = (LinearLayout) convertView.findViewById(R.id.item_video_length_view);
				holder.image_ll = (RelativeLayout) convertView
						.findViewById(R.id.image_ll);
				holder.tv1 = (TextView) convertView.findViewById(R.id.text);
				holder.iv.setScaleType(ScaleType.FIT_XY);
				if (sp.getBoolean(itemList.getId(), false)) {// 已标记的条目标题变灰
					holder.tv1.setTextColor(Color.GRAY);
				}
				holder.tv1.setText(itemList.getTitle());
				// An empty video length hides the badge. Otherwise only its last five characters
				// are shown, so "01:02:35" displays as "02:35", and a non-empty value shorter than
				// five characters throws.
				if ("".equals(itemList.getVideolength())) {
					holder.iv1.setVisibility(View.GONE);
					holder.llayout.setVisibility(View.GONE);
				} else {
					String time = itemList.getVideolength().substring(
							itemList.getVideolength().length() - 5,
							itemList.getVideolength().length());
					holder.tv3.setText(time);
				}
				holder.tv2 = (TextView) convertView.findViewById(R.id.text1);
				// The focus date must be a decimal string of epoch milliseconds; the time since
				// then is passed to StringUtil.formatTime, and a non-numeric value throws
				// NumberFormatException.
				long tempTime = System.currentTimeMillis()
						- Long.parseLong(itemList.getFocus_date());
				holder.tv2.setText(StringUtil.formatTime(tempTime));

				LayoutParams lp = holder.iv.getLayoutParams();
				// Thumbnails are 77dp tall in every language, with a 3:2 width for English and 4:3
				// otherwise, each after integer division of the pixel height.
				if ("en".equals(PreferenceUtil.getString("language", ""))) {
					lp.height = CALNOTECUtils.dip2px(context, 77);
					lp.width = CALNOTECUtils.dip2px(context, 77) / 2 * 3;
				} else {
					lp.height = CALNOTECUtils.dip2px(context, 77);
					lp.width = CALNOTECUtils.dip2px(context, 77) / 3 * 4;
				}

				convertView.setTag(holder);
			} else {
				// The cached view replaces convertView, so the holder read from its tag belongs to
				// the view that gets returned.
				convertView = lMap.get(position);
				holder = (ViewHolder) convertView.getTag();
			}
			// Only an exactly empty picurl hides the thumbnail, its frame and the badge, and
			// centers the title.
			if ("".equals(itemList.getPicurl())) {
				holder.iv.setVisibility(View.GONE);
				holder.llayout.setVisibility(View.GONE);
				holder.image_ll.setVisibility(View.GONE);
				holder.tv1.setGravity(Gravity.CENTER_VERTICAL);
			} else {
				 // Only a datatype of "video", after trimming, shows the video badge; this runs on
				 // every call, so a reused view is updated too.
				 if ("video".equals(itemList.getDatatype().trim())) { // 视频添加播放标识
					holder.llayout.setVisibility(View.VISIBLE);
					Log.e("error", "visible..img.getTitle()="
							+ itemList.getTitle() + ";img.getType()="
							+ itemList.getDatatype());
				} else {
					holder.llayout.setVisibility(View.GONE);
					Log.e("error", "gone..img.getTitle()=" + itemList.getTitle()
							+ ";img.getType()=" + itemList.getDatatype());
				}
				imageLoader.displayImage(itemList.getPicurl(), holder.iv, options,
						animateFirstListener);
				holder.image_ll.setVisibility(View.VISIBLE);
			}
		}
		return convertView;
	}

	static class ViewHolder {
		MyImageView iv;
		ImageView iv1;
		TextView tv1, tv2;
		TextView tv3;
		RelativeLayout image_ll;
		LinearLayout llayout;
	}
}

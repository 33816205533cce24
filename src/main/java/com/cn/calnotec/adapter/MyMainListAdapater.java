/*
 * Feeds a channel list whose row 0 is a large banner built from the first BigImg and whose later
 * rows come one by one from the ListImg items. getView picks the layout from the row index, and
 * for list rows from the stored language preference. It binds the text and sizes, then hands image
 * URLs to the inherited imageLoader with its options and animateFirstListener. The
 * SharedPreferences in sp decide which item ids get a grey title. Row n, for n >= 1, reads item n
 * - 1, so the count adds one for the banner.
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
import com.cn.calnotec.domain.BigImg;
import com.cn.calnotec.domain.ChannelsPic;
import com.cn.calnotec.domain.ListImg;
import com.cn.calnotec.util.CALNOTECUtils;
import com.cn.calnotec.util.PreferenceUtil;
import com.cn.calnotec.view.MyImageView;

import java.util.HashMap;

public class MyMainListAdapater extends ListBaseAdapter {
	private Context context;
	private ChannelsPic pic;
	/**
	 * Display width in pixels; the banner image takes this full width and a height derived from
	 * it.
	 */
	private int disWight;
	/**
	 * Views keyed by row position; a row is inflated only when this map has no view for its
	 * position.
	 */
	private HashMap<Integer, View> lMap = null;

	/**
	 * Holds a boolean per item id; true greys that item's title.
	 */
	public SharedPreferences sp;

	public MyMainListAdapater(Context context, ChannelsPic pic, int disWight,
			SharedPreferences sp) {
		this.context = context;
		this.pic = pic;
		this.disWight = disWight;
		this.sp = sp;
		lMap = new HashMap<Integer, View>();
	}

	@Override
	public int getCount() {
		// One extra row for the banner at index 0, so an empty item list still gives a count of 1.
		return pic.getItemList().size() + 1;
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
		ViewHolder holder;
		if (position == 0) {
			// Only the first BigImg is used, so the big list must hold at least one entry whenever
			// row 0 is drawn.
			BigImg bigImg = pic.getBigList().get(position);
			if (lMap.get(position) == null) {
				holder = new ViewHolder();
				convertView = View.inflate(context, R.layout.position0, null);
				holder.iv = (MyImageView) convertView
						.findViewById(R.id.iv_demo);
				holder.tv1 = (TextView) convertView.findViewById(R.id.big_text);
				holder.ll = (RelativeLayout) convertView
						.findViewById(R.id.big_back);
				holder.tv1.setText(bigImg.getTitle());
				holder.iv.setScaleType(ScaleType.FIT_XY);
				LayoutParams lp = holder.iv.getLayoutParams();
				lp.width = disWight;
				// Integer division keeps the banner near two thirds of the width: for disWight
				// 1080 the height is 1080 / 3 * 2 - 20 = 700 pixels.
				lp.height = disWight / 3 * 2 - 20;
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The image is requested on every call, in both the new and the reused branch.
			imageLoader.displayImage(bigImg.getImage(), holder.iv, options,
					animateFirstListener);
		} else {
			ListImg switchImg = pic.getItemList().get(position - 1);
			if (lMap.get(position) == null) {
				holder = new ViewHolder();
				// Arabic gets its own row layout; any other or missing language value falls back
				// to position1.
				if ("ar".equals(PreferenceUtil.getString("language", ""))) {
					convertView = View.inflate(context,
							R.layout.position_ar, null);
				} else {
					convertView = View.inflate(context, R.layout.position1,
							null);
				}
				holder.iv = (MyImageView) convertView.findViewById(R.id.item_iv);
				holder.iv1 = (ImageView) convertView.findViewById(R.id.item_video_length_s);
				holder.tv3 = (TextView) convertView.findViewById(R.id.item_video_length);
				holder.llayout = (LinearLayout) convertView.findViewById(R.id.item_video_length_view);
				holder.image_ll = (RelativeLayout) convertView
						.findViewById(R.id.image_ll);
				holder.tv1 = (TextView) convertView.findViewById(R.id.text);
				holder.iv.setScaleType(ScaleType.FIT_XY);
				holder.tv3.setText(switchImg.getVideoLength());
				if (sp.getBoolean(switchImg.getId(), false)) {// 已标记的条目标题变灰
					holder.tv1.setTextColor(Color.GRAY);
				}
				holder.tv1.setText(switchImg.getTitle());
				holder.tv2 = (TextView) convertView.findViewById(R.id.text1);
				// A null focus date shows the item type instead. A non-empty one shows only its
				// characters at index 6 to 9, so it must be at least 10 characters long. An empty
				// one clears the text.
				if (switchImg.getFocus_date() == null) {
					holder.tv2.setText(switchImg.getType());
				} else {
					if (!"".equals(switchImg.getFocus_date()))
					holder.tv2.setText(switchImg.getFocus_date().substring(6, 10));
					else
					holder.tv2.setText("");
				}
				LayoutParams lp = holder.iv.getLayoutParams();
				// Thumbnails are 77dp tall, with a 3:2 width for English and 4:3 otherwise. If
				// dip2px returns 231, the widths are 231 / 2 * 3 = 345 and 231 / 3 * 4 = 308.
				if ("en".equals(PreferenceUtil.getString("language", ""))) {
					lp.height = CALNOTECUtils.dip2px(context, 77);
					lp.width = CALNOTECUtils.dip2px(context, 77) / 2 * 3;
				} else {
					lp.height = CALNOTECUtils.dip2px(context, 77);
					lp.width = CALNOTECUtils.dip2px(context, 77) / 3 * 4;
				}
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// A null, empty, blank or literal "null" image hides the thumbnail, its frame and the
			// video badge, and centers the title vertically.
			if (switchImg.getImage() == null || "".equals(switchImg.getImage())|| "null".equals(switchImg.getImage()) || switchImg.getImage().trim().length()==0) {
				holder.iv.setVisibility(View.GONE);
				holder.llayout.setVisibility(View.GONE);
				holder.image_ll.setVisibility(View.GONE);
				holder.tv1.setGravity(Gravity.CENTER_VERTICAL);
			} else {
				 // Types "5" and "4" get the video-length badge; getType must be non-null here
				 // because it is trimmed.
				 if ("5".equals(switchImg.getType().trim()) || "4".equals(switchImg.getType().trim())) { // 视频添加播放标识
					holder.llayout.setVisibility(View.VISIBLE);
					Log.e("error", "visible..img.getTitle()="
							+ switchImg.getTitle() + ";img.getType()="
							+ switchImg.getType());
				} else {
					holder.llayout.setVisibility(View.GONE);
					Log.e("error", "gone..img.getTitle()="
							+ switchImg.getTitle() + ";img.getType()="
							+ switchImg.getType());
				}
				imageLoader.displayImage(switchImg.getImage(), holder.iv, options,
						animateFirstListener);
				holder.image_ll.setVisibility(View.VISIBLE);
			}
		}
		return convertView;
	}

	static class ViewHolder {
		MyImageView iv;
		ImageView iv1;
		RelativeLayout ll;
		TextView tv1, tv2;
		TextView tv3;
		RelativeLayout image_ll;
		LinearLayout llayout;
	}

  }

/*
 * Backs the settings list with two row kinds chosen by the entry text: an empty string becomes a
 * spacer and any other text a titled row with an icon. Declaring two view types makes the ListView
 * recycle spacers only into spacers and setting rows only into setting rows, so getView can reuse
 * convertView without checking which layout it holds.
 */
package com.cn.calnotec.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.calnotec.R;
import com.cn.calnotec.util.PreferenceUtil;

import java.util.List;

/**
 * 设置页面列表: a "" entry is a spacer row, any other entry a setting row with the icon for its
 * place in the settings list (search, saved, font size, ... rate).
 */
public class ListViewAdapter extends BaseAdapter {
	private static final int TYPE_FENGE = 0;
	private static final int TYPE_ITEM = 1;
	// 图标, by row of the settings list; spacer rows have none
	private static final int[] ICONS = { 0, R.drawable.new_search,
			R.drawable.new_collection, R.drawable.new_fontsize,
			R.drawable.new_notifications, R.drawable.new_language, 0,
			R.drawable.new_contactus, R.drawable.new_sharing,
			R.drawable.new_sharethisapp, R.drawable.new_about,
			R.drawable.more_apps, R.drawable.rate_this_app };
	private Context mContext;
	private List<String> list;

	public ListViewAdapter(Context context, List<String> list) {
		this.mContext = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// The test is by text, so an empty entry at any position becomes a spacer, not only at the
		// positions where ICONS holds 0.
		return "".equals(list.get(position)) ? TYPE_FENGE : TYPE_ITEM;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (getItemViewType(position) == TYPE_FENGE) {
			if (convertView == null) {
				convertView = View.inflate(mContext, R.layout.list_view_fenge, null);
			}
			return convertView;
		}
		if (convertView == null) {
			// The language is checked only when a row is inflated, so a recycled row keeps the
			// layout chosen at that time.
			if ("ar".equals(PreferenceUtil.getString("language", ""))) {
				convertView = View.inflate(mContext, R.layout.list_item_ar, null);
			} else {
				convertView = View.inflate(mContext, R.layout.list_item, null);
			}
		}
		TextView title = (TextView) convertView.findViewById(R.id.item_title);
		ImageView icon = (ImageView) convertView.findViewById(R.id.imageView1);
		title.setText(list.get(position));
		// Icons go by position and not by title: for example, the entry at index 2 gets
		// new_collection whatever it says. A row past the end of ICONS keeps whatever image its
		// recycled view already had.
		if (position < ICONS.length) {
			icon.setImageResource(ICONS[position]);
		}
		return convertView;
	}
}

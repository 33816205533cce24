package com.cn.calnotec.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.calnotec.R;
import com.cn.calnotec.domain.ChannelBean;
import com.cn.calnotec.util.PreferenceUtil;

import java.util.List;

/**
 * 频道管理列表: one row per channel with its check box and drag handle. The caller's list is
 * held, not copied, so a drag reorders the very list the caller saves.
 */
public class ChannelAdapter extends BaseAdapter {
	private Context mContext;
	private List<ChannelBean> mNameData;
	private int disWight;

	public ChannelAdapter(Context context, List<ChannelBean> mNameData, int width) {
		this.mContext = context;
		this.mNameData = mNameData;
		this.disWight = width;
	}

	@Override
	public int getCount() {
		return mNameData.size();
	}

	@Override
	public Object getItem(int position) {
		return mNameData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 拖动排序: moves the channel at from to to, the rows between shift by one.
	 */
	public void move(int from, int to) {
		// Both from and to are positions in the list; to counts after the removal. For example,
		// moving 0 to 2 in [A,B,C,D] gives [B,C,A,D]. An index out of range throws
		// IndexOutOfBoundsException.
		ChannelBean bean = mNameData.remove(from);
		mNameData.add(to, bean);
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// The layout is chosen when a row is first inflated, and a recycled row keeps it.
			if ("ar".equals(PreferenceUtil.getString("language", ""))) {
				convertView = View.inflate(mContext, R.layout.menu_channel_layout_item_ar, null);
			} else {
				convertView = View.inflate(mContext, R.layout.menu_channel_layout_item, null);
			}
			holder.box = (ImageView) convertView.findViewById(R.id.box_img);
			holder.name = (TextView) convertView.findViewById(R.id.dzh_delete_item_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Both branches below set the box image, so a recycled row never keeps another channel's
		// check.
		ChannelBean bean = mNameData.get(position);
		// sign 1 = 选中
		if (bean.getSign() == 1) {
			holder.box.setImageResource(R.drawable.menu_channel_listview_checkbox_selected);
		} else {
			holder.box.setImageResource(R.drawable.menu_channel_listview_checkbox);
		}
		holder.name.setText(bean.getTitle());
		return convertView;
	}

	/**
	 * Kept with setTag, so recycled rows skip the findViewById lookups.
	 */
	static class ViewHolder {
		ImageView box;// 选择框
		TextView name;// 频道名称
	}
}

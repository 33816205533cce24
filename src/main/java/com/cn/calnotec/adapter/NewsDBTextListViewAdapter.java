/*
 * Shows each NewsInfoBean as one line of text, taken from its String.valueOf form, in a single row
 * layout that is reused.
 */
package com.cn.calnotec.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cn.calnotec.R;
import com.cn.calnotec.domain.NewsInfoBean;

import java.util.List;

/**
 * 数据库测试列表: one text row per NewsInfoBean; a null list shows no rows.
 */
public class NewsDBTextListViewAdapter extends BaseAdapter {
	private Context mContext;
	private List<NewsInfoBean> list;

	public NewsDBTextListViewAdapter(Context context, List<NewsInfoBean> list) {
		this.mContext = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the ListView asks for no rows, and getItem and getView
		// are not reached.
		return list == null ? 0 : list.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.news_dbtext_show_list_item, null);
		}
		TextView content = (TextView) convertView.findViewById(R.id.tv_list_content);
		// String.valueOf writes "null" for a null element instead of throwing.
		content.setText(String.valueOf(list.get(position)));
		return convertView;
	}
}

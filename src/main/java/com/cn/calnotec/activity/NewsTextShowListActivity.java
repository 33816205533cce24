/*
 * Shows in a ListView, through NewsDBTextListViewAdapter, the NewsInfoBean list sent under the
 * "ListPersons" extra, as NewBDTestActivity.showList does.
 */
package com.cn.calnotec.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.cn.calnotec.R;
import com.cn.calnotec.adapter.NewsDBTextListViewAdapter;
import com.cn.calnotec.domain.NewsInfoBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NewsTextShowListActivity extends BaseActivity {

	private List<NewsInfoBean> listperson;

	private ListView mListView = null;

	List<String> list;

	ArrayList<HashMap<String, String>> map_list1 = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_dbtext_show_list);
		Intent intent = this.getIntent();
		// The unchecked cast assumes the extra holds NewsInfoBean items; a missing extra yields
		// null, which goes to the adapter as is.
		listperson = (List<NewsInfoBean>) intent
				.getSerializableExtra("ListPersons");
		NewsDBTextListViewAdapter adapter = new NewsDBTextListViewAdapter(this,
				listperson);
		// 生成ListView
		mListView = (ListView) findViewById(R.id.lv_show_list);

		mListView.setAdapter(adapter); // 为ListView绑定适配器
	}

}

/*
 * Drives a database test screen whose buttons call NewsOperationDao operations with fixed values.
 * Add writes one ListImg through topItemAdd, update and find pass fixed keys, and findAll reads
 * item_id and title from the topories_item table through the DAO's helper into NewsInfoBean
 * objects. showList depends on findAll filling the list field just before it is sent to
 * NewsTextShowListActivity as a serializable extra. The ListImg, BigImg and ChannelsItemList
 * fields are plain holders behind getters and setters; only listImg is set here, by Add.
 */
package com.cn.calnotec.activity;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.cn.calnotec.R;
import com.cn.calnotec.db.dao.NewsOperationDao;
import com.cn.calnotec.domain.BigImg;
import com.cn.calnotec.domain.ChannelsItemList;
import com.cn.calnotec.domain.ListImg;
import com.cn.calnotec.domain.NewsInfoBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NewBDTestActivity extends BaseActivity implements
		View.OnClickListener {
	private Button add;
	private Button update;
	private Button delete;
	private Button find;
	private Button findAll;
	private Button showListbu;
	private List<NewsInfoBean> list;
	private ListImg listImg;
	private BigImg bigImg;
	private ChannelsItemList channelsItemList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test_news);
		add = (Button) findViewById(R.id.bu_add);
		update = (Button) findViewById(R.id.bu_update);
		delete = (Button) findViewById(R.id.bu_delete);
		find = (Button) findViewById(R.id.bu_find);
		findAll = (Button) findViewById(R.id.bu_findAll);
		showListbu = (Button) findViewById(R.id.bu_show_list);

		add.setOnClickListener(this);
		update.setOnClickListener(this);
		delete.setOnClickListener(this);
		find.setOnClickListener(this);
		findAll.setOnClickListener(this);
		showListbu.setOnClickListener(this);

	}

	/**
	 * Each action builds a new DAO from this activity's context, and the values written are fixed
	 * test data.
	 */
	private void Add() {
		NewsOperationDao newsOperationDao = new NewsOperationDao(this);
		listImg = new ListImg();
		listImg.setId("10000011");
		listImg.setImage("11241241");
		listImg.setOrder("1");
		listImg.setTitle("nihao");
		listImg.setType("1");
		listImg.setUrl("23r3rqwe");
		listImg.setVideoLength("10000");
		newsOperationDao.topItemAdd(listImg);
	}

	private void update() {
		NewsOperationDao newsOperationDao = new NewsOperationDao(this);
		newsOperationDao.update("zhangsan", "100000112");
	}

	private void delete() {
		NewsOperationDao newsOperationDao = new NewsOperationDao(this);
	}

	private void find() {
		NewsOperationDao newsOperationDao = new NewsOperationDao(this);
		newsOperationDao.findCollect("zhangsan");
	}

	private void findAll() {
		// the rows that add wrote, for show list
		NewsOperationDao newsOperationDao = new NewsOperationDao(this);
		list = new ArrayList<NewsInfoBean>();
		// Opens the database straight from the DAO's helper and closes it after reading, so this
		// query bypasses the DAO's own methods.
		SQLiteDatabase db = newsOperationDao.helper.getReadableDatabase();
		Cursor cursor = db.rawQuery("select item_id,title from topories_item", null);
		// Column 0 is item_id and 1 is title, in the order the select names them; an empty table
		// leaves list empty but not null.
		while (cursor.moveToNext()) {
			list.add(new NewsInfoBean(cursor.getString(0), cursor.getString(1)));
		}
		cursor.close();
		db.close();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bu_add:
			Add();
			break;
		case R.id.bu_show_list:
			showList();
			break;

		case R.id.bu_delete:
			delete();
			break;
		case R.id.bu_update:
			update();
			break;
		case R.id.bu_findAll:
			findAll();
			break;
		case R.id.bu_find:
			find();
			break;
		}

	}

	// 跳转到集合页面显示的方法
	public void showList() {
		// 方法测试
		findAll();
		// 跳转
		Intent intent = new Intent(this, NewsTextShowListActivity.class);
		// The cast needs a Serializable list; it is always an ArrayList here, because findAll
		// assigned one just before.
		intent.putExtra("ListPersons", (Serializable) list);
		startActivity(intent);
	}

	public ChannelsItemList getChannelsItemList() {
		return channelsItemList;
	}

	public void setChannelsItemList(ChannelsItemList channelsItemList) {
		this.channelsItemList = channelsItemList;
	}

	public BigImg getBigImg() {
		return bigImg;
	}

	public void setBigImg(BigImg bigImg) {
		this.bigImg = bigImg;
	}

	public ListImg getListImg() {
		return listImg;
	}

	public void setListImg(ListImg listImg) {
		this.listImg = listImg;
	}

}

/*
 * Lists saved items read through NewsOperationDao and lets the user mark rows and delete them.
 * onCreate loads the list on a ThreadPools worker, and the worker hands back to the UI thread by
 * sending SAVESIGN to handler, which installs the adapter. edit and done switch a shared editMode
 * and use each SaveBean's flag and deleteSaveBeans to track which rows are marked. When the stored
 * language is "ar", the left and right title buttons swap roles: the left button becomes edit and
 * the right button becomes back.
 */
package com.cn.calnotec.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.calnotec.R;
import com.cn.calnotec.adapter.SaveAdapter;
import com.cn.calnotec.db.dao.NewsOperationDao;
import com.cn.calnotec.domain.SaveBean;
import com.cn.calnotec.util.PreferenceUtil;
import com.cn.calnotec.util.ThreadPool;
import com.cn.calnotec.util.ThreadPools;

import java.util.Iterator;
import java.util.LinkedList;

public class SaveActivity extends BaseActivity implements OnClickListener,
		OnItemClickListener {
	private static final int SAVESIGN = 1;
	private ImageView title_left_back;
	private ImageView title_left_order;
	private ImageView title_right_done;
	private ImageView title_right_live;
	private ListView saveListView;
	/**
	 * Replaced as a whole by each load, so anything holding the old list, such as an adapter, must
	 * be rebuilt afterwards.
	 */
	private LinkedList<SaveBean> listSaveBeans;
	/**
	 * Created by edit; the done buttons only become visible through edit, so done always finds it
	 * set.
	 */
	private LinkedList<SaveBean> deleteSaveBeans;
	private SaveAdapter adapter;
	/**
	 * Built during construction on the main thread, so handleMessage runs there and may touch the
	 * ListView.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SAVESIGN:
				adapter = new SaveAdapter(SaveActivity.this, listSaveBeans);
				saveListView.setAdapter(adapter);
				break;
			}
		}
	};

	boolean editMode = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.save_layout);
		TextView midView = (TextView) findViewById(R.id.title_cen_text);
		midView.setVisibility(View.GONE);
		title_left_back = (ImageView) findViewById(R.id.title_left_back);
		title_left_order = (ImageView) findViewById(R.id.title_left_order);
		title_right_done = (ImageView) findViewById(R.id.title_right_done);
		title_right_live = (ImageView) findViewById(R.id.title_right_live);
		saveListView = (ListView) findViewById(R.id.save_listview);
		title_right_done.setVisibility(View.GONE);
		title_right_live.setVisibility(View.VISIBLE);
		title_left_back.setVisibility(View.VISIBLE);
		title_left_order.setVisibility(View.GONE);
		// title_left_order acts as the done button in the Arabic layout, where it takes the place
		// of the left edit button.
		title_left_order.setImageResource(R.drawable.selector_done);
		if ("ar".equals(PreferenceUtil.getString("language", ""))) {
			title_right_live
					.setImageResource(R.drawable.selector_title_left_back);
			title_left_back.setImageResource(R.drawable.selector_right_edit);
		} else {
			title_right_live.setImageResource(R.drawable.selector_right_edit);
		}
		title_left_back.setOnClickListener(this);
		title_left_order.setOnClickListener(this);
		title_right_done.setOnClickListener(this);
		title_right_live.setOnClickListener(this);
		saveListView.setOnItemClickListener(this);
		// The query runs off the main thread; listSaveBeans is assigned here before SAVESIGN is
		// sent, so the handler sees the loaded list.
		ThreadPools.startThread(new ThreadPool() {

			@Override
			public void start() {
				NewsOperationDao newOperation = new NewsOperationDao(
						SaveActivity.this);
				listSaveBeans = newOperation.findAllSave();
				Message msg = Message.obtain();
				msg.what = SAVESIGN;
				handler.sendMessage(msg);
			}
		});

	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Reloads synchronously on the UI thread when the screen comes back, so the list reflects
		// saves made elsewhere.
		listSaveBeans.clear();
		NewsOperationDao newOperation = new NewsOperationDao(SaveActivity.this);
		listSaveBeans = newOperation.findAllSave();
		adapter = new SaveAdapter(SaveActivity.this, listSaveBeans);
		saveListView.setAdapter(adapter);
	}

	private void goBack() {
		finish();
	}

	/**
	 * iv1 is the done button being hidden and iv2 is the edit button being shown again; for
	 * example, done(title_right_done, title_right_live) restores the non-Arabic bar.
	 */
	private void done(ImageView iv1, ImageView iv2) {
		editMode = false;
		iv1.setVisibility(View.GONE);
		iv2.setVisibility(View.VISIBLE);
		NewsOperationDao newOperation = new NewsOperationDao(SaveActivity.this);
		for (Iterator iterator = deleteSaveBeans.iterator(); iterator.hasNext();) {
			SaveBean saveBean = (SaveBean) iterator.next();
			// Each marked row is deleted from storage by its video id and then removed from the
			// in-memory list.
			newOperation.deleteSave(saveBean.getVoideoId());
			listSaveBeans.remove(saveBean);
		}
		deleteSaveBeans.clear();
		// Outside edit mode every flag is reset to false, ready for edit to set them again.
		for (Iterator iterator = listSaveBeans.iterator(); iterator.hasNext();) {
			SaveBean saveBean = (SaveBean) iterator.next();
			saveBean.setFlag(false);
		}
		adapter = new SaveAdapter(SaveActivity.this, listSaveBeans);
		saveListView.setAdapter(adapter);
	}

	/**
	 * Does nothing when the list is empty, so an empty screen never enters edit mode. Each call
	 * starts a fresh delete list, and setting every flag to true marks every row as not yet
	 * ticked.
	 */
	private void edit(ImageView iv1, ImageView iv2) {
		if (!"0".equals(listSaveBeans.size() + "")) {
			editMode = true;
			deleteSaveBeans = new LinkedList<SaveBean>();
			iv1.setVisibility(View.GONE);
			iv2.setVisibility(View.VISIBLE);
			for (Iterator iterator = listSaveBeans.iterator(); iterator
					.hasNext();) {
				SaveBean saveBean = (SaveBean) iterator.next();
				saveBean.setFlag(true);
			}
			adapter = new SaveAdapter(SaveActivity.this, listSaveBeans);
			saveListView.setAdapter(adapter);
		}
	}

	/**
	 * Routes the four title buttons; the language check decides whether the left or the right
	 * button means edit.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_back:
			if ("ar".equals(PreferenceUtil.getString("language", ""))) {
				edit(title_left_back, title_left_order);
			} else {
				goBack();
			}
			break;
		case R.id.title_right_live:
			if ("ar".equals(PreferenceUtil.getString("language", ""))) {
				goBack();
			} else {
				edit(title_right_live, title_right_done);
			}
			break;
		case R.id.title_right_done:
			done(title_right_done, title_right_live);
			break;
		case R.id.title_left_order:
			done(title_left_order, title_left_back);
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// In edit mode a tap toggles the row. A flag of true means the row is unticked, so the tap
		// shows the ticked box, clears the flag and queues the row for deletion; a second tap
		// reverses this. The icon is changed on the row view directly, without rebuilding the
		// adapter.
		SaveBean bean = listSaveBeans.get(position);
		if (editMode) {
			ImageView save_listview_box = (ImageView) view
					.findViewById(R.id.save_listview_box);
			if (bean.isFlag()) {
				save_listview_box
						.setImageResource(R.drawable.menu_channel_listview_checkbox_selected);
				bean.setFlag(false);
				deleteSaveBeans.add(bean);
			} else {
				save_listview_box
						.setImageResource(R.drawable.menu_channel_listview_checkbox);
				bean.setFlag(true);
				deleteSaveBeans.remove(bean);
			}

		} else {
			// Outside edit mode the tap opens the detail screen with type "10", but only when a
			// network connection is reported.
			if (isConnected()) {
				Intent intent = new Intent(SaveActivity.this,
						DetailDataActivity.class);
				intent.putExtra("video_id", bean.getVoideoId());
				intent.putExtra("title", bean.getTitle());
				intent.putExtra("share_url", bean.getShareUrl());
				intent.putExtra("image_url", bean.getImageUrl());
				intent.putExtra("video_length", bean.getVideo_length());
				intent.putExtra("type", "10");
				startActivity(intent);
			} else {
				Toast.makeText(this, R.string.not_net, Toast.LENGTH_SHORT)
						.show();
			}

		}
	}

}

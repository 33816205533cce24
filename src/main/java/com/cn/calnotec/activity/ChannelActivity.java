/*
 * Lets the user choose which channels to show by tapping rows to toggle a selection flag, then
 * saves the choice when the done button is pressed. dataInit builds the list from the channel
 * preference file and the order numbers stored in sp, and the list adapter displays it.
 * ChannelClick writes new order numbers and the channel list back, then starts the main screen
 * again.
 */
package com.cn.calnotec.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Toast;

import com.cn.calnotec.R;
import com.cn.calnotec.adapter.ChannelAdapter;
import com.cn.calnotec.app.App;
import com.cn.calnotec.domain.ChannelBean;
import com.cn.calnotec.util.PreferenceUtil;
import com.cn.calnotec.view.DragListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ChannelActivity extends BaseActivity {

	private DragListView mShowAll;

	private ChannelAdapter mSelectAdapter;

	private List<ChannelBean> mNameData;

	private ImageView leftorder;
	private ImageView doneBut;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menu_channel_layout);
		// 加载频道数据
		dataInit();

		// The title buttons belong to the parent activity's layout, so this screen must run
		// embedded in a parent whose layout contains them.
		leftorder = (ImageView) getParent().findViewById(R.id.title_left_order);
		doneBut = (ImageView) getParent().findViewById(R.id.title_right_done);

		// Arabic puts the done action on the left button with the done image; other languages use
		// the right button.
		if("ar".equals(PreferenceUtil.getString("language", ""))){
			leftorder.setVisibility(View.VISIBLE);
			doneBut.setVisibility(View.GONE);
			leftorder.setImageResource(R.drawable.selector_done);
		}else{
			leftorder.setVisibility(View.GONE);
			doneBut.setVisibility(View.VISIBLE);
		}
		
		mShowAll = (DragListView) findViewById(R.id.menu_channel_listview);
		mSelectAdapter = new ChannelAdapter(this, mNameData,displayWidth);
		mShowAll.setAdapter(mSelectAdapter);
		mShowAll.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ChannelBean channelBean = (ChannelBean) parent.getItemAtPosition(position);
				if (channelBean != null) {
					// sign 1 means selected and 0 means not selected; notifyDataSetChanged redraws
					// the rows with the new state.
					if (channelBean.getSign() == 1) {
						channelBean.setSign(0);
						mSelectAdapter.notifyDataSetChanged();
					} else {
						channelBean.setSign(1);
						mSelectAdapter.notifyDataSetChanged();
					}
				}
			}
		});
		leftorder.setOnClickListener(new ChannelClick());
		doneBut.setOnClickListener(new ChannelClick());
	}
	//装载,用于onCreate
	public void dataInit() {
		mNameData = new ArrayList<ChannelBean>();
		@SuppressWarnings("unchecked")
		Map<String, String> allVs = (Map<String, String>) orderShareName.getAll();
		// orderShareName maps "0", "1", ... to channel names; keys are read up to the entry count, so
		// missing keys leave channels out.
		if (allVs.size() == 0) {
			Toast.makeText(this, "No channels,reload agagin...",
					Toast.LENGTH_SHORT).show();
		} else {
			for (int i = 0; i < allVs.size(); i++) {
				String channelName = orderShareName.getString(String.valueOf(i),
						null);
				if (channelName != null) {
					ChannelBean per = new ChannelBean();
					// sp holds each channel's display order, with 0 meaning hidden, so any nonzero
					// number marks the channel as selected.
					int select = sp.getInt(channelName, 0);
					if (select == 0) {
						per.setSign(0);// 不选中
					} else {
						per.setSign(1);// 选中
					}
					per.setTitle(channelName);// 取得所有频道栏目名称
					mNameData.add(per);
				}
			}
		}
	}
	@Override
	protected void onDestroy() {
		mShowAll = null;
		mSelectAdapter = null;
		mNameData = null;
		leftorder = null;
		doneBut = null;
		System.gc();
		super.onDestroy();

	}
	class ChannelClick implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			// Saving is refused without a network connection; if no channel is selected, a toast
			// asks the user to pick at least one.
			if (isConnected()) {
				int selectedCount = 0;
				for (int k = 0; k < mNameData.size(); k++) {
					ChannelBean channelBean = mNameData.get(k);
					if (channelBean.getSign() == 1) {
						selectedCount++;
					}
				}
				//判断是不是所有的频道都没有选中
				if (selectedCount != 0) {
					// Selected channels get order numbers 1, 2, 3 in list order and the rest get
					// 0. Example: A selected, B not selected and C selected store A=1, B=0 and
					// C=2.
					int orderNum = 1;
					int tempCount = 0;
					//开始存储到本地，选中的频道按顺序编号，其余的顺位为0，不显示
					for (int k = 0; k < mNameData.size(); k++) {
						ChannelBean channelBean = mNameData.get(k);
						if (channelBean.getSign() == 1) {
							SharedPreferences.Editor edit = sp.edit();
							edit.putInt(channelBean.getTitle(), orderNum++);
							edit.commit();
							tempCount++;// 存放选择的节目的个数
						} else {
							SharedPreferences.Editor edit = sp.edit();
							edit.putInt(channelBean.getTitle(), 0);
							edit.commit();
						}
					}
					if (tempCount > 0) {
						// The channel list is cleared and rewritten with every channel, selected
						// or not, under keys 0 to n-1 in the current list order, which is the form
						// dataInit reads back.
						SharedPreferences.Editor channelEditor = orderShareName.edit();
						channelEditor.clear();
						for (int k = 0; k < mNameData.size(); k++) {
							ChannelBean channelBean = mNameData.get(k);
							channelEditor.putString(String.valueOf(k),
									channelBean.getTitle());
						}
						channelEditor.commit();
						// Bitmaps held by App are recycled before the home screen is rebuilt, so
						// they must not be drawn after this.
						ArrayList<Bitmap> list = App.getBitmaps();
						for(Bitmap bitmap : list){
							if(bitmap != null){
								bitmap.recycle();
							}
						}
						// 关闭旧的首页: the new home screen replaces it
						sendBroadcast(new Intent("com.fin.mainpro"));
						// The main screen is started again and this screen finishes, so the
						// channel list leaves the back stack.
						Intent intent2 = new Intent(ChannelActivity.this,MainProActivity.class);
						startActivity(intent2);
						finish();
						//系统方法，可以手动强制调用java里面的垃圾回收机制  但垃圾回收机制不会立刻回收
						System.gc();
						overridePendingTransition(R.anim.base_push_right_in, R.anim.base_fade_out);
					} else {
						Toast.makeText(ChannelActivity.this,
								R.string.channel_check, Toast.LENGTH_SHORT)
								.show();
					}
				} else {
					Toast.makeText(ChannelActivity.this,
							R.string.channel_check, Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(ChannelActivity.this, R.string.not_net,
						Toast.LENGTH_SHORT).show();
			}
		}
	}
}

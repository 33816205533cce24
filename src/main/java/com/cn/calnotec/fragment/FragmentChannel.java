/*
 * Shows the stored channels in a drag list where a tap toggles each channel's selected sign. The
 * done button (or, for Arabic, the left title button) fetches a language-specific breaking-news
 * feed on a pool thread. The main-thread handler then saves the selection and order and relaunches
 * the main screen. Two preference stores are shared: orderShareName maps index strings to channel
 * titles, and sp maps each title to its rank (0 when unselected) and also keeps the fetched feed
 * text.
 */
package com.cn.calnotec.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Toast;

import com.cn.calnotec.R;
import com.cn.calnotec.activity.MainProActivity;
import com.cn.calnotec.adapter.ChannelAdapter;
import com.cn.calnotec.app.App;
import com.cn.calnotec.domain.BreakingNewsBean;
import com.cn.calnotec.domain.ChannelBean;
import com.cn.calnotec.http.HttpApi;
import com.cn.calnotec.parser.ParserBreakingNews;
import com.cn.calnotec.util.PreferenceUtil;
import com.cn.calnotec.util.ThreadPool;
import com.cn.calnotec.util.ThreadPools;
import com.cn.calnotec.view.CustomViewPager;
import com.cn.calnotec.view.DragListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@SuppressLint("ValidFragment")
public class FragmentChannel extends BaseFragment {
	CustomViewPager mViewPager;
	private DragListView mShowAll;
	private List<ChannelBean> mNameData;
	private ChannelAdapter mSelectAdapter;
	private ImageView leftorder;
	private ImageView doneBut;
	private View view;
	private Context context;
	/**
	 * Raw feed text, written by the pool thread and read by the handler after message 1; if the
	 * language matches none of the listed codes it keeps its earlier value.
	 */
	private String clientGet;
	/**
	 * Keeps the host context and pager; the no-argument constructor leaves both null.
	 */
	public FragmentChannel(Context context, CustomViewPager mViewPager) {
		this.context = context;
		this.mViewPager = mViewPager;
	}

	// The system makes the page anew with this one after a rotation or a restore.
	public FragmentChannel() {
	}

	// Saves the channel selection and order, then restarts the main screen
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {
			case 1:
				// The user left before the answer came: the view and its list are gone, and
				// nothing is saved.
				if (mNameData == null) {
					break;
				}
				// Parsed from the feed text fetched just before message 1 was sent, then handed to
				// the new main screen as the "breaking" extra.
				BreakingNewsBean bean=ParserBreakingNews.getBreaking(clientGet);
				// Ranks start at 1 and count only selected channels in list order, so 0 marks an
				// unselected one; signs 1,0,1 give ranks 1,0,2. Each put is committed on its own.
				int orderNum = 1;
				int selectedCount = 0;
				for (int k = 0; k < mNameData.size(); k++) {
					ChannelBean channelBean = mNameData.get(k);
					if (channelBean.getSign() == 1) {
						SharedPreferences.Editor edit = sp.edit();
						edit.putInt(channelBean.getTitle(), orderNum);
						edit.commit();
						orderNum++;
						selectedCount++;
					} else {
						SharedPreferences.Editor edit = sp.edit();
						edit.putInt(channelBean.getTitle(), 0);
						edit.commit();
					}

				}
				// The order store is cleared and rewritten with every channel, selected or not,
				// keyed "0","1",..., so dataInit reads them back in the order the user dragged
				// them into.
				if (selectedCount > 0) {
					SharedPreferences.Editor channelEditor = orderShareName.edit();
					channelEditor.clear();
					for (int k = 0; k < mNameData.size(); k++) {
						ChannelBean channelBean = mNameData.get(k);
						channelEditor.putString(String.valueOf(k),
								channelBean.getTitle());
					}
					channelEditor.commit();
					// Bitmaps kept by App are recycled before the main screen is rebuilt; null
					// entries are skipped.
					ArrayList<Bitmap> list=App.getBitmaps(); 
					for (Bitmap bitmap : list) {
						if(bitmap!=null){
							bitmap.recycle();
						}
					}
					System.gc();
					// 关闭旧的首页: the new home screen replaces it
					getActivity().sendBroadcast(new Intent("com.fin.mainpro"));
					Intent intent2=new Intent(getActivity(),MainProActivity.class);
					intent2.putExtra("breaking", bean);
					startActivity(intent2);
					getActivity().finish();
					getActivity().overridePendingTransition(R.anim.base_push_right_in, R.anim.base_fade_out);
				} else {
					// The click handler already requires a selection, so this toast covers the
					// list changing between the click and the answer.
					Toast.makeText(getActivity(),R.string.channel_check , Toast.LENGTH_SHORT).show();
				}
				break;

			}
		};
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// dataInit must run before the adapter is built, since the adapter is handed mNameData.
		view = inflater.inflate(R.layout.menu_channel_layout, null);
		dataInit();
		// Both title buttons come from the activity's layout, not this view; for Arabic the left
		// one shows the done icon and the right one is hidden, and both get the same listener.
		leftorder = (ImageView) getActivity().findViewById(
				R.id.title_left_order);
		doneBut = (ImageView) getActivity().findViewById(R.id.title_right_done);
		if("ar".equals(PreferenceUtil.getString("language", ""))){
			leftorder.setVisibility(View.VISIBLE);
			doneBut.setVisibility(View.GONE);
			leftorder.setImageResource(R.drawable.selector_done);
		}else{
			leftorder.setVisibility(View.GONE);
			doneBut.setVisibility(View.VISIBLE);
		}
		mShowAll = (DragListView) view.findViewById(R.id.menu_channel_listview);
		mSelectAdapter = new ChannelAdapter(getActivity(), mNameData,
				displayWidth);
		mShowAll.setAdapter(mSelectAdapter);
		mShowAll.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Toggling the sign only changes the list in memory; nothing is stored until
				// message 1 is handled.
				ChannelBean channelBean = (ChannelBean) parent
						.getItemAtPosition(position);

				if (channelBean != null) {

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
		return view;
	}

	public void dataInit() {
		mNameData = new ArrayList<ChannelBean>();
		@SuppressWarnings("unchecked")
		Map<String, String> allVs = (Map<String, String>) orderShareName.getAll();

		// An empty order store shows a toast and leaves the list empty.
		if (allVs.size() == 0) {
			Toast.makeText(getActivity(), "No channels,reload agagin...",
					Toast.LENGTH_SHORT).show();
		} else {
			// Reads keys "0" up to count minus one in that order; an index with no title is
			// skipped, and keys at or above the count are never read.
			for (int i = 0; i < allVs.size(); i++) {

				String channelName = orderShareName
						.getString(String.valueOf(i), null);
				if (channelName != null) {
					ChannelBean channelBean = new ChannelBean();
					// Any nonzero stored rank counts as selected; the rank itself is not kept,
					// because display order comes from the index keys.
					int select = sp.getInt(channelName, 0);
					if (select == 0) {
						channelBean.setSign(0);
					} else {
						channelBean.setSign(1);
					}
					channelBean.setTitle(channelName);
					mNameData.add(channelBean);
				}
			}
		}
	}

	@Override
	public void onDestroyView() {
		System.out.println("onDestroyView channel");
		mShowAll = null;
		mSelectAdapter = null;
		// Nulling mNameData is what the handler's null check relies on to see that the view has
		// closed.
		mNameData = null;
		leftorder = null;
		doneBut = null;
		mViewPager = null;
		view = null;
		System.gc();
		super.onDestroyView();
	}

	class ChannelClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// With no connection a toast shows and nothing is fetched.
			if(isConnected()){
				int selectedCount = 0;
				for (int k = 0; k < mNameData.size(); k++) {
					ChannelBean channelBean = mNameData.get(k);
					if (channelBean.getSign() == 1) {
						selectedCount++;
					}

				}

				// Checked here so no request is made unless at least one channel is selected.
				if (selectedCount == 0) {
					Toast.makeText(getActivity(),R.string.channel_check , Toast.LENGTH_SHORT).show();
					return;
				} 
				ThreadPools.startThread(new ThreadPool() {
					@Override
					public void start() {
						// The feed address is chosen by the stored language code; any other code
						// sends no request.
						if("en".equals(PreferenceUtil.getString("language",""))){
							clientGet = HttpApi
									.sendDataByHttpClientGet("http://feeds.example/special/2012/xml/PAGE1405997584835554/index.json");
						}else if("es".equals(PreferenceUtil.getString("language",""))){
							clientGet = HttpApi
									.sendDataByHttpClientGet("http://feeds.example/special/2012/xml/PAGE1413356824111247/index.json");
						}else if("fr".equals(PreferenceUtil.getString("language",""))){
							clientGet = HttpApi
									.sendDataByHttpClientGet("http://feeds.example/special/2012/xml/PAGE1413359062017646/index.json");
						}else if("ko".equals(PreferenceUtil.getString("language",""))){
							clientGet = HttpApi
									.sendDataByHttpClientGet("http://feeds.example/special/2012/xml/PAGE1407742104178472/index.json");
						}else if("ru".equals(PreferenceUtil.getString("language",""))){
							clientGet = HttpApi
									.sendDataByHttpClientGet("http://feeds.example/special/2012/xml/PAGE1413342045706798/index.json");
						}else if("ar".equals(PreferenceUtil.getString("language",""))){
							clientGet = HttpApi
									.sendDataByHttpClientGet("http://feeds.example/special/2012/xml/PAGE1413340137306230/index.json");
						}
						// The feed text is stored under "splash_breaking" before message 1 is
						// posted to the handler, which runs it on the thread that created it.
						SharedPreferences.Editor edit = sp.edit();
						edit.putString("splash_breaking", clientGet).commit();
						Message message = new Message();
						message.what = 1;
						handler.sendMessage(message);
					}
				});
			}else{
				Toast.makeText(getActivity(), R.string.not_net, Toast.LENGTH_SHORT).show();
			}
		}
	}

}

/*
 * Shows one channel's content in one of two pull-to-refresh lists. When map_item is empty, a
 * single feed from mChannelUrl fills listView. Otherwise a header feed from mChannelUrl and a
 * paged item feed from map_item fill list_other. A task started through ThreadPools.startThread
 * fetches the raw JSON into the clientGet fields, writes it to sPreferences and posts a numbered
 * message, and handler then parses and binds it; offline, the cached strings are read back
 * instead. onDestroy nulls the views and fields, so handler and the fetch task check them before
 * use.
 */
package com.cn.calnotec.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.ixtato.player.engine.Const;
import cn.ixtato.player.entity.VideoInfo;

import com.cn.calnotec.R;
import com.cn.calnotec.activity.DetailDataActivity;
import com.cn.calnotec.activity.MediaPlay2Activity;
import com.cn.calnotec.activity.SlideFragmentActivity;
import com.cn.calnotec.activity.SlideTopFragmentActivity;
import com.cn.calnotec.adapter.MyMainListAdapater;
import com.cn.calnotec.adapter.MyMainListOtherAdapter;
import com.cn.calnotec.app.App;
import com.cn.calnotec.domain.ChannelOther;
import com.cn.calnotec.domain.ChannelsItem;
import com.cn.calnotec.domain.ChannelsItemList;
import com.cn.calnotec.domain.ChannelsPic;
import com.cn.calnotec.http.HttpApi;
import com.cn.calnotec.parser.ParserChannelOther;
import com.cn.calnotec.parser.ParserChannelsItem;
import com.cn.calnotec.parser.ParserChannelsList;
import com.cn.calnotec.util.ThreadPool;
import com.cn.calnotec.util.ThreadPools;
import com.cn.calnotec.view.XListView;
import com.cn.calnotec.view.XListView.IXListViewListener;
import com.gridsum.mobiledissector.MobileAppTracker;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.HashMap;

/***
 * 通用ui界面
 * 
 */
public class CommonUIFragment extends BaseFragment implements IXListViewListener {

	/**
	 * iD + 1 becomes the string key looked up in map to name this channel's cache entry: with iD 0
	 * the int sum gives 1, then "1", so the entry is map.get("1").
	 */
	private int iD;
	// 显示view定义
	private XListView listView;
	/**
	 * Used when map_item is not empty; row position 1 is the header taken from other, and
	 * positions from 2 on map to item list indexes starting at 0.
	 */
	private XListView list_other;
	private ProgressBar progressBar1;
	private ChannelsPic pic; // 1page 的列表
	private ChannelOther other; // 1page 视频等的页面		
	private ChannelsItem item;  //2page item条目 列表		
	// 全局定义
	private String clientGet;
	/**
	 * Raw header JSON in two-feed mode; clientGet2 holds the item page JSON, which load-more
	 * overwrites with the next page.
	 */
	private String clientGet1;
	private String clientGet2;
	/**
	 * URL of the paged item feed; an empty string selects single-feed mode. Paging rewrites
	 * "page=1" in it, so only a URL containing that text moves to later pages.
	 */
	private String map_item;
	private String map_name;
	private String mChannelUrl;
	/**
	 * Number of the item page last requested; case 2 resets it to 1 after a full reload, so the
	 * next load-more asks for page 2.
	 */
	private int total = 1;    //默认在1位置
	private boolean loadingMore = false;
	/**
	 * Set before the first fetch starts, so later visibility changes reuse what is shown instead
	 * of fetching again.
	 */
	private boolean loaded = false;  //是否加载过   刷新用  一次加载 
	private boolean visibleToUser = false;
	// map 是名字的数组 map_item是有小条目的页面
	private HashMap<String,String> map;
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler(){
		// Replaced with a new adapter on every full load (case 2) and every appended page (case
		// 5).
		private MyMainListOtherAdapter adapter;
		@Override
		public void handleMessage(Message msg) {
			// An answer that comes after onDestroy finds no views left to fill.
			if (listView == null) {
				return;
			}
			// Message codes: 1 binds the single feed, 2 binds both feeds, 3 shows a network toast,
			// 4 only stops listView's indicators, 5 appends the next item page.
			switch (msg.what) {
				case 1:
					listView.setVisibility(View.VISIBLE);
					list_other.setVisibility(View.GONE);
					// Offline with nothing cached there is nothing to parse, as in case 2.
					if (!"".equals(clientGet)) {
						// Parsed fresh on each message, so a refresh replaces the previous pic
						// that the click listener reads.
						pic = ParserChannelsList.getChannelsPic(clientGet);
						listView.setAdapter(new MyMainListAdapater(
								getActivity(),pic,displayWidth,sp),true);
					}
					listView.stopRefresh();
					listView.stopLoadMore();
					listView.setRefreshTime("刚刚");
					progressBar1.setVisibility(View.GONE);
			        break;
				case 2:
					list_other.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
					// Both strings must be non-empty; otherwise the list keeps its previous
					// adapter, or stays empty on first load.
					if(!"".equals(clientGet1)&&!"".equals(clientGet2)){
						other = ParserChannelOther.getChannelOther(clientGet1);
						item = ParserChannelsItem.getChannelsItem(clientGet2);
						adapter = new MyMainListOtherAdapter(
								getActivity(),other,displayWidth,item,sp);
						list_other.setAdapter(adapter,false);
					}
					progressBar1.setVisibility(View.GONE);
					list_other.stopRefresh();
					list_other.stopLoadMore();
					list_other.setRefreshTime("刚刚");
					// Clearing both here lets load-more start again from page 2 after a refresh,
					// even if an earlier page request was cut short.
					loadingMore = false;
					total = 1;
					break;
				case 3:
					Toast.makeText(getActivity(), "检查网络", Toast.LENGTH_SHORT)
							.show();
					break;
				case 4:
					listView.stopRefresh();		
					listView.stopLoadMore();
					listView.setRefreshTime("刚刚");
					break;
				case 5:
					// A page whose JSON holds "[]" is treated as having no further items, and with no
					// first page parsed there is no list to append to. Nothing is appended then, but
					// the loading state is still cleared below.
					if (item != null && !"".equals(clientGet2) && !clientGet2.contains("[]")) {
						//tatol在刷新的时候有重置
						ChannelsItem item1 = ParserChannelsItem.getChannelsItem(clientGet2);
						// Each entry of the new page is appended to the existing item list, so the
						// rebuilt adapter shows every page fetched so far.
						ArrayList<ChannelsItemList> list = item1.getList();
						for(ChannelsItemList i:list){
							item.getList().add(i);
						}
						adapter = new MyMainListOtherAdapter(
								getActivity(),other,displayWidth,item,sp);
						list_other.setAdapter(adapter,false);
						// Scrolls to the position given by the num field of the first appended
						// entry, which must therefore be a decimal integer string or parseInt
						// throws.
						list_other.setSelection(Integer.parseInt((item1.getList().get(0)).getNum()));
					}
					Runtime.getRuntime().gc();
					System.gc();
					// Cleared whether or not anything was appended, so a short or empty page does
					// not block later load-more requests.
					loadingMore = false;
					list_other.stopRefresh();
					list_other.stopLoadMore();
					list_other.setRefreshTime("刚刚");
					break;
			}
		}
	};
	
	/**
	 * On a "com.cn.data" broadcast, scrolls both lists to the top, but only while this fragment is
	 * marked visible.
	 */
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			if (visibleToUser) {
				listView.setSelection(0);
				list_other.setSelection(0);
			}
		}
	};


	/**
	 * 获取该类实例
	 */
	public static CommonUIFragment newInstance(int id,String mName,String url,HashMap<String, String> mChannelMap,
			String mMap_item) {
		// Fields are set directly on the new instance, so every value used by the fetch and click
		// paths comes from these arguments.
		CommonUIFragment fragment = new CommonUIFragment();
		fragment.mChannelUrl = url;
		fragment.map_name =mName;
		fragment.map = mChannelMap;
		fragment.map_item = mMap_item;
		fragment.iD = id;
		return fragment;
	}

	
	@Override
	public void onResume() {
		super.onResume();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.cn.data");
		// The receiver stays registered until onDestroy unregisters it.
		this.getActivity().registerReceiver(broadcastReceiver,intentFilter);
	}
	public CommonUIFragment() {
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	/**
	 * 首次可见时加载数据
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Only the first visible call fetches; visibleToUser is updated on every call.
		if (isVisibleToUser) {
			if (!loaded) {
				loaded = true;
				ThreadPools.startThread(new ThreadPool() {
					
					@Override
					public void start() {
						// Online, fetch from the network and refresh the cache; offline, read the
						// last cached JSON from sPreferences.
						if (isConnected()) {
							//开启异步加载网络数据
							if ("".equals(map_item)) {
								if (mChannelUrl != null) {
									clientGet = HttpApi
											.sendDataByHttpClientGet(mChannelUrl);
									// onDestroy may have nulled the fields while the answer came.
									if (map == null) {
										return;
									}
									Editor edit = sPreferences.edit();
									// Single-feed mode caches the raw JSON as-is under the key
									// found through map.
									edit.putString(String.valueOf(map.get(iD + 1 + "")),clientGet);
									edit.commit();
									Message msg = Message.obtain();
									msg.what = 1;
									handler.sendMessage(msg);
								}else{
									// A null URL in single-feed mode leaves no feed to load, so
									// the whole app exits.
									App.exitApp();
								}
							} else {
								// In two-feed mode both URLs must be non-null online; an empty URL
								// is allowed and yields an empty string, which skips binding in
								// case 2.
								if(map_item == null || mChannelUrl == null){
									App.exitApp();
								}else{								
									if(!mChannelUrl.equals("")){
										clientGet1 = HttpApi.sendDataByHttpClientGet(mChannelUrl);
									}else{
										clientGet1 = "";								
									}
									// onDestroy may have nulled the fields while an answer came.
									if (map_item == null) {
										return;
									}
									if(!map_item.equals("")){
										clientGet2 = HttpApi.sendDataByHttpClientGet(map_item);
									}else{
										clientGet2 = "";
									}
									if (map == null) {
										return;
									}
									Editor edit = sPreferences.edit();
									// Both feeds share one cache entry, joined with "--"; the
									// offline branch splits them apart again.
									edit.putString(String.valueOf(map.get(iD + 1 + "")), clientGet1 + "--" + clientGet2);
									edit.commit();
									Message msg = Message.obtain();
									msg.what = 2;
									handler.sendMessage(msg);
								}							
							}
						}else{
							if ("".equals(map_item)) {
								if (mChannelUrl != null) {
									//从本地读取字符串数据
									clientGet = sPreferences.getString(String.valueOf(map.get(iD + 1 + "")),"");
									Message msg = Message.obtain();
									msg.what = 1;
									handler.sendMessage(msg);
								}else{
									App.exitApp();
								}
							}else{
								// Offline, the app exits only when both URLs are null.
								if(map_item == null && mChannelUrl == null){
									App.exitApp();
								}else{
									String cached = sPreferences.getString(String.valueOf(map.get(iD + 1 + "")), "");
									// An empty cache splits into one empty element, so clientGet1
									// and clientGet2 both become "" and case 2 binds nothing.
									String[] split = cached.split("--");
									clientGet1 = split[0];
									clientGet2 = split.length > 1 ? split[1] : "";
									Message msg = Message.obtain();
									msg.what = 2;
									handler.sendMessage(msg);
								}								
							}
						}
					}
				});
				
			}

			//记录可见状态
			visibleToUser = true;
		} else {
			visibleToUser = false;
		}
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
	}
	

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * 初始化加载页面显示
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {		
		View rootView = inflater.inflate(R.layout.fragment_selection_common,
				container, false);
		listView = (XListView) rootView.findViewById(R.id.list);
		list_other = (XListView) rootView.findViewById(R.id.list_other);
		// Image loading pauses while the user drags the list and keeps running during a fling.
		listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, false));
		list_other.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, false));
		listView.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				System.gc();
				return false;
			}
		});
		progressBar1 = (ProgressBar) rootView.findViewById(R.id.progressBar1);
		progressBar1.setVisibility(View.VISIBLE);
		
		list_other.setPullLoadEnable(true);
		listView.setPullLoadEnable(true);
		listView.setDivider(null);
		listView.setCacheColorHint(0);
		
		list_other.setDivider(null);
		list_other.setCacheColorHint(0);	
		// Both lists report pull-to-refresh and load-more to onRefresh and onLoadMore below.
		list_other.setXListViewListener(this);
		listView.setXListViewListener(this);
		//调用监听事件方法
		initListener();
		return rootView;
	}
	/***
	 * 监听
	 */
	private void initListener() {
		
		list_other.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if(!isConnected()){
					Toast.makeText(getActivity(), R.string.not_net, Toast.LENGTH_SHORT).show();
					return;
				}
				MobileAppTracker.trackEvent("跳转到详情页", "列表点击", "列表点击", 1, getActivity());
				// Position 1 is the header row, backed by the first entry of other's image list.
				if(position == 1){
					Intent intent = new Intent(getActivity(),DetailDataActivity.class);
					intent.putExtra("channelName", map_name);
					// The share_url extra is filled from the entry's channel name, not from a URL
					// field.
					intent.putExtra("video_id",other.getOtherImgs().get(position - 1).getId());
					intent.putExtra("title",other.getOtherImgs().get(position -1 ).getTitle());
					intent.putExtra("type", other.getOtherImgs().get(position -1 ).getType());
					intent.putExtra("image_url", other.getOtherImgs().get(position - 1).getImage());
					intent.putExtra("share_url", other.getOtherImgs().get(position - 1).getChannelName());
					intent.putExtra("video_length", "");
					startActivity(intent);
					
				}else{					
					
					TextView textView = (TextView) view.findViewById(R.id.text);
					Editor edit = sp.edit();
					// Marks the tapped entry as read by storing true under its id in sp, and greys
					// its title at once.
					edit.putBoolean((item.getList().get(position-2)).getId(), true);
					edit.commit();
					textView.setTextColor(Color.GRAY);
					Intent intent = new Intent(getActivity(),SlideFragmentActivity.class);
					// The whole item list goes to the slide activity along with the tapped index,
					// so it can page through the same entries.
					intent.putExtra("channel_item", item);
					intent.putExtra("channelName", map_name);
					intent.putExtra("position", (position -2) +"");					
					startActivity(intent);
				}
			}
			
		});
		
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {				
				System.out.println("position:" + position);
				if(!isConnected()){
					Toast.makeText(getActivity(), R.string.not_net, Toast.LENGTH_SHORT).show();
					return;
				}
				MobileAppTracker.trackEvent("跳转到详情页", "top story列表点击", "top story列表点击", 1, getActivity());
				if(position == 1){
					// Header type codes pick the screen: 2, 3 or 5 open the detail page, 4 the
					// player, 1 the live player; any other type does nothing.
					if("2".equals(pic.getBigList().get(position-1).getType())||
							"3".equals(pic.getBigList().get(position-1).getType())||"5".equals(pic.getBigList().get(position-1).getType())){
						Intent intent = new Intent(getActivity(),DetailDataActivity.class);
						intent.putExtra("channelName", map_name);
						intent.putExtra("video_id",pic.getBigList().get(position - 1).getId());
						intent.putExtra("title",pic.getBigList().get(position -1 ).getTitle());
						intent.putExtra("type", pic.getBigList().get(position -1 ).getType());
						intent.putExtra("image_url", pic.getBigList().get(position - 1).getImage());
						intent.putExtra("share_url", pic.getBigList().get(position - 1).getUrl());
						intent.putExtra("video_length", "");
						startActivity(intent);
					}else if("4".equals(pic.getBigList().get(position-1).getType())){
						Intent intent = new Intent(getActivity(),MediaPlay2Activity.class);
						intent.putExtra("video_id",pic.getBigList().get(position - 1).getId());
						intent.putExtra("title",pic.getBigList().get(position -1 ).getTitle());
						intent.putExtra("type", pic.getBigList().get(position -1 ).getType());
						intent.putExtra("image_url", pic.getBigList().get(position - 1).getImage());
						intent.putExtra("share_url", pic.getBigList().get(position - 1).getUrl());
						startActivity(intent);
					}else if("1".equals(pic.getBigList().get(position -1).getType())){
						if(isConnected()){
							MobileAppTracker.trackEvent("直播页", "首页点击直播", "首页点击直播", 1, getActivity());
							Intent intent = new Intent(getActivity(),MediaPlay2Activity.class);
							VideoInfo mInfo = new VideoInfo();
							mInfo.setPort(false);
							mInfo.setFlag(Const.LIVE);
							mInfo.setRate(Const.PLAYER_MODE_HD);
							mInfo.setTitle("CCTV News");
							mInfo.setShared(false);
							mInfo.setChannelId("cctv9");
							intent.putExtra(VideoInfo.class.getName(), mInfo);
							startActivity(intent);
						}else{
							Toast.makeText(getActivity(), R.string.not_net, Toast.LENGTH_SHORT).show();
						}
						
					}
					
				}else{					
					TextView textView = (TextView) view.findViewById(R.id.text);
					Editor edit = sp.edit();
					// Rows from position 2 map to pic's item list at position - 2, e.g. position 3
					// is index 1.
					edit.putBoolean((pic.getItemList().get(position-2)).getId(), true);
					edit.commit();
					textView.setTextColor(Color.GRAY);
					// Type 4 items open the player directly; every other type opens the slide
					// activity with the full pic.
					if("4".equals(pic.getItemList().get(position-2).getType())){
						Intent intent = new Intent(getActivity(),MediaPlay2Activity.class);
						intent.putExtra("video_id",pic.getItemList().get(position - 2).getId());
						intent.putExtra("title",pic.getItemList().get(position -2 ).getTitle());
						intent.putExtra("type", pic.getItemList().get(position -2 ).getType());
						intent.putExtra("image_url", pic.getItemList().get(position - 2).getImage());
						intent.putExtra("share_url", pic.getItemList().get(position - 2).getUrl());
						startActivity(intent);
					}else{
						Intent intent = new Intent(getActivity(),SlideTopFragmentActivity.class);
						intent.putExtra("channel_item", pic);
						intent.putExtra("channelName", map_name);
						intent.putExtra("position", (position -2) +"");					
						startActivity(intent);
					}
				}
			}
			
		});
		
	}
	
	@Override
	public void onRefresh() {
		// A refresh always fetches both feeds again in two-feed mode and reuses messages 1 and 2,
		// which also reset paging.
		if(isConnected()){
			ThreadPools.startThread(new ThreadPool() {
				
				@Override
				public void start() {
					if ("".equals(map_item)) {
						clientGet = HttpApi
								.sendDataByHttpClientGet(mChannelUrl);
						Message msg = Message.obtain();
						msg.what = 1;
						handler.sendMessage(msg);
					} else {						
						//1page 视图列表数据
						clientGet1 = HttpApi.sendDataByHttpClientGet(mChannelUrl);
						//2page 其他列表数据
						clientGet2 = HttpApi
								.sendDataByHttpClientGet(map_item);
						Message msg = Message.obtain();
						msg.what = 2;
						handler.sendMessage(msg);
					}
				}
			});
			
		}else{
			// Offline, the pull indicators are stopped here, since no message will come back to
			// stop them.
			if ("".equals(map_item)) {
				list_other.stopLoadMore();
				listView.stopRefresh();
			}else{
				list_other.stopLoadMore();
				list_other.stopRefresh();
			}
			Toast.makeText(getActivity(), R.string.not_net, Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	public void onLoadMore() {
		if(isConnected()){
			// Single-feed mode has no paging; message 4 only stops listView's indicators.
			if ("".equals(map_item)) {
				Message msg = Message.obtain();
				msg.what = 4;
				handler.sendMessage(msg);
			} else {
				// loadingMore blocks a second load-more request while one is in flight. It is cleared
				// only in handler cases 2 and 5, so every request that sets it must end in one of
				// those messages.
				if (!loadingMore) {
					loadingMore = true;
					// Incremented before the request: with total at 1 the URL's "page=1" becomes
					// "page=2".
					total = total + 1;
					ThreadPools.startThread(new ThreadPool() {

						@Override
						public void start() {
							clientGet2 = HttpApi
									.sendDataByHttpClientGet(map_item
											.replace("page=1", "page="
													+ total));
							Message msg = Message.obtain();
							msg.what = 5;
							handler.sendMessage(msg);
						}
					});

				}

			}
		}else{
			if ("".equals(map_item)) {
				listView.stopLoadMore();
				listView.stopRefresh();
			}else{
				list_other.stopLoadMore();
				list_other.stopRefresh();
			}
			Toast.makeText(getActivity(), R.string.not_net, Toast.LENGTH_SHORT).show();
		}
	}
	
	private boolean isScrolling = false;  //滚动
	private int flag11 = 0;

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters the receiver added in onResume before the fields are cleared.
		this.getActivity().unregisterReceiver(broadcastReceiver);
		// The nulled fields are what handler and the first-load task test to drop answers that
		// arrive after destruction.
		map = null;
		progressBar1 = null;
		listView = null;
		list_other = null;
		pic = null;
		other = null;
		item = null;
		mChannelUrl = null;
		clientGet = null;
		clientGet1 = null;
		clientGet2 = null;
		map_item = null;
		map_name = null;
	}

}

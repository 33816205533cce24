/*
 * Home screen that shows news channels as pages of a ViewPager, with a breaking-news bar, a menu
 * button and a live button in the title bar. onCreate builds three maps from the channel names in
 * orderShareName: page number to channel name, channel to link from orderShareLink, and channel to
 * list URL from trendsUrlVal. Page numbers come either from the default order or from per-channel
 * ints saved in sp. init must run before initLinsenter, because init looks up the views and
 * creates the pager and TabFragmentPagerAdapter that the listeners attach to. A "com.fin.mainpro"
 * broadcast closes the screen, and two back presses within two seconds exit the app.
 */
package com.cn.calnotec.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.ixtato.player.engine.Const;
import cn.ixtato.player.entity.VideoInfo;

import com.cn.calnotec.R;
import com.cn.calnotec.adapter.TabFragmentPagerAdapter;
import com.cn.calnotec.app.App;
import com.cn.calnotec.domain.BreakingNewsBean;
import com.cn.calnotec.parser.ParserBreakingNews;
import com.cn.calnotec.util.PreferenceUtil;
import com.gridsum.mobiledissector.MobileAppTracker;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class MainProActivity extends BaseActivity implements View.OnClickListener,
		View.OnTouchListener {
	private ImageView title_left_order, title_left_back, title_right_share,
			title_right_collect, title_right_live, title_right_done;
	private RelativeLayout big_back;
	private TextView title_cen_text, breaking_news;
	private ViewPager mViewPager;
	private TabFragmentPagerAdapter mAdapter;
	/**
	 * Each home screen's own; it maps a 1-based page number as a string ("1", "2", ...) to a
	 * channel name, and onDestroy sets it to null.
	 */
	public HashMap<String, String> map = null;
	private HashMap<String, String> map_url = null;
	private HashMap<String, String> map_url_item = null;
	private RelativeLayout top_head_rl, top_head_rl_o, top_head_rl_t;
	private BreakingNewsBean breakingNewsBean;
	/**
	 * Set in onCreate before init runs, so init and onClick both read its final value.
	 */
	boolean noBreakingNews = false;
	/**
	 * Last state passed to onPageScrollStateChanged; onPageScrolled acts only while it equals
	 * SCROLL_STATE_DRAGGING.
	 */
	int pageScrollState = 0;
	boolean stateFlag = false;
	public static boolean isOpenGoogleAd = true;
	public static boolean isOpenPlayer = true;
	private String clientGet;
	private String[] chans = null;
	/**
	 * Time in ms of the last back press that showed the exit toast; because it starts at 0, the
	 * first press always shows it.
	 */
	private long firstTime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_main);
		big_back = (RelativeLayout) findViewById(R.id.big_back);
		top_head_rl = (RelativeLayout) findViewById(R.id.top_head_rl);
		top_head_rl_o = (RelativeLayout) findViewById(R.id.top_head_rl_o);
		top_head_rl_t = (RelativeLayout) findViewById(R.id.top_head_rl_t);
		// The two-step guide overlay shows until the user has tapped through it once, which stores
		// "top" = true; only in that case are its touch listeners attached.
		if (!sp.getBoolean("top", false)) {
			top_head_rl.setVisibility(View.VISIBLE);
			top_head_rl_o.setVisibility(View.VISIBLE);
			top_head_rl_t.setVisibility(View.GONE);
			top_head_rl_o.setOnTouchListener(this);
			top_head_rl_t.setOnTouchListener(this);
		}

		// "flag" is true once a default channel order has been saved, and it decides below whether
		// the default order is built or the saved one is read.
		boolean ordered = sp.getBoolean("flag", false);
		breakingNewsBean = (BreakingNewsBean) getIntent().getSerializableExtra(
				"breaking");
		if(breakingNewsBean == null){
			big_back.setVisibility(View.GONE);
			// No breaking news arrived with the intent, so the bar stays hidden
			// and taps on it do nothing.
			noBreakingNews = true;
		}
		// Offline, the saved channel order is ignored and the default order is rebuilt from
		// orderShareName for this start; a saved order stays stored.
		if(!isConnected()){
			ordered = false;
		}
		// Keys of orderShareName must be the integers 0..size-1; a gap or a non-numeric key throws
		// when indexing chans, and a missing key leaves a null entry.
		Map<String, String> mMap = (Map<String, String>) orderShareName.getAll();
		chans = new String[mMap.size()];
		Set<Map.Entry<String, String>> entrys = mMap.entrySet();
		Iterator<Map.Entry<String, String>> it = entrys.iterator();
		Map.Entry<String, String> ne = null;
		while (it.hasNext()) {
			ne = it.next();
			// With keys "0", "1" and "2", chans[0..2] are filled, so chans holds the channel names
			// in their stored index order.
			chans[Integer.parseInt(ne.getKey())] = ne.getValue();
		}
		if (!ordered) {
			SharedPreferences.Editor editor = sp.edit();
			map = new HashMap<String, String>();
			map_url = new HashMap<String, String>();
			map_url_item = new HashMap<String, String>();
			for (int i = 0; i < chans.length; i++) {
				// In the default order the channel at chans[i] gets page number i+1; for chans =
				// [A, B] this stores A=1 and B=2 and maps "1" to A and "2" to B.
				editor.putInt(chans[i], i + 1);
				map.put((i + 1) + "", chans[i]);
				map_url.put(chans[i],
						orderShareLink.getString(chans[i], ""));
				// Rewrites the page size in the list URL: "pageSize=500" becomes "pageSize=10",
				// the pageSize=1 rewrite turns that into "pageSize=200" (its trailing 0 stays),
				// and the next rewrite gives "pageSize=20". The first replace changes any "500"
				// anywhere in the URL.
				String str = trendsUrlVal.getString(chans[i], "").replace("500", "10");
				map_url_item.put(chans[i], str.replace("pageSize=1", "pageSize=20").replace("pageSize=200", "pageSize=20").replace("pageSize=2050", "pageSize=20"));
			}
			editor.putBoolean("flag", true);
			// The pending put of "flag" is not visible through sp until commit, so this reads the
			// stored value. The order is saved only when none was saved before, which keeps an
			// older saved order when offline.
			if (!sp.getBoolean("flag", false))
				editor.commit();
			init();
			initLinsenter();
		} else {
			map = new HashMap<String, String>();
			map_url = new HashMap<String, String>();
			map_url_item = new HashMap<String, String>();
			for (int i = 0; i < chans.length; i++) {
				// In the saved order each channel's page number comes from sp. A channel with no
				// stored number (0) gets no page, and two channels with the same number share one
				// key, so the later one in chans wins.
				int c = sp.getInt(chans[i], 0);
				if (c != 0) {
					map.put(c + "", chans[i]);
					map_url.put(chans[i], orderShareLink.getString(chans[i], ""));
					String str = trendsUrlVal.getString(chans[i], "").replace("500", "10");
					map_url_item.put(chans[i], str.replace("pageSize=1", "pageSize=20").replace("pageSize=200", "pageSize=20").replace("pageSize=2050", "pageSize=20"));
				}
			}
			init();
			initLinsenter();
		}
		// Runs after init has made title_right_live visible, so for "ko" the live button is hidden
		// again.
		if("ko".equals(PreferenceUtil.getString("language", ""))){
			title_right_live.setVisibility(View.GONE);
		}
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.fin.mainpro");
		// Any "com.fin.mainpro" broadcast finishes this activity; onDestroy unregisters the
		// receiver.
		registerReceiver(receiver, intentFilter);
	}
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};

	private void initLinsenter() {
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Positions are 0-based and map keys are 1-based, so position 2 shows the name
				// stored under "3".
				title_cen_text.setText(map.get((position + 1) + ""));
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// Acts only with more than one page and during a drag. stateFlag is set once when
				// the drag happens at page 0 with no offset, or at the last page with equal offset
				// and pixel offset; every state change clears it.
				if (map.size() > 1 && pageScrollState == ViewPager.SCROLL_STATE_DRAGGING) {
					if ((position == 0 && position == positionOffset && positionOffset == positionOffsetPixels)
							&& !stateFlag) {
						stateFlag = true;
					}
					if ((position == map.size() - 1 && positionOffset == positionOffsetPixels) && !stateFlag) {
						stateFlag = true;
					}

				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				pageScrollState = state;
				stateFlag = false;
			}
		});
		// These listeners are set after init has looked up the views; calling this method first
		// would hit null fields.
		title_left_order.setOnClickListener(this);
		title_right_live.setOnClickListener(this);
		title_cen_text.setOnClickListener(this);

	}

	private void init() {

		title_left_order = (ImageView) findViewById(R.id.title_left_order);
		title_left_back = (ImageView) findViewById(R.id.title_left_back);
		title_right_done = (ImageView) findViewById(R.id.title_right_done);
		title_right_live = (ImageView) findViewById(R.id.title_right_live);
		title_right_share = (ImageView) findViewById(R.id.title_right_share);
		title_right_collect = (ImageView) findViewById(R.id.title_right_collect);
		title_cen_text = (TextView) findViewById(R.id.title_cen_text);
		
		// For "ar" the two title buttons swap icons, and onClick swaps their actions to match, so
		// the left button opens live video.
		if ("ar".equals(PreferenceUtil.getString("language", ""))) {
			title_left_order.setImageResource(R.drawable.selector_live);
			title_right_live.setImageResource(R.drawable.selector_title_left_order);
		} else {
			title_left_order.setImageResource(R.drawable.selector_title_left_order);
			title_right_live.setImageResource(R.drawable.selector_live);
		}

		breaking_news = (TextView) findViewById(R.id.breaking_news);
		breaking_news.setOnClickListener(this);
		if (breakingNewsBean != null) {
			// The bar shows only when the item list prints as non-empty; an empty list prints "[]"
			// and hides the bar. The first item's title is saved under "breaking_news" for later
			// starts.
			if (breakingNewsBean.getBreakItems().toString() != null
					&& !"".equals(breakingNewsBean.getBreakItems().toString())
					&& !"[]".equals(breakingNewsBean.getBreakItems().toString())) {
				String str = "";
				str = getResources().getString(R.string.breakingnews);
				// The label is passed through a TextView and read back as plain text before the
				// first item's title is appended.
				TextView tView = new TextView(this);
				tView.setText(str);
				str = tView.getText().toString() + breakingNewsBean.getBreakItems().get(0).getTitle();
				breaking_news.setText(str);
				SharedPreferences.Editor editor = sp.edit();
				editor.putString("breaking_news", breakingNewsBean.getBreakItems().get(0).getTitle());
				editor.commit();
			} else {
				big_back.setVisibility(View.GONE);
				
			}
		}else{
			if (!noBreakingNews) {
				String str = "";
				str = getResources().getString(R.string.breakingnews);
				TextView tView = new TextView(this);
				tView.setText(str);
				// Falls back to the last saved headline, or to the label itself when none was
				// saved.
				str = tView.getText().toString() + sp.getString("breaking_news", str);
				breaking_news.setText(str);
			}else{
				big_back.setVisibility(View.GONE);
			}
		}
		ViewGroup.LayoutParams p = breaking_news.getLayoutParams();
		// The bar height is one eighth of displayWidth; for example, 1080 px gives 135 px.
		p.height = displayWidth / 8;

		title_right_live.setVisibility(View.VISIBLE);
		title_left_order.setVisibility(View.VISIBLE);
		title_cen_text.setText(map.get("1"));
		mViewPager = (ViewPager) findViewById(R.id.mViewPager);
		// Keeps every channel page alive, so switching pages does not recreate the fragments.
		mViewPager.setOffscreenPageLimit(map.size());
		mAdapter = new TabFragmentPagerAdapter(getSupportFragmentManager(),
				map, map_url,map_url_item);
		mViewPager.setAdapter(mAdapter);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			long secondTime = System.currentTimeMillis();
			// The press that shows the toast is consumed. A second press within 2000 ms calls
			// App.exitApp and then still goes on to super.
			if (secondTime - firstTime > 2000) { // 如果两次按键时间间隔大于2秒，则不退出
				Toast.makeText(this, R.string.exits,
						Toast.LENGTH_SHORT).show();
				firstTime = secondTime;// 更新firstTime
				return true;
			} else { // 两次按键小于2秒时，退出应用
				App.exitApp();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	private void in_order() {
		MobileAppTracker.trackEvent("菜单页", "首页点击菜单", "首页点击菜单", 1, this);
		Intent intent = new Intent(this, MenuFragmentActivity.class);
		startActivity(intent);
	}

	private void in_live() {
		// Live video needs a network connection; without one, only a toast is shown.
		if (isConnected()) {
			MobileAppTracker.trackEvent("直播页", "首页点击直播", "首页点击直播", 1, this);
			Intent intent = new Intent(this, MediaPlay2Activity.class);
			VideoInfo v = new VideoInfo();
			// The VideoInfo describes a live TS stream and is passed under its class name, the key
			// that MediaPlay2Activity reads it from.
			v.setPort(false);
			v.setFlag(Const.LIVE);
			v.setRate(Const.PLAYER_MODE_TS);
			v.setTitle("CCTV News");
			v.setShared(false);
			// The channel id follows the language setting; any language not listed, including none
			// set, gets "cctv9".
			if("en".equals(PreferenceUtil.getString("language", ""))){
				 v.setChannelId("cctv9");
				// 新闻频道id
			}else if("es".equals(PreferenceUtil.getString("language", ""))){
				 v.setChannelId("cctvxiyu");
			}else if("fr".equals(PreferenceUtil.getString("language", ""))){
				 v.setChannelId("cctvfrench");
			}else if("ru".equals(PreferenceUtil.getString("language", ""))){
				 v.setChannelId("cctvrussian");
			}else if("ar".equals(PreferenceUtil.getString("language", ""))){
				 v.setChannelId("cctvarabic");
			}else{
				 v.setChannelId("cctv9");
				// 新闻频道id
			}

			intent.putExtra(VideoInfo.class.getName(), v);
			startActivity(intent);
		} else {
			Toast.makeText(this, R.string.not_net,
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_order:
			if("ar".equals(PreferenceUtil.getString("language", ""))){
				in_live();
			}else{
				in_order();
			}
			break;
		case R.id.title_cen_text:
			// Tapping the title sends a "com.cn.data" broadcast and does nothing else here.
			sendBroadcast(new Intent("com.cn.data"));
			break;
		case R.id.title_right_live:
			if("ar".equals(PreferenceUtil.getString("language", ""))){
				in_order();
			}else{
				in_live();
			}
			break;
		case R.id.breaking_news:
			if (!noBreakingNews) {
				if(isConnected()){
				// Opens the detail screen only when a raw breaking-news payload was saved under
				// "splash_breaking". The payload is parsed again for each extra, and its first
				// item supplies the id, title, type and URL.
				if(sp.getString("splash_breaking", null) != null){
					Intent inten = new Intent(this, DetailDataActivity.class);
					// The channel name is the breakingnews label with its last character dropped.
					inten.putExtra("channelName", getResources().getString(R.string.breakingnews).substring(0, getResources().getString(R.string.breakingnews).length() - 1));
					inten.putExtra("video_id", ParserBreakingNews.getBreaking(sp.getString("splash_breaking", null)).getBreakItems().get(0).getId());
					inten.putExtra("title", ParserBreakingNews.getBreaking(sp.getString("splash_breaking", null)).getBreakItems().get(0).getTitle());
					inten.putExtra("type", ParserBreakingNews.getBreaking(sp.getString("splash_breaking", null)).getBreakItems().get(0).getType());
					inten.putExtra("image_url", ParserBreakingNews.getBreaking(sp.getString("splash_breaking", null)).getBreakItems().get(0).getUrl());
					// The same item URL is passed as both image_url and share_url.
					inten.putExtra("share_url", ParserBreakingNews.getBreaking(sp.getString("splash_breaking", null)).getBreakItems().get(0).getUrl());
					startActivity(inten);
				}
				}else{
					Toast.makeText(this, R.string.not_net, Toast.LENGTH_SHORT).show();
				}
			}
			
			break;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Tapping the first overlay swaps it for the second; tapping the second hides the whole
		// overlay and stores "top", so onCreate skips it next time. Returning false leaves the
		// event unconsumed.
		switch (v.getId()) {
		case R.id.top_head_rl_o:
			top_head_rl_o.setVisibility(View.GONE);
			top_head_rl_t.setVisibility(View.VISIBLE);
			break;
		case R.id.top_head_rl_t:
			top_head_rl_t.setVisibility(View.GONE);
			top_head_rl.setVisibility(View.GONE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putBoolean("top", true);
			editor.commit();
			break;
		}
		return false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
		// The maps are never null here, because both branches of onCreate create all three before
		// init.
		map.clear();
		map = null;
		map_url.clear();
		map_url = null;
		map_url_item.clear();
		map_url_item = null;
		mAdapter = null;
		mViewPager.removeAllViews();
		mViewPager = null;
		title_cen_text = null;
		breaking_news = null;
		title_left_order = null;
		title_right_collect = null;
		title_right_share = null;
		title_right_live = null;
		title_right_done = null;
		title_left_back = null;
		System.gc();
	}
}

/*
 * Runs a paged keyword search and shows the results in an XSearchListView. Submitting a query
 * resets pageNumer and listSearch and builds a parameter map (query, page, page size 20, relevance
 * sort and a language name). A DoHttpler thread sends the map to a fixed URL and passes the
 * ResultSearchBean back to mHandler as SEARCHCONTENT. The handler appends each page to listSearch
 * and rebuilds the adapter, and load-more repeats the request with the next page number. Tapping a
 * result opens DetailDataActivity when it has DRECONTENT, and MediaPlay2Activity when it does not;
 * thumbnails load through the shared ImageLoader.
 */
package com.cn.calnotec.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.cn.calnotec.R;
import com.cn.calnotec.adapter.SearchAdapter;
import com.cn.calnotec.domain.ResultSearchBean;
import com.cn.calnotec.domain.SearchBean;
import com.cn.calnotec.parser.JsonTools;
import com.cn.calnotec.util.PreferenceUtil;
import com.cn.calnotec.util.StringUtil;
import com.cn.calnotec.view.XSearchListView;
import com.cn.calnotec.view.XSearchListView.IXListViewListener;
import com.gridsum.mobiledissector.MobileAppTracker;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.message.BasicNameValuePair;

public class SearchActivity extends BaseActivity implements IXListViewListener {

	private XSearchListView searchListView;
	private TextView noticeView;
	private TextView cancelView;
	private ImageView searchImageView;
	private EditText searchCotent;
	private ProgressBar searchPro;

	private static final int SEARCHCONTENT = 1;
	/**
	 * The 1-based page last requested: a new search resets it to 1, load-more raises it, and an
	 * offline load-more lowers it again. The handler treats a result as the first page only while
	 * this is 1.
	 */
	int pageNumer = 1;
	private LinearLayout proLayout;
	/**
	 * Holds every page fetched for the current query and is cleared only when a new search is
	 * submitted.
	 */
	List<SearchBean> listSearch = new ArrayList<SearchBean>();

	private SearchAdapter searchAdapter;
	// ------------------------------------------
	public ImageLoader imageLoader;
	public ImageLoadingListener animateFirstListener;
	public DisplayImageOptions options;
	// ------------------------------------------
	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Created on the main thread, so results from DoHttpler and load-more requests posted here are
	 * handled there.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {

			super.handleMessage(msg);
			switch (msg.what) {

			case SEARCHCONTENT:
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				// Hides the keyboard and turns the edit box back on, because submitting disabled
				// it for the duration of the request.
				imm.hideSoftInputFromWindow(searchCotent.getWindowToken(), 0);
				searchCotent.setEnabled(true);
				if(pageNumer==1){
					proLayout.setVisibility(View.GONE);
				}
				ResultSearchBean resultSearch = (ResultSearchBean) msg.obj;
				// A null result or a null list only ends the refresh and load-more indicators,
				// leaving the current rows in place.
				if (null == resultSearch) {
					searchListView.stopLoadMore();
					searchListView.stopRefresh();
					break;
				}
				if (resultSearch.getList() == null) {
					searchListView.stopLoadMore();
					searchListView.stopRefresh();
					break;
				}
				// An empty first page installs an empty adapter and hides the list; a later one only
				// ends the loading.
				if (resultSearch.getList().size() == 0) {
					if(pageNumer==1){
						Toast.makeText(SearchActivity.this, R.string.not_data, Toast.LENGTH_SHORT).show();
						searchAdapter = new SearchAdapter(
								SearchActivity.this, resultSearch.getList(), displayWidth,
								imageLoader, options, animateFirstListener);
						searchListView.setAdapter(searchAdapter, false);
						searchListView.setVisibility(View.GONE);
					}else{
						Toast.makeText(SearchActivity.this, R.string.not_data, Toast.LENGTH_SHORT).show();
						searchListView.stopLoadMore();
					}
				} else {
					searchListView.setVisibility(View.VISIBLE);
					// Each non-empty page is appended, and a new adapter over the whole list
					// replaces the old one.
					listSearch.addAll(resultSearch.getList());
					searchAdapter = new SearchAdapter(SearchActivity.this,
							listSearch, displayWidth, imageLoader, options, animateFirstListener);
					searchListView.setAdapter(searchAdapter, false);
					// Scrolls to size minus 20. For example, a second full page brings the size to
					// 40, and position 20 is its first new row; a short page of 15 rows gives 35
					// and position 15, five rows before the new ones.
					if (listSearch.size() > 20) {
						searchListView.setSelection(listSearch.size() - 20);
					}
					searchListView.stopLoadMore();
					searchListView.stopRefresh();
				}
				break;

			}

		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if ("ar".equals(PreferenceUtil.getString("language", ""))) {
			setContentView(R.layout.search_layout_ar);
		} else {
			setContentView(R.layout.search_layout);
		}
		initView();
		searchCotent.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// A blank query only shows a hint and returns false, so the editor action is not
				// consumed.
				if (searchCotent.getText().toString().trim().length() == 0) {
					Toast.makeText(SearchActivity.this, "Search", Toast.LENGTH_SHORT).show();
				} else if (actionId == EditorInfo.IME_ACTION_SEND
						|| (event != null
								&& event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					// Only the send action or the Enter key submits; the box stays disabled until
					// the handler receives the result.
					searchCotent.setEnabled(false);
					listSearch.clear();
					pageNumer=1;
					SearchActivity.closeBoard(SearchActivity.this);
					String searchContent = searchCotent.getText().toString()
							.trim();

					proLayout.setVisibility(View.VISIBLE);

					Map<String, String> emVal = new HashMap<String, String>();
					emVal.put("qtext", searchContent);
					emVal.put("page", pageNumer + "");
					emVal.put("pagesize", "20");
					emVal.put("highlight", "0");
					emVal.put("sort", "relevance");
					// Maps the stored language code to the name the search service takes; any
					// other code, including an empty one, falls back to "arabic".
					if("en".equals(PreferenceUtil.getString("language", ""))){
						emVal.put("language", "english");
					}else if("es".equals(PreferenceUtil.getString("language", ""))){
						emVal.put("language", "spanish");
					}else if("ko".equals(PreferenceUtil.getString("language", ""))){
						emVal.put("language", "korean");
					}else if("ru".equals(PreferenceUtil.getString("language", ""))){
						emVal.put("language", "russian");
					}else if("fr".equals(PreferenceUtil.getString("language", ""))){
						emVal.put("language", "french");
					}else{
						emVal.put("language", "arabic");
					}
					if (isConnected()) {
						new DoHttpler(1, emVal).start();
					} else {
						Toast.makeText(SearchActivity.this, "please check your network", Toast.LENGTH_SHORT).show();
						proLayout.setVisibility(View.GONE);
					}

					// Returning true consumes the action after a submission attempt.
					return true;
				}
				return false;
			}

		});
		searchListView.setOnItemClickListener(new OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long arg3) {
				if (isConnected()) {
					SearchBean searchBean = (SearchBean) parent
							.getItemAtPosition(position);
					if (searchBean != null) {
						MobileAppTracker.trackEvent("跳转到详情", "搜索页面搜索内容点击", "搜索页面搜索内容点击",
								1, SearchActivity.this);
						// A result with non-blank DRECONTENT is treated as an article and opens
						// the detail screen; any other result opens the media player, without a
						// video length.
						if (searchBean.getDRECONTENT() != null
								&& searchBean.getDRECONTENT().trim().length() != 0) {
							Intent intent = new Intent(SearchActivity.this,
									DetailDataActivity.class);
							intent.putExtra("video_id",
									searchBean.getSOURCEDB_ID());
							intent.putExtra("title", searchBean.getDRETITLE());
							intent.putExtra("share_url",
									searchBean.getPAGELINK());
							intent.putExtra("image_url",
									searchBean.getIMAGELINK());
							intent.putExtra("type", "10");
							// An article without a video has an empty DURATION, as the adapter's badge reads it.
							intent.putExtra("video_length", TextUtils.isEmpty(searchBean.getDURATION()) ? ""
									: StringUtil.converttotime(Integer.parseInt(searchBean.getDURATION())));
							startActivity(intent);
						} else {
							Intent intent = new Intent(SearchActivity.this,
									MediaPlay2Activity.class);

							intent.putExtra("video_id",
									searchBean.getSOURCEDB_ID());
							intent.putExtra("title", searchBean.getDRETITLE());
							intent.putExtra("share_url",
									searchBean.getPAGELINK());
							intent.putExtra("image_url",
									searchBean.getIMAGELINK());
							intent.putExtra("type", "10");
							startActivity(intent);
						}
					}

				} else {
					Toast.makeText(SearchActivity.this, R.string.not_net,
							Toast.LENGTH_SHORT).show();
				}

			}

		});

		imageLoader = ImageLoader.getInstance();
		animateFirstListener = new AnimateFirstDisplayListener();

		// Keeps decoded images in a weak-reference cache, with in-memory bitmaps bounded at 480 by
		// 800, and loads them on 5 threads.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				this)
				.memoryCache(new WeakMemoryCache())
				.memoryCacheExtraOptions(480, 800)
				.threadPoolSize(5).build();
		ImageLoader.getInstance().init(config);

		// Images are scaled to the target size exactly and cached in both memory and on disk;
		// RGB_565 uses 2 bytes per pixel instead of 4.
		options = new DisplayImageOptions.Builder()
				.imageScaleType(ImageScaleType.EXACTLY)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.considerExifParams(true).build();
		imageLoader = ImageLoader.getInstance();
	}

	public static void closeBoard(Context mcontext) {
		InputMethodManager imm = (InputMethodManager) mcontext
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// 得到InputMethodManager的实例
		if (imm.isActive()) {
			// 如果开启
			imm.toggleSoftInput(
					InputMethodManager.HIDE_IMPLICIT_ONLY,
					InputMethodManager.HIDE_NOT_ALWAYS);
			// 关闭软键盘，开启方法相同，这个方法是切换开启与关闭状态的

		}

	}

	public void initView() {
		searchListView = (XSearchListView) findViewById(R.id.search_listview);
		// Load-more is enabled from the start, with this activity receiving the refresh and
		// load-more callbacks.
		searchListView.setPullLoadEnable(true);
		searchListView.setXListViewListener(this);

		noticeView = (TextView) findViewById(R.id.search_no_val_notice);
		searchImageView = (ImageView) findViewById(R.id.search_image_view);
		searchCotent = (EditText) findViewById(R.id.search_edit_view);
		cancelView = (TextView) findViewById(R.id.search_cancel_btn);
		searchPro = (ProgressBar) findViewById(R.id.search_progressbar);
		proLayout = (LinearLayout) findViewById(R.id.search_progress_layout);

		// Only the cancel button acts; clicks on the search icon and the edit box reach
		// ViewListener but match no case.
		searchImageView.setOnClickListener(new ViewListener());
		searchCotent.setOnClickListener(new ViewListener());
		cancelView.setOnClickListener(new ViewListener());
	}

	/**
	 * Fades an image in over 500 ms only the first time its URI completes. The static synchronized
	 * list is shared by every instance and grows by one entry per distinct URI.
	 */
	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

	@Override
	public void onRefresh() {
		// Only logs; the handler's stopRefresh call is what ends the refresh indicator.
		System.out.println("onRefresh");
	}

	@Override
	public void onLoadMore() {
		System.out.println("onLoadMore");
		// Runs on the main thread through mHandler, where the edit box is read. The next page is
		// requested for whatever text the box holds now, which may differ from the original query.
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				pageNumer++;
				Map<String, String> emVal = new HashMap<String, String>();
				emVal.put("qtext", searchCotent.getText().toString().trim());
				emVal.put("page", pageNumer + "");
				emVal.put("pagesize", "20");
				emVal.put("highlight", "0");
				emVal.put("sort", "relevance");
				if("en".equals(PreferenceUtil.getString("language", ""))){
					emVal.put("language", "english");
				}else if("es".equals(PreferenceUtil.getString("language", ""))){
					emVal.put("language", "spanish");
				}else if("ko".equals(PreferenceUtil.getString("language", ""))){
					emVal.put("language", "korean");
				}else if("ru".equals(PreferenceUtil.getString("language", ""))){
					emVal.put("language", "russian");
				}else if("fr".equals(PreferenceUtil.getString("language", ""))){
					emVal.put("language", "french");
				}else{
					emVal.put("language", "arabic");
				}
				if (isConnected()) {
					// The result comes back through the same SEARCHCONTENT path; because pageNumer
					// is now above 1, an empty page only shows a toast.
					new DoHttpler(1, emVal).start();
				} else {
					// No request: the page is asked for again on the next load-more.
					pageNumer--;
					Toast.makeText(SearchActivity.this, "please check your network", Toast.LENGTH_SHORT).show();
					searchListView.stopLoadMore();
				}

			}
		});
	}

	/**
	 * obj[0] must be an Integer state; state 1 also needs obj[1] as the parameter map. Any other
	 * state leaves the map null and run does nothing.
	 */
	class DoHttpler extends Thread {
		private int state;
		private Map<String, String> map;

		public DoHttpler(Object... obj) {
			this.state = (Integer) obj[0];
			if (state == 1) {
				this.map = (Map<String, String>) obj[1];

			}
		}

		@Override
		public void run() {
			switch (state) {
			case 1:
				String url = "http://search.example/service/mobile_yingyu_search.php";
				List<BasicNameValuePair> paramTask = new ArrayList<BasicNameValuePair>();
				// Each map entry becomes one name/value pair, in the HashMap's unspecified order.
				if (map.size() > 0) {
					Set<String> set = map.keySet();

					for (Iterator<String> iter = set.iterator(); iter.hasNext();) {
						String key = iter.next();

						paramTask.add(new BasicNameValuePair(key, map.get(key)));

					}
				}
				// This call blocks this worker thread; a null result is passed on, and the handler
				// treats it as a finished load with no data.
				ResultSearchBean resultSearch = JsonTools.searchResult(url,
						paramTask);
				// obtainMessage binds the message to mHandler and takes it from the message pool.
				Message msg = mHandler.obtainMessage();
				msg.obj = resultSearch;
				msg.what = SEARCHCONTENT;
				mHandler.sendMessage(msg);
				break;
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.out.println("执行了 ondistroy");

	}

	@Override
	protected void onStop() {
		super.onStop();
		System.out.println("执行了 onStop");
	}

	/**
	 * Handles clicks for the views wired up in initView; only search_cancel_btn has an effect,
	 * which closes the screen.
	 */
	class ViewListener implements OnClickListener {

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.search_cancel_btn:
				SearchActivity.this.finish();
				break;
			}
		}
	}

}

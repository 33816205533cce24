/*
 * Shows the detail page of one news item or video. onCreate first reads the intent extras through
 * initTitle, checks whether the item is already a favourite, and builds an image path for sharing.
 * It then fetches the detail data on a worker thread. The handler brings the result back to the
 * main thread: message 1 fills the views through init and turns on the share and favourite
 * buttons, and message 2 closes the screen. The static FILE_NAME and TEST_IMAGE are shared between
 * initTitle, init, initImagePath and myShare, so the order of those calls decides which image is
 * shared. When the "language" preference is "ar", the title-bar buttons swap roles.
 */
package com.cn.calnotec.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.ixtato.player.engine.Const;
import cn.ixtato.player.entity.VideoInfo;
import cn.ixtato.player.fragment.MediaPlayFragment;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

import com.cn.calnotec.R;
import com.cn.calnotec.constant.Contracts;
import com.cn.calnotec.db.dao.NewsOperationDao;
import com.cn.calnotec.domain.DetailData;
import com.cn.calnotec.onkeyshare.OnekeyShare;
import com.cn.calnotec.onkeyshare.ShareContentCustomizeCallback;
import com.cn.calnotec.parser.ParserDetial;
import com.cn.calnotec.scoview.ScrollViewRes;
import com.cn.calnotec.scoview.ZoomTextView;
import com.cn.calnotec.util.CALNOTECUtils;
import com.cn.calnotec.util.PreferenceUtil;
import com.cn.calnotec.util.ThreadPool;
import com.cn.calnotec.util.ThreadPools;

import java.io.File;

public class DetailDataActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Full path of the image given to the share dialog. initImagePath builds it from FILE_NAME,
	 * and it is null if building the path throws.
	 */
	private static String TEST_IMAGE;
	/**
	 * Static, so the value is shared by every instance of this screen. initTitle resets it to "" for
	 * an article without an image, so it cannot reuse an earlier article's image name.
	 */
	private static String FILE_NAME = "";
	private DetailData detailData;

	private TextView title_cen_text;
	private ImageView title_left_back;
	private ImageView title_right_share, title_left_collect;
	private ImageView title_right_collect;

	private TextView data_title_text;
	private TextView data_editor_text;
	private TextView data_time_text;
	private TextView data_content_text;
	private ImageView data_image;

	private ImageView deta_palyer_image;// 播放视频的图片
	private FrameLayout data_framelayout;
	private LinearLayout data_linearlayout;
	private String image_url;
	private String title;
	private String share_url;
	private String type;
	private String video_id;
	private ProgressBar pb_bar;

	private LinearLayout data_layout;
	private ScrollView scrollView;

	private LinearLayout ll_play_area;

	private MediaPlayFragment mpFrag;

	private float mScaleFactor = 1.0f;

	private static final int ZOOM_IN = 4;

	private static final int ZOOM_OUT = 5;

	private final int MAX_ZOOM_IN_SIZE = 60;

	private final int MAX_ZOOM_OUT_SIZE = 20;

	private final int THE_SIZE_OF_PER_ZOOM = 9;

	private float mTextSize = 27;

	private int mZoomMsg = -1;

	/**
	 * Stays false when the loaded detail has a guid. Only then does tapping the header image start
	 * the player.
	 */
	private boolean noVideo = false;
	// 是否收藏
	private boolean collect = false;

	private LinearLayout llChannel;
	private NewsOperationDao dao;

	private ScrollViewRes scroll;
	/*
	 * 创建处理消息的Handler;
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:

				// Case 1 is sent only when detailData is non-null, which init needs. The buttons
				// are turned on after it so that sharing and collecting cannot happen before the
				// data is shown.
				init();
				pb_bar.setVisibility(View.GONE);
				data_layout.setVisibility(View.VISIBLE);
				title_right_share.setEnabled(true);
				title_right_collect.setEnabled(true);
				break;

			case 2:
				finish();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detaildata_activity);

		// Must run before findCollect and initImagePath, because it sets video_id and FILE_NAME,
		// which both of them read.
		initTitle();

		scroll = (ScrollViewRes) findViewById(R.id.detail_scrollow_view);
		dao = new NewsOperationDao(this);
		collect = dao.findCollect(video_id);

		// In the "ar" layout the right favourite button is invisible, so the pressed icon is put
		// on the left one.
		if (collect) {
			if ("ar".equals(PreferenceUtil.getString("language", ""))) {
				title_left_collect.setImageResource(R.drawable.title_collect_pressed);
			} else {
				title_right_collect.setImageResource(R.drawable.title_collect_pressed);
			}
		}

		// This first path uses the image name from the intent. myShare calls this again after init
		// may have replaced FILE_NAME with the logo's name.
		initImagePath();

		/*
		 * 加载数据
		 */
		pb_bar.setVisibility(View.VISIBLE);

		data_layout.setVisibility(View.INVISIBLE);
		// The network parse runs off the main thread. detailData is written here and read on the
		// main thread only after the handler receives message 1.
		ThreadPools.startThread(new ThreadPool() {

			@Override
			public void start() {
				detailData = ParserDetial.getDetialData(Contracts.detailUrl,
						getIntent().getStringExtra("video_id"));

				if (detailData != null) {
					Message msg = Message.obtain();
					msg.what = 1;
					handler.sendMessage(msg);
				} else {
					Message msg = Message.obtain();
					msg.what = 2;
					handler.sendMessage(msg);
				}

			}
		});

	}

	@Override
	protected void onRestart() {
		super.onRestart();
		System.out.println("调用了我一次");
	}

	/**
	 * @category 初始化头标题的视图和标题
	 */
	private void initTitle() {
		pb_bar = (ProgressBar) findViewById(R.id.pb_bar);

		data_layout = (LinearLayout) findViewById(R.id.data_layout);

		title_cen_text = (TextView) findViewById(R.id.title_cen_text);
		title_cen_text.setVisibility(View.VISIBLE);
		title_cen_text.setText(getIntent().getStringExtra("channelName"));

		title_left_back = (ImageView) findViewById(R.id.title_left_back);
		title_left_back.setVisibility(View.VISIBLE);
		title_left_back.setOnClickListener(this);

		title_right_collect = (ImageView) findViewById(R.id.title_right_collect);
		title_right_collect.setVisibility(View.VISIBLE);
		title_right_collect.setOnClickListener(this);
		// Stays disabled until handler case 1, as does the share button below.
		title_right_collect.setEnabled(false);

		title_right_share = (ImageView) findViewById(R.id.title_right_share);
		title_right_share.setVisibility(View.VISIBLE);
		title_right_share.setOnClickListener(this);
		title_right_share.setEnabled(false);
		
		title_left_collect = (ImageView) findViewById(R.id.title_left_collect);
		title_left_collect.setOnClickListener(this);

		// For "ar", the left back view shows the share drawable and the right share view shows the
		// back drawable. onClick swaps the two actions in the same way.
		if ("ar".equals(PreferenceUtil.getString("language", ""))) {
			title_left_back.setImageResource(R.drawable.selector_title_share);
			title_left_collect.setVisibility(View.VISIBLE);
			title_right_collect.setVisibility(View.INVISIBLE);
			title_right_share.setImageResource(R.drawable.selector_title_left_back);
		}

		video_id = getIntent().getStringExtra("video_id");
		title = getIntent().getStringExtra("title");
		share_url = getIntent().getStringExtra("share_url");
		image_url = getIntent().getStringExtra("image_url");
		// Only stored here so that myCollect can save it with the favourite.
		video_length = getIntent().getStringExtra("video_length");

		if (!image_url.equals("") && !image_url.equals("null")) {
			// The substring keeps the leading slash, so ".../news/a.jpg" gives "/a.jpg" and can be
			// appended straight to a directory path. The "image_url" extra must be present. An
			// empty or "null" value clears the name an earlier screen left.
			FILE_NAME = image_url.substring(image_url.lastIndexOf("/"), image_url.length());
		} else {
			FILE_NAME = "";
		}

		type = getIntent().getStringExtra("type");

	}

	/**
	 * @category 初始化内容的视图
	 */
	@SuppressWarnings("deprecation")
	private void init() {
		data_framelayout = (FrameLayout) findViewById(R.id.data_framelayout);
		data_linearlayout = (LinearLayout) findViewById(R.id.data_linearlayout);
		scrollView = (ScrollView) findViewById(R.id.detail_scrollow_view);

		data_title_text = (TextView) findViewById(R.id.data_title_text);
		// The heading comes from the intent's "title" extra, not from the loaded detail.
		data_title_text.setText(getIntent().getStringExtra("title"));

		data_editor_text = (TextView) findViewById(R.id.data_editor_text);

		data_time_text = (TextView) findViewById(R.id.data_time_text);

		data_content_text = (TextView) findViewById(R.id.data_content_text);

		// An empty guid marks a plain article, which shows its own source. Any guid marks a video,
		// which shows a fixed source label instead.
		if ("".equals(detailData.getGuid())) {
			data_editor_text.setText(detailData.getSource());
		} else {
			data_editor_text.setText("CCTV.com");
		}

		data_time_text.setText(detailData.getPubtime());

		String strdetailData = detailData.getContent();
		// Removes each img tag from the HTML body before Html.fromHtml, so inline images are not
		// rendered in the text view.
		strdetailData = strdetailData.replaceAll("<img[^>]*src=(.*?)[^>]*?>", "");
		/* 去除字符串中所有的em标签内容 */
		strdetailData = strdetailData.replaceAll("<em.*?em>", "");
		data_content_text.setText(Html.fromHtml(strdetailData));

		// Returning true consumes every touch on the body text. Each ACTION_MOVE passes the three
		// text views, the scroll view and the font preferences to a new ZoomTextView with a factor
		// of 0.29999998.
		data_content_text.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_MOVE:
					@SuppressWarnings("unused")
					ZoomTextView zoomTextView = new ZoomTextView(data_content_text, data_time_text, data_editor_text,
							0.29999998f, scroll, fontsizexml);
					break;
				}
				return true;
			}

		});

		@SuppressWarnings("deprecation")
		int a = fontsizexml.getInt("size", 15);
		// A stored size of 0 is replaced by 15 and written back, so the next open reads 15. Any
		// other value, default 15, is applied to the body, time and source views.
		if (a == 0) {
			data_content_text.setTextSize(15);
			data_time_text.setTextSize(15);
			data_editor_text.setTextSize(15);
			@SuppressWarnings("deprecation")
			SharedPreferences.Editor edit = fontsizexml.edit();// 拿到Editor
			edit.putInt("size", 15);
			edit.commit();// 提交
		} else {
			@SuppressWarnings("deprecation")
			int src = fontsizexml.getInt("size", 15);
			data_content_text.setTextSize(src);
			data_time_text.setTextSize(src);
			data_editor_text.setTextSize(src);
		}

		data_image = (ImageView) findViewById(R.id.data_image);
		data_image.setOnClickListener(this);

		deta_palyer_image = (ImageView) findViewById(R.id.deta_palyer_image);

		// A non-empty guid shows the play overlay on top of the header image.
		if (!"".equals(detailData.getGuid())) {
			deta_palyer_image.setVisibility(View.VISIBLE);
		} else {
			// noVideo set means no guid, so tapping the header image opens no player.
			noVideo = true;
		}

		// The header image gets the full display width and a 4:3 height computed with integer
		// division. For a width of 1080, 1080 / 4 * 3 = 810; for 1079 it gives 269 * 3 = 807.
		if (!"".equals(detailData.getLogo())) {
			// 获得全局图片加载类，并加载图片
			System.out.println("detailData.getLogo()=" + detailData.getLogo());
			CALNOTECUtils.getLoadImage(Contracts.cache, detailData.getLogo(), data_image);
			// 设定图片的高宽比例
			ViewGroup.LayoutParams params = data_image.getLayoutParams();
			params.width = displayWidth;
			params.height = displayWidth / 4 * 3;
			// Replaces the intent's image name with the logo's, so ".../b.png" gives "/b.png".
			// myShare picks this up through initImagePath.
			FILE_NAME = detailData.getLogo().substring(detailData.getLogo().lastIndexOf("/"),
					detailData.getLogo().length());
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		System.out.println("执行了首页详细的onStop");

	}

	private void goBack() {
		finish();
	}

	/**
	 * @see 显示分享的对话框
	 */
	private void myShare() {

		ShareSDK.initSDK(this);

		// Rebuilds TEST_IMAGE so that it reflects any FILE_NAME that init set from the logo.
		initImagePath();
		final OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();

		// 通知栏分享时的的反馈信息
		oks.setNotification(R.drawable.ic_launcher, getString(R.string.app_name));
		oks.setTitle("");
		/**
		 * 分享内容的回调
		 */
		oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
			@Override
			public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
				// 朋友圈分享时使用去掉html标签的标题
				if (platform.getName().equals("WechatMoments")) {
					// 去掉内容中的html标签
					String string = Html.fromHtml(title).toString();
					paramsToShare.setTitle(string);
				} else {
					oks.setTitle("");
				}
			}
		});
		// 分享第三方时的链接
		oks.setTitleUrl(share_url);

		// Sets the text to a bold title, a line break and the link. toString drops the markup,
		// leaving roughly "title", a newline and then share_url.
		oks.setText(Html.fromHtml("<B>" + title + "</B><br>" + share_url).toString());
		// 设置分享图片
		if (!FILE_NAME.equals("")) {
			oks.setImagePath(TEST_IMAGE);
		} else {
			oks.setImagePath(Contracts.cache + File.separator + "logo.png");
		}
		// 分享内容中的链接
		oks.setUrl(share_url);
		// 显示分享对话框
		oks.setSilent(false);
		oks.show(this);

	}

	/**
	 * @category 收藏视频
	 * @param iv
	 */
	private void myCollect(final ImageView iv) {
		// 判断当前视频是否已经收藏
		NewsOperationDao dao = new NewsOperationDao(this);

		boolean collect = dao.findCollect(video_id);
		// 如果是未收藏状态，收藏当前视频
		if (!collect) {
			System.out.println(title + "\n" + image_url + "\n" + video_id + "\n" + share_url + "\n" + video_length);
			dao.addCollect(getIntent().getStringExtra("title"), getIntent().getStringExtra("image_url"), getIntent()
					.getStringExtra("video_id"), getIntent().getStringExtra("share_url"),
					getIntent().getStringExtra("type"), video_length);
			iv.setImageResource(R.drawable.title_collect_pressed);
			Toast.makeText(this, R.string.collect_news, Toast.LENGTH_SHORT).show();
		}// 如果是收藏状态，删除当前视频
		else {
			iv.setImageResource(R.drawable.title_collect_normal);
			dao.deleteSave(video_id);
			Toast.makeText(this, R.string.uncollect_news, Toast.LENGTH_SHORT).show();
		}

	}

	private String video_length = "";

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.title_left_back:
			// In "ar" this view shows the share drawable, so it shares; otherwise it goes back.
			if ("ar".equals(PreferenceUtil.getString("language", ""))) {
				myShare();
			} else {
				goBack();
			}
			break;

		case R.id.title_left_collect:
			myCollect(title_left_collect);
			break;
		case R.id.title_right_share:

			if ("ar".equals(PreferenceUtil.getString("language", ""))) {
				goBack();
			} else {
				myShare();
			}
			break;

		case R.id.title_right_collect:
			myCollect(title_right_collect);
			break;
		case R.id.data_image:
			// data_image only gets this listener inside init, so detailData is loaded by the time
			// this runs. The guid is passed as the video id for on-demand playback.
			if (!noVideo) {
				// 创建播放页面需要的信息封装类
				final Intent intent = new Intent(DetailDataActivity.this, MediaPlay2Activity.class);
				VideoInfo videoInfo = new VideoInfo();
				videoInfo.setShared(false);
				videoInfo.setPort(false);
				videoInfo.setFlag(Const.VOD);
				videoInfo.setTitle(detailData.getTitle());
				videoInfo.setVid(detailData.getGuid());
				intent.putExtra(VideoInfo.class.getName(), videoInfo);

				startActivity(intent);

			}
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// A first Back press while the player fragment is not in portrait switches it to portrait
		// and consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 && mpFrag != null
				&& !mpFrag.isPortraitScreen()) {
			mpFrag.setPortrait();
			result = true;
		}else{
			// Other keys are first offered to the fragment's volume handling, then passed to the
			// default handling.
			if (mpFrag != null) {
				mpFrag.onKeyDownVolume(keyCode, event);
			}
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	/**
	 * Sets TEST_IMAGE to the cache directory followed by FILE_NAME, for example the cache path
	 * plus "/a.jpg". If anything throws, TEST_IMAGE becomes null.
	 */
	private void initImagePath() {
		try {
			if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
					&& Environment.getExternalStorageDirectory().exists()) {
				TEST_IMAGE = Environment.getExternalStorageDirectory().getAbsolutePath() + FILE_NAME;
			} else {
				TEST_IMAGE = getApplication().getFilesDir().getAbsolutePath() + FILE_NAME;
			}

			TEST_IMAGE = Contracts.cache + FILE_NAME;

			System.out.println("图片路径：" + TEST_IMAGE);
		} catch (Throwable t) {
			t.printStackTrace();
			TEST_IMAGE = null;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}

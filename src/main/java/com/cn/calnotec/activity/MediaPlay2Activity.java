/*
 * Plays a video in a MediaPlayFragment added to ll_play_area, using either a VideoInfo passed in
 * the intent or detail data fetched by video_id. With a VideoInfo, onCreate reads the channel
 * defaults and adds the player at once. Without one, a pool thread loads the detail data and posts
 * message 1 on success or 2 on failure to handler, which then builds a VOD VideoInfo and adds the
 * player, or finishes. setListener must run after a player is added, since it wires sharing
 * through OnekeyShare and the play-start callback onto mpFrag.
 */
package com.cn.calnotec.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import cn.ixtato.player.engine.Const;
import cn.ixtato.player.entity.VideoInfo;
import cn.ixtato.player.fragment.MediaPlayFragment;
import cn.sharesdk.framework.ShareSDK;

import com.cn.calnotec.R;
import com.cn.calnotec.constant.Contracts;
import com.cn.calnotec.domain.DetailData;
import com.cn.calnotec.onkeyshare.OnekeyShare;
import com.cn.calnotec.parser.ParserDetial;
import com.cn.calnotec.util.ThreadPool;
import com.cn.calnotec.util.ThreadPools;
import com.gridsum.mobiledissector.MobileAppTracker;

@SuppressLint("ValidFragment")
public class MediaPlay2Activity extends BaseActivity {
	private String channelId; // 频道ID
	private String channelUrl; // 频道播放地址
	private VideoInfo videoInfo;
	private MediaPlayFragment mpFrag;
	private LinearLayout ll_play_area;
	private ProgressBar video_progress;
	private long exitTime;
	private String video_id;
	private String title;
	private String share_url;
	private String image_url;
	private static String TEST_IMAGE;
	private static String FILE_NAME = "";
	private ProgressBar pb_progressBar;
	private DetailData detailData;
	private int eventID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.media_play_layout);
		ShareSDK.initSDK(this);
		ll_play_area = (LinearLayout) findViewById(R.id.ll_play_area);
		video_progress = (ProgressBar) findViewById(R.id.video_progress);
		video_id = getIntent().getStringExtra("video_id");
		title = getIntent().getStringExtra("title");
		share_url = getIntent().getStringExtra("share_url");
		image_url = getIntent().getStringExtra("image_url");
		videoInfo = (VideoInfo) getIntent().getSerializableExtra(
				VideoInfo.class.getName());
		// Without a VideoInfo the intent must carry image_url; a value of "" or "null" leaves
		// FILE_NAME unchanged.
		if (videoInfo == null) {
			pb_progressBar = (ProgressBar) ((LinearLayout) findViewById(R.id.ll_play_area))
					.findViewById(R.id.pb_progressBar);
			video_id = getIntent().getStringExtra("video_id");
			title = getIntent().getStringExtra("title");
			share_url = getIntent().getStringExtra("share_url");
			image_url = getIntent().getStringExtra("image_url");
			if (!image_url.equals("") && !image_url.equals("null")) {
			// FILE_NAME keeps the last path segment with its slash; for example, ".../img/pic.jpg"
			// gives "/pic.jpg".
			FILE_NAME = image_url.substring(
					image_url.lastIndexOf("/"), image_url.length());
			}
			ThreadPools.startThread(new ThreadPool() {
				@Override
				public void start() {
					// Runs off the main thread, so the result is handed to handler instead of
					// touching views here.
					detailData = ParserDetial
							.getDetialData(
									Contracts.detailUrl,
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
		} else {
			getPlayInfo();
			addPlayer();
			setListener();
		}
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A result that comes after onDestroy (which clears ll_play_area) is dropped.
			if (ll_play_area == null) {
				return;
			}
			switch (msg.what) {
			case 1:
				// Builds a VOD VideoInfo from the detail data and adds the player before attaching
				// listeners, which need mpFrag to be set.
				init();
				setListener();
				break;
			case 2:
				finish();
				break;
			}
		}
	};

	private void init() {
		VideoInfo v = new VideoInfo();
		v.setFlag(Const.VOD);
		v.setShared(false);
		v.setTitle(detailData.getTitle());
		v.setVid(detailData.getGuid());
		v.setCollected(false);

		addPlayer(v);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Stops playback only if it is not already paused.
		if (mpFrag != null && !mpFrag.isVideoPaused()) {
			mpFrag.onStop();
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Hides the loading bar and restarts the fragment when the screen comes back.
		video_progress.setVisibility(View.INVISIBLE);
		if (mpFrag != null) {
			mpFrag.onStart();
		}
		ThreadPools.startThread(new ThreadPool() {
			@Override
			public void start() {
				Message msg = new Message();
				msg.what = 3;
				handler.sendEmptyMessageDelayed(3, 1000);
			}
		});
	}


	// 获取播放信息
	private void getPlayInfo() {
		// Missing values fall back to the "cctv6" channel and a fixed index URL.
		channelId = videoInfo.getChannelId();
		if (channelId == null) {
			channelId = "cctv6";
		}

		channelUrl = getIntent().getStringExtra("categoryUrl");
		if (channelUrl == null) {
			channelUrl = "http://serv.cbox.example/json/zhibo/yangshipindao/ysmc/index.json";
		}
	}

	// 播放控制器
	private void addPlayer() {
		// Each addPlayer call starts a tracking event and overwrites eventID, so onDestroy ends
		// only the most recent one.
		eventID = MobileAppTracker.beginEvent("点播" + videoInfo.getTitle() + "开始",
				this);
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		mpFrag = MediaPlayFragment.newInstance(videoInfo);
		ft.add(R.id.ll_play_area, mpFrag);
		ft.commit();
	}

	private void addPlayer(VideoInfo info) {
		eventID = MobileAppTracker.beginEvent("点播直播开始", this);
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		mpFrag = MediaPlayFragment.newInstance(info);
		ft.add(R.id.ll_play_area, mpFrag);
		ft.commit();
	}

	private void setListener() {
		mpFrag.setOnShareListener(new MediaPlayFragment.OnShareListener() {
			@Override
			public void onShare(VideoInfo arg0) {
				OnekeyShare oks = new OnekeyShare();
				oks.disableSSOWhenAuthorize();
				oks.setNotification(R.drawable.ic_launcher,
						getString(R.string.app_name));
				oks.setTitle(getString(R.string.share));
				oks.setTitleUrl(share_url);
				oks.setText(Html
						.fromHtml("<B>" + title + "</B><br>" + share_url)
						.toString());
				// The image path is rebuilt from FILE_NAME before each share. FILE_NAME is then
				// reset to "", so a later share uses no file name.
				initImagePath();
				oks.setImagePath(TEST_IMAGE);
				oks.setUrl(share_url);
				oks.setSilent(false);
				oks.show(MediaPlay2Activity.this);
				FILE_NAME = "";
			}
		});

		mpFrag.setOnPlayerListener(new MediaPlayFragment.OnPlayerListener() {

			@Override
			public void onPlayStart() {

				video_progress.setVisibility(View.GONE);
			}

			@Override
			public void onPlayPauseChanged(boolean arg0) {
			}

			@Override
			public void onPlayError(int arg0, String arg1) {

			}

			@Override
			public void onPlayComplete() {
			}
		});
	}


	private void initImagePath() {
		try {
			if (Environment.MEDIA_MOUNTED.equals(Environment
					.getExternalStorageState())
					&& Environment.getExternalStorageDirectory().exists()) {
				TEST_IMAGE = Environment.getExternalStorageDirectory()
						.getAbsolutePath() + FILE_NAME;
			} else {
				TEST_IMAGE = getFilesDir().getAbsolutePath() + FILE_NAME;
			}
			// TEST_IMAGE ends as Contracts.cache plus FILE_NAME, or null if any step throws.
			TEST_IMAGE = Contracts.cache + FILE_NAME;
			System.out.println("图片路径：" + TEST_IMAGE);
		} catch (Throwable t) {
			t.printStackTrace();
			TEST_IMAGE = null;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean b;
		// A first back press with no key repeat, more than 2000 ms after the last toast, only
		// shows a toast. A second back press within 2 s, and every other key, goes to the
		// fragment's volume handler and then to the default handling, which closes the screen on
		// back.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0
				&& System.currentTimeMillis() - exitTime > 2000) {
			Toast.makeText(this, R.string.exits,
					Toast.LENGTH_SHORT).show();
			exitTime = System.currentTimeMillis();
			b = true;
		} else {
			if (mpFrag != null) {
				mpFrag.onKeyDownVolume(keyCode, event);
			}
			b = super.onKeyDown(keyCode, event);
		}
		return b;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops any pending fetch result; because ll_play_area is set to null below, handleMessage
		// also ignores anything still in flight.
		handler.removeMessages(2);
		handler.removeMessages(1);
		if (mpFrag != null) {
			mpFrag.onDestroyView();
		}
		mpFrag = null;
		ll_play_area = null;
		video_progress = null;
		video_id = null;
		title = null;
		share_url = null;
		image_url = null;
		videoInfo = null;
		pb_progressBar = null;
		detailData = null;
		System.gc();
		// Ends the tracking event begun in addPlayer.
		MobileAppTracker.endEvent(eventID, this);
	}

}

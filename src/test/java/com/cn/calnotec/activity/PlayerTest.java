/*
 * Robolectric tests of MediaPlayFragment inside MediaPlay2Activity and MediaPlayActivity, together
 * with the P2P start screen MainActivity and the CBoxP2P wrapper. Each test builds a VideoInfo, on
 * demand through vod or live through live, and passes it to a host as an extra keyed by the class
 * name. Playback is awaited until the video view plays and the loading view is gone. Chosen modes
 * and URLs are read from private fields by reflection, and turns are sent as configuration
 * changes. The default ProxySelector and the P2P core belong to the whole process, so the tests
 * that change them put them back in finally blocks.
 */
package com.cn.calnotec.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.ixtato.player.MainActivity;
import cn.ixtato.player.core.CBoxP2P;
import cn.ixtato.player.core.CBoxStaticParam;
import cn.ixtato.player.entity.LiveEpg;
import cn.ixtato.player.entity.PlayMode;
import cn.ixtato.player.entity.VideoInfo;
import cn.ixtato.player.fragment.MediaPlayFragment;
import cn.ixtato.player.util.SprefUtils;
import cn.ixtato.player.view.VerticalSeekBar;

import com.cn.calnotec.R;
import com.cn.calnotec.Waits;
import com.cntv.cbox.player.core.CBoxP2PCore;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * The player (MediaPlayFragment in its host activities, and its P2P start screen) against the
 * server and P2P core stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
	private final Context context = RuntimeEnvironment.getApplication();

	/** A video as a video article starts it (DetailDataActivity). */
	private static VideoInfo vod(String vid, boolean port) {
		// Flag 100 with no rate, so the player must pick a rate itself; port decides whether
		// portrait is allowed, as the full-screen test shows.
		VideoInfo v = new VideoInfo();
		v.setShared(false);
		v.setPort(port);
		v.setFlag(100);
		v.setTitle("Video");
		v.setVid(vid);
		return v;
	}

	/** A channel as the live button starts it (MainProActivity). */
	private static VideoInfo live(String channel) {
		// Flag 101 with rate 200 and port false; the full-screen test treats such a channel as
		// landscape only.
		VideoInfo v = new VideoInfo();
		v.setPort(false);
		v.setFlag(101);
		v.setRate(200);
		v.setTitle("Live");
		v.setShared(false);
		v.setChannelId(channel);
		return v;
	}

	private <T extends FragmentActivity> ActivityController<T> start(Class<T> host, VideoInfo v) {
		// setup takes the host through create, start and resume; the controller is returned so a
		// test can turn or destroy the host.
		Intent intent = new Intent(context, host).putExtra(VideoInfo.class.getName(), v);
		return Robolectric.buildActivity(host, intent).setup();
	}

	private static MediaPlayFragment player(FragmentActivity host) {
		return (MediaPlayFragment) host.getSupportFragmentManager().findFragmentById(R.id.ll_play_area);
	}

	private static boolean playing(MediaPlayFragment f) {
		// Both conditions must hold, because a playing video view can still sit behind the loading
		// view.
		return f.getVideoView().isPlaying() && f.getView().findViewById(R.id.ll_loading).getVisibility() == View.GONE;
	}

	private static void waitPlaying(final MediaPlayFragment f) throws Exception {
		Waits.until(() -> playing(f));
	}

	@SuppressWarnings("unchecked")
	private static <T> T field(Object o, String name) throws Exception {
		// Only the runtime class's own fields are searched, not inherited ones; the unchecked cast
		// means a wrong T fails at the caller with a ClassCastException.
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return (T) f.get(o);
	}

	private static View find(MediaPlayFragment f, int id) {
		// Null when the current layout lacks the id; the full-screen test uses this to tell the
		// two layouts apart.
		return f.getView().findViewById(id);
	}

	/** The full-screen button, then the turn the system makes for the requested orientation. */
	private static void fullScreen(ActivityController<?> c, MediaPlayFragment f) {
		// The button only requests landscape; nothing rotates the test screen by itself, so turn
		// must send the change.
		find(f, R.id.ibtn_fullscreen).performClick();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, c.get().getRequestedOrientation());
		turn(c, Configuration.ORIENTATION_LANDSCAPE);
	}

	private static void turn(ActivityController<?> c, int orientation) {
		// Copies the current configuration and changes only the orientation, then delivers it as
		// an orientation change and runs what that change posts.
		Configuration config = new Configuration(c.get().getResources().getConfiguration());
		config.orientation = orientation;
		c.configurationChange(config, c.get().getResources().getDisplayMetrics(), ActivityInfo.CONFIG_ORIENTATION);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String modes(MediaPlayFragment f) throws Exception {
		// Titles in list order, each followed by "*" if checked; for example, "UHD PD HD SD*" is
		// four modes with SD chosen. trim drops the last space.
		StringBuilder s = new StringBuilder();
		for (PlayMode m : PlayerTest.<List<PlayMode>> field(f, "mModeList")) {
			s.append(m.getTitle()).append(m.isChecked() ? "* " : " ");
		}
		return s.toString().trim();
	}

	@Test
	public void onDemandVideoPlaysAModeOfItsPlaylistToTheEnd() throws Exception {
		MediaPlay2Activity host = start(MediaPlay2Activity.class, vod("VIDEEN1002", false)).get();
		MediaPlayFragment f = player(host);
		waitPlaying(f);
		assertEquals(View.GONE, host.findViewById(R.id.video_progress).getVisibility());
		// no rate set: the code's fallback picks SD; the playlist has PD before UHD, both stay
		assertEquals("UHD PD HD SD*", modes(f));
		// The chosen SD is expected to play as rate 201, from the playlist URL below.
		assertEquals(201, f.getVideoInfo().getRate());
		assertEquals("Switching the quality", ShadowToast.getTextOfLatestToast());
		assertEquals("http://vod.example/hls/VIDEEN1002/460800.m3u8", field(f, "finalVideoUrl"));

		// Advances the main looper clock by 31 seconds; the clip is expected to end within that
		// time, leaving the view stopped and the complete flag set.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
		assertFalse(f.getVideoView().isPlaying());
		assertTrue((Boolean) field(f, "isPlayComplete"));
	}

	@Test
	public void onDemandVideoWithAnotherFlagPlaysOnceThePolicyIsIn() throws Exception {
		// no policy cached yet: a video whose flag is neither 100 nor 101 starts on the policy's reply
		VideoInfo v = vod("VIDEEN1002", false);
		v.setFlag(0);
		waitPlaying(player(start(MediaPlay2Activity.class, v).get()));
	}

	@Test
	public void failedLivePolicyRequestStartsAnOnDemandVideoOnce() throws Exception {
		// Collects every URI the selector is asked for; requests come from network threads, hence
		// the synchronized list.
		final List<String> asked = Collections.synchronizedList(new ArrayList<String>());
		ProxySelector system = ProxySelector.getDefault();
		// the live policy is sent to a closed port; every other request goes straight on
		ProxySelector.setDefault(new ProxySelector() {
			@Override
			public List<Proxy> select(URI uri) {
				asked.add(uri.toString());
				return Collections.singletonList(uri.getPath().equals("/liveconfig/live.app")
						? new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 9)) : Proxy.NO_PROXY);
			}

			@Override
			public void connectFailed(URI uri, SocketAddress sa, IOException e) {
			}
		});
		try {
			MediaPlayFragment f = player(start(MediaPlay2Activity.class, vod("VIDEEN1002", false)).get());
			waitPlaying(f);
			// Once the policy request has been made, the sleep lets its failure arrive in real
			// time, and the looper advance runs what that failure posts.
			Waits.until(() -> asked.contains("http://config.example/liveconfig/live.app"));
			Thread.sleep(300);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			int infos = 0;
			for (String url : asked) {
				infos += url.equals("http://vod.example/api/getHttpVideoInfo.do?pid=VIDEEN1002") ? 1 : 0;
			}
			// Exactly one video info request: the failed policy may start the video, but must not
			// start it a second time.
			assertEquals(1, infos);
		} finally {
			// Restored in every case, because later tests in the same process would otherwise go
			// through this selector.
			ProxySelector.setDefault(system);
		}
	}

	@Test
	public void mediaPlayActivityPlaysAndShowsErrorsInItsDialog() throws Exception {
		MediaPlayActivity host = start(MediaPlayActivity.class, vod("VIDEEN1108", false)).get();
		waitPlaying(player(host));

		// a copyright-invalid video: the dialog, whose button closes the screen
		host = start(MediaPlayActivity.class, vod("VIDEEN9001", false)).get();
		Waits.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("This video may not be played here", shadowOf(dialog).getMessage().toString());
		shadowOf(Looper.getMainLooper()).idle();
		// After the posted work has run, the host holds no player fragment.
		assertNull(player(host));
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(host.isFinishing());
	}

	@Test
	public void liveChannelPlaysTheP2PCoresLocalUrlAndLoadsTheGuide() throws Exception {
		MediaPlayFragment f = player(start(MediaPlay2Activity.class, live("cctv9")).get());
		waitPlaying(f);
		String url = field(f, "finalVideoUrl");
		// The URL points at the core's local web port 18080; only its fixed start and end are
		// checked.
		assertTrue(url, url.startsWith("http://127.0.0.1:18080/plug_in/M3u8Mod/LiveStream.m3u8?ClientID=ixtato.cn."));
		assertTrue(url, url.endsWith("&ChannelID=pa://cctv_p2p_hdcctv9"));
		assertEquals("Auto HD P2P*", modes(f));
		// The guide arrives later than playback, so the test waits for the field before checking
		// that it has entries.
		Waits.until(() -> field(f, "mTimeShiftEpgList") != null);
		assertFalse(PlayerTest.<Map<String, LiveEpg>> field(f, "mTimeShiftEpgList").isEmpty());
	}

	@Test
	public void p2pPlayAfterATimedOutPlayPollsAfresh() throws Exception {
		CBoxP2P p2p = CBoxP2P.getInstance(context);
		final List<Integer> failures = new ArrayList<Integer>();
		p2p.setOnP2PBufferListener(new CBoxP2P.OnP2PBufferListener() {
			@Override
			public void p2pBufferSuccess(String playUrl) {
			}

			@Override
			public void p2pBufferFailed(int errNum, String errMsg) {
				failures.add(errNum);
			}
		});
		// The core answers 18080 for its web port once it is up; polling before then would
		// exercise a core that is still starting.
		Waits.until(() -> "18080".equals(CBoxP2PCore.getInstance().InstanceGetP2PState("GetWebPort:void")));
		// Three polls per play instead of 100; the finally block restores 100.
		p2p.setTimeOutNum(3);
		try {
			// a channel the core answers "404" for: each play polls three times, then times out
			for (int i = 1; i <= 2; i++) {
				final int n = i;
				// Logs are cleared before each play, so the count below covers that play only.
				ShadowLog.clear();
				p2p.play("");
				Waits.until(() -> failures.size() == n);
				assertEquals(600, (int) failures.get(n - 1));
				int polls = 0;
				for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("CBoxP2PCore")) {
					polls += item.msg.startsWith("GetBufferState:") ? 1 : 0;
				}
				// Three GetBufferState lines equal the timeout number; the second play must count
				// its own polls rather than carry on from the first.
				assertEquals(3, polls);
			}
		} finally {
			p2p.setTimeOutNum(100);
		}
	}

	@Test
	public void liveChannelFallsBackToHlsWhenTheCoreFailsAsThePolicyAllows() throws Exception {
		// P2P was set up by an earlier player; its core has stopped since
		SprefUtils.getInstance(context).putBoolean("p2pInitSuccess", true);
		CBoxP2P p2p = CBoxP2P.getInstance(context);
		p2p.stop();
		try {
			MediaPlayFragment f = player(start(MediaPlay2Activity.class, live("cctv9")).get());
			waitPlaying(f);
			// The fallback plays rate 202 from the channel's HLS URL.
			assertEquals(202, f.getVideoInfo().getRate());
			assertEquals("http://live.example/live/cctv9/hls2.m3u8", field(f, "finalVideoUrl"));

			// the policy allows no HLS for this channel: P2P is its only mode, its failure an error
			start(MediaPlayActivity.class, live("cctvarabic"));
			Waits.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
			assertEquals("core not started", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		} finally {
			// Restarted whatever the outcome, so later tests find a running core.
			p2p.start(context);
		}
	}

	@Test
	public void pickingAnotherModePlaysItsRate() throws Exception {
		ActivityController<MediaPlay2Activity> c = start(MediaPlay2Activity.class, vod("VIDEEN1002", false));
		MediaPlayFragment f = player(c.get());
		waitPlaying(f);
		// The mode label is reached in full screen.
		fullScreen(c, f);
		TextView label = (TextView) find(f, R.id.tv_bite_change);
		assertEquals("SD", label.getText().toString());

		label.performClick();
		assertEquals(View.VISIBLE, find(f, R.id.ll_play_mode).getVisibility());
		ListView list = (ListView) find(f, R.id.lv_play_mode);
		StringBuilder rows = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Each row is built with a null convertView and written in the same format as modes(),
			// so the list must match the field.
			View row = list.getAdapter().getView(i, null, list);
			rows.append(((TextView) row.findViewById(R.id.tv_mode_title)).getText())
					.append(row.findViewById(R.id.tv_mode_selected).getVisibility() == View.VISIBLE ? "* " : " ");
		}
		assertEquals("UHD PD HD SD*", rows.toString().trim());

		// Row 2 is HD: the label, the rate 202 and the loading view change at once, and then
		// playback resumes from HD's URL.
		list.performItemClick(null, 2, 2);
		assertEquals("HD", label.getText().toString());
		assertEquals(202, f.getVideoInfo().getRate());
		assertEquals(View.VISIBLE, find(f, R.id.ll_loading).getVisibility());
		waitPlaying(f);
		assertEquals("http://vod.example/hls/VIDEEN1002/850000.m3u8", field(f, "finalVideoUrl"));
	}

	@Test
	public void volumeKeysAndPopupSetTheMusicStreamWithinItsRange() throws Exception {
		AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// Starts one step below the maximum, so the two presses up test the cap.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, max - 1, 0);
		ActivityController<MediaPlay2Activity> c = start(MediaPlay2Activity.class, vod("VIDEEN1002", false));
		MediaPlay2Activity host = c.get();
		KeyEvent up = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP);
		host.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, up);
		host.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, up);
		assertEquals(max, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		host.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
		assertEquals(max - 1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

		MediaPlayFragment f = player(host);
		fullScreen(c, f);
		// The volume button opens the vertical bar, which starts at the stream's current volume.
		find(f, R.id.ibtn_volume).performClick();
		assertEquals(View.VISIBLE, find(f, R.id.ll_vetical_volume).getVisibility());
		final VerticalSeekBar bar = (VerticalSeekBar) find(f, R.id.vsb_volume);
		assertEquals(max - 1, bar.getProgress());
		// The bar needs a layout before a touch can map to a value.
		Waits.until(() -> bar.getHeight() > 0);
		long now = SystemClock.uptimeMillis();
		// Down and up at y equal to the bar's height, its bottom edge, which must set the volume
		// to 0.
		bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, bar.getHeight(), 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, bar.getHeight(), 0));
		assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	@Test
	public void fullScreenExitAndBack() throws Exception {
		// a video that allows portrait: exit returns to half screen
		ActivityController<MediaPlay2Activity> c = start(MediaPlay2Activity.class, vod("VIDEEN1002", true));
		MediaPlayFragment f = player(c.get());
		fullScreen(c, f);
		// Full screen switches to a layout that has ibtn_play_pre and no ibtn_fullscreen.
		assertNotNull(find(f, R.id.ibtn_play_pre));
		assertNull(find(f, R.id.ibtn_fullscreen));
		find(f, R.id.ibtn_exit).performClick();
		// For this video, exit asks for portrait, and turn then sends the change.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, c.get().getRequestedOrientation());
		turn(c, Configuration.ORIENTATION_PORTRAIT);
		assertNotNull(find(f, R.id.ibtn_fullscreen));
		assertFalse(c.get().isFinishing());

		// back closes the player (the second press, as the first one's toast asks)
		for (int i = 0; i < 2; i++) {
			c.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			c.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
			// The first press does not finish the screen; the second one does.
			assertEquals(i == 1, c.get().isFinishing());
		}

		// a live channel, landscape only: its exit closes the screen
		c = start(MediaPlay2Activity.class, live("cctv9"));
		f = player(c.get());
		waitPlaying(f);
		fullScreen(c, f);
		// The live full-screen layout has the sb_live bar, and exit there finishes the screen.
		assertNotNull(find(f, R.id.sb_live));
		find(f, R.id.ibtn_exit).performClick();
		assertTrue(c.get().isFinishing());
	}

	@Test
	public void startScreenFlagsFollowTheCore() throws Exception {
		// The start screen's static flags are reset, so the waits below only see values set during
		// this test.
		MainActivity.mP2pInitComplete = false;
		MainActivity.mP2pInitSuccess = false;
		CBoxP2P p2p = CBoxP2P.getInstance(context);
		// a core just started: it reports its status until it is up
		p2p.stop();
		// Restarted so the core is just starting when the screen is built.
		p2p.start(context);
		MainActivity screen = Robolectric.buildActivity(MainActivity.class).setup().get();
		Waits.until(() -> MainActivity.mP2pInitComplete);
		assertTrue(MainActivity.mP2pInitSuccess);
		// The latest dialog is the progress dialog, and it is gone once init completes.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof ProgressDialog);
		assertFalse(dialog.isShowing());
		screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(screen.isFinishing());

		// a screen closed while the core starts: the plug-in's later callbacks no longer reach it
		MainActivity.mP2pInitComplete = false;
		p2p.stop();
		p2p.start(context);
		// The screen is destroyed right after setup, while the core is still starting.
		Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
		// Waits first for init rounds to begin, then for the counter to return to 0 as they end.
		Waits.until(() -> CBoxStaticParam.p2pInitCount > 0);
		Waits.until(() -> CBoxStaticParam.p2pInitCount == 0);
		assertFalse(MainActivity.mP2pInitComplete);

		// a core that does not start: init gives up (most of its rounds already spent here)
		MainActivity.mP2pInitComplete = false;
		p2p.stop();
		CBoxStaticParam.p2pInitCount = 40;
		try {
			Robolectric.buildActivity(MainActivity.class).setup();
			Waits.until(() -> MainActivity.mP2pInitComplete);
			// Complete but not successful: init has given up.
			assertFalse(MainActivity.mP2pInitSuccess);
		} finally {
			// Restarted for the tests that follow.
			p2p.start(context);
		}
	}
}

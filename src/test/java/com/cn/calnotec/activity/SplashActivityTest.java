/*
 * Tests for the splash screen's start-up. They cover the channel names it stores in the "channel"
 * preferences under keys "0" to "n-1", the per-channel links in "orderchannellink" and
 * "trendsUrl", and the language saved when none is set. They also cover the breaking news passed
 * to the home screen and the network dialog when offline or when a fetch fails. Waits.nextStarted
 * waits until the splash starts its next activity. The prefs helper opens a named private
 * preferences file, which tests either seed before the splash starts or read afterwards.
 */
package com.cn.calnotec.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.cn.calnotec.R;
import com.cn.calnotec.Waits;
import com.cn.calnotec.domain.BreakingNewsBean;
import com.cn.calnotec.util.PreferenceUtil;

import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
	private final Context context = RuntimeEnvironment.getApplication();

	private SharedPreferences prefs(String name) {
		return context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	@Test
	public void firstStartStoresTheChannelsAndOpensTheHomeScreenWithTheBreakingNews() throws Exception {
		// Start time for checking that the home screen opens only after more than 2.8 seconds.
		long start = System.currentTimeMillis();
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertEquals("1.0", ((TextView) splash.findViewById(R.id.splash_version)).getText().toString());
		// With no saved language, "en" is stored.
		assertEquals("en", PreferenceUtil.getString("language", ""));

		Intent home = Waits.nextStarted(splash);
		assertTrue(System.currentTimeMillis() - start > 2800);
		assertEquals(MainProActivity.class.getName(), home.getComponent().getClassName());
		BreakingNewsBean breaking = (BreakingNewsBean) home.getSerializableExtra("breaking");
		assertEquals("Parliament passes revised data protection law", breaking.getBreakItems().get(0).getTitle());
		assertEquals("ARTIEN1004", breaking.getBreakItems().get(0).getId());
		assertTrue(splash.isFinishing());

		// A TreeMap sorts the keys, so the printed map does not depend on the preference file's
		// order.
		assertEquals("{0=Top Stories, 1=World, 2=Business}", new TreeMap<String, Object>(prefs("channel").getAll()).toString());
		assertEquals("http://app.newsclient.example/channel/en/world.json", prefs("orderchannellink").getString("World", null));
		// Top Stories has an empty list URL, while World gets its list URL for page 1 with
		// pageSize 10.
		assertEquals("", prefs("trendsUrl").getString("Top Stories", null));
		assertEquals("http://api.newsclient.example/list.php?lang=en&channel=world&page=1&pageSize=10", prefs("trendsUrl").getString("World", null));
		assertTrue(prefs("config").getString("share_app_download", "").startsWith("http"));
	}

	@Test
	@Config(qualifiers = "de")
	public void aDeviceInAnotherLanguageGetsTheEnglishChannels() throws Exception {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertEquals("en", PreferenceUtil.getString("language", ""));
		Waits.nextStarted(splash);
		assertEquals("Top Stories", prefs("channel").getString("0", null));
	}

	@Test
	public void aChangedChannelListAddsAndDropsChannelsUnderTheKeysZeroToNMinusOne() throws Exception {
		// Saved order is World, Gone Channel, Top Stories, and the fetched list is Top Stories,
		// World, Business. The result keeps the surviving saved order, drops Gone Channel, appends
		// Business, and renumbers the keys 0 to 2 without a gap.
		prefs("channel").edit().putString("0", "World").putString("1", "Gone Channel").putString("2", "Top Stories").commit();

		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		Waits.nextStarted(splash);

		Map<String, Object> order = new TreeMap<String, Object>(prefs("channel").getAll());
		assertEquals("{0=World, 1=Top Stories, 2=Business}", order.toString());
	}

	@Test
	public void anUnchangedChannelListKeepsTheSavedOrder() throws Exception {
		// The same three channels in a different saved order are left as saved.
		prefs("channel").edit().putString("0", "Business").putString("1", "Top Stories").putString("2", "World").commit();

		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		Waits.nextStarted(splash);

		assertEquals("{0=Business, 1=Top Stories, 2=World}", new TreeMap<String, Object>(prefs("channel").getAll()).toString());
	}

	@Test
	public void offlineWithoutACachedPageShowsTheNetworkDialogAndBothButtonsCloseTheSplash() throws Exception {
		// Offline with no cached Top Stories page; each button is tried on a fresh splash, and
		// both must close it.
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		int[] buttons = { AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE };
		for (int button : buttons) {
			SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
			AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
			assertEquals("NO Internet Connection", shadowOf(dialog).getTitle().toString());
			dialog.getButton(button).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(splash.isFinishing());
		}
	}

	@Test
	public void aFailedChannelOrBreakingNewsFetchShowsTheNetworkDialog() throws Exception {
		// a saved language outside the six fetches no channel list
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString("language", "de").commit();
		Robolectric.buildActivity(SplashActivity.class).setup();
		final AlertDialog first = waitForDialog(null);
		assertEquals("NO Internet Connection", shadowOf(first).getTitle().toString());

		// the channel list comes (its reply waits on the main looper), then the breaking news fails
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString("language", "en").commit();
		Robolectric.buildActivity(SplashActivity.class).create();
		// Sleeps while the main looper stays idle, stopping once the channel reply is queued or
		// after about three seconds.
		for (int i = 0; i < 300 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
			Thread.sleep(10);
		}
		// Changed after the channel request was sent but before its reply runs, so the channel
		// list is still stored while the breaking-news step reads "de".
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString("language", "de").commit();
		assertEquals("NO Internet Connection", shadowOf(waitForDialog(first)).getTitle().toString());
		assertEquals("Top Stories", prefs("channel").getString("0", null));
	}

	/**
	 * Waits for a dialog other than old; with null, any dialog ends the wait.
	 */
	private static AlertDialog waitForDialog(final AlertDialog old) throws Exception {
		Waits.until(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ShadowAlertDialog.getLatestDialog() != old;
			}
		});
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	@Test
	public void offlineWithACachedTopStoriesPageOpensTheHomeScreen() throws Exception {
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		// A cached Top Stories page in "configfrag" lets an offline start open the home screen
		// without the dialog.
		prefs("configfrag").edit().putString("Top Stories", "{\"data\":{}}").commit();

		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

		assertEquals(MainProActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
	}
}

/*
 * Robolectric tests that drive the menu screens through clicks, touch events and popups:
 * MenuFragmentActivity with its channel and settings pages, the tabbed MenuActivity, the language
 * picker Multi and MoreAppsActivity. Before each test, storeTheChannels seeds four preference
 * files with the same three channels, so every test starts with ranks 1,2,3 and the order Top
 * Stories, World, Business. Results are read back from those files, from the intents the screens
 * start, from toasts, and from the latest popup or dialog. Work the screens post runs when idle()
 * drains the main looper, and work that ends later is awaited through Waits.
 */
package com.cn.calnotec.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TabHost;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.cn.calnotec.R;
import com.cn.calnotec.Waits;
import com.cn.calnotec.domain.BreakingNewsBean;
import com.cn.calnotec.domain.FontSize;
import com.cn.calnotec.fragment.FragmentChannel;
import com.cn.calnotec.util.PreferenceUtil;

import java.util.TreeMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MenuScreensTest {
	/**
	 * Base of the per-channel links stored under "orderchannellink"; each link appends a channel
	 * path to it.
	 */
	private static final String APP = "http://app.newsclient.example/";
	/**
	 * The runner's application; every helper reads and writes preferences through it, so these are
	 * the same files the screens open.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	/** The English channels as the splash stores them, shown in their default order. */
	@Before
	public void storeTheChannels() {
		// Keys are positions as strings and values are channel names; the other three files are
		// looked up by name, so the names must match across all four.
		prefs("channel").edit().putString("0", "Top Stories").putString("1", "World").putString("2", "Business").commit();
		prefs("orderchannellink").edit().putString("Top Stories", APP + "channel/en/top.json")
				.putString("World", APP + "channel/en/world.json").putString("Business", APP + "channel/en/business.json").commit();
		prefs("trendsUrl").edit().putString("Top Stories", "")
				.putString("World", "http://api.newsclient.example/list.php?lang=en&channel=world&page=1&pageSize=10")
				.putString("Business", "http://api.newsclient.example/list.php?lang=en&channel=business&page=1&pageSize=10").commit();
		// Ranks 1 to 3 give the default order; ranks() reads exactly these three ints, so "1,2,3"
		// means nothing has been stored since setup.
		prefs("config").edit().putBoolean("flag", true).putBoolean("top", true).putInt("Top Stories", 1).putInt("World", 2)
				.putInt("Business", 3).commit();
	}

	/**
	 * Opens a named private preferences file; the same name gives the same file the screens use,
	 * which lets a test seed and check their values.
	 */
	private SharedPreferences prefs(String name) {
		return context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	/**
	 * Runs every task queued on the main looper; it is needed after actions whose effects, such as
	 * finishing a screen, are posted rather than done at once.
	 */
	private void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * The id must name a TextView under parent, or the cast or the null lookup throws.
	 */
	private String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/**
	 * Content of the most recent popup window the app showed; the caller must have just opened
	 * one, since a null window throws here.
	 */
	private View popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	/** An app that the settings' Contact Us finds for its mail intent. */
	private void addMailHandler(String packageName, String name) {
		// Registers an activity for ACTION_SEND with type "plain/text", the intent the mail row
		// resolves; a second call adds a further handler, so a test can move from one handler to
		// two.
		ResolveInfo handler = new ResolveInfo();
		handler.activityInfo = new ActivityInfo();
		handler.activityInfo.packageName = packageName;
		handler.activityInfo.name = name;
		shadowOf(context.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("plain/text"), handler);
	}

	/**
	 * The drawable resource the view's background was built from, so a test can compare icon
	 * states with R.drawable ids.
	 */
	private int art(Activity activity, int id) {
		return shadowOf(activity.findViewById(id).getBackground()).getCreatedFromResId();
	}

	private String ranks() {
		SharedPreferences config = prefs("config");
		// Always in the order Top Stories, World, Business, with -1 for a missing key; in the
		// expected results a rank of 0 marks a dropped channel, so "2,0,1" reads as World dropped,
		// Business first and Top Stories second.
		return config.getInt("Top Stories", -1) + "," + config.getInt("World", -1) + "," + config.getInt("Business", -1);
	}

	private MotionEvent touch(int action, float x, float y) {
		return MotionEvent.obtain(0, 0, action, x, y, 0);
	}

	@Test
	public void doneStoresTheSelectionAndDraggedOrderAndOnlyTheNewHomeScreenRemains() throws Exception {
		// The older home screen is built first so the test can check that Done finishes it once
		// the new one is on its way.
		ActivityController<MainProActivity> oldHome = Robolectric.buildActivity(MainProActivity.class).setup();
		MenuFragmentActivity menu = Robolectric.buildActivity(MenuFragmentActivity.class).setup().get();
		idle();
		ViewPager pager = (ViewPager) menu.findViewById(R.id.mViewPager_pro);
		ListView list = (ListView) menu.findViewById(R.id.menu_channel_listview);
		assertEquals(3, list.getCount());

		// Toggles World, the row at position 1; the expected ranks below show it dropped.
		list.performItemClick(null, 1, 1);
		// Starts a drag on the move_item handle of Business, the third row. The handle's position
		// is relative to its row, so row.getTop() is added to reach list coordinates, and x is the
		// handle's horizontal centre.
		View row = list.getChildAt(2);
		View handle = row.findViewById(R.id.move_item);
		float x = handle.getLeft() + handle.getWidth() / 2f;
		list.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, x, row.getTop() + handle.getTop() + handle.getHeight() / 2f));
		idle();
		// While the drag is held the pager must not take the touch, or a swipe could change the
		// page mid drag.
		assertFalse(pager.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 10, 10)));
		// Moves to 5 px below the top of the first row and lifts there, which drops Business above
		// Top Stories.
		list.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, x, list.getChildAt(0).getTop() + 5));
		list.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, x, 5));
		idle();
		// After the drop the pager handles touches again.
		assertTrue(pager.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 10, 10)));

		menu.findViewById(R.id.title_right_done).performClick();
		Intent home = Waits.nextStarted(menu);
		assertEquals(MainProActivity.class.getName(), home.getComponent().getClassName());
		assertEquals("Parliament passes revised data protection law",
				((BreakingNewsBean) home.getSerializableExtra("breaking")).getBreakItems().get(0).getTitle());
		// With World at rank 0, the kept ranks follow the new order: Business 1, Top Stories 2.
		assertEquals("2,0,1", ranks());
		// getAll gives a map with no fixed order; copying it into a TreeMap sorts the keys so the
		// string is stable.
		assertEquals("{0=Business, 1=Top Stories, 2=World}", new TreeMap<String, Object>(prefs("channel").getAll()).toString());
		idle();
		// Both screens finish only after the posted work has run, hence the idle first.
		assertTrue(menu.isFinishing());
		assertTrue(oldHome.get().isFinishing());

		// The new home is built from the very intent Done started, so it receives the breaking
		// news extra.
		MainProActivity newHome = Robolectric.buildActivity(MainProActivity.class, home).setup().get();
		// as on a device, the old home screen goes only after the new one has come
		oldHome.pause().stop().destroy();
		ViewPager tabs = (ViewPager) newHome.findViewById(R.id.mViewPager);
		// Only the two kept channels become pages, with Business first as dragged.
		assertEquals(2, tabs.getAdapter().getCount());
		assertEquals("Business", text(newHome.getWindow().getDecorView(), R.id.title_cen_text));
		// The title follows the page: page 1 shows the second kept channel.
		tabs.setCurrentItem(1);
		assertEquals("Top Stories", text(newHome.getWindow().getDecorView(), R.id.title_cen_text));
	}

	@Test
	public void onARotatedMenuDoneWithNoChannelSelectedOnlySaysSoAndLeavingBeforeTheAnswerStoresNothing() throws Exception {
		// recreated as on a rotation: the system makes both pages anew
		ActivityController<MenuFragmentActivity> rotated = Robolectric.buildActivity(MenuFragmentActivity.class).setup().recreate();
		MenuFragmentActivity menu = rotated.get();
		ListView list = (ListView) menu.findViewById(R.id.menu_channel_listview);
		// Clicking each of the three rows toggles them all off, leaving no channel selected.
		for (int i = 0; i < 3; i++) {
			list.performItemClick(null, i, i);
		}
		// Done then only shows the toast; the screen stays open and the ranks keep their seeded
		// values.
		menu.findViewById(R.id.title_right_done).performClick();
		assertEquals("Choose at least one channel", ShadowToast.getTextOfLatestToast());
		assertFalse(menu.isFinishing());
		assertEquals("1,2,3", ranks());

		// the user leaves once the breaking news is on its way to the screen
		list.performItemClick(null, 2, 2);
		// Business was reselected just before, so this Done goes ahead and starts loading.
		menu.findViewById(R.id.title_right_done).performClick();
		// The "splash_breaking" key in "config" appears once the breaking news has arrived; the
		// menu is destroyed at that point, and idle() then runs whatever was still queued.
		Waits.untilPosted(() -> prefs("config").contains("splash_breaking"));
		rotated.pause().stop().destroy();
		idle();
		// The test expects no stored ranks and no started screen, because the menu was gone before
		// the new home could start.
		assertEquals("1,2,3", ranks());
		assertNull(shadowOf(menu).getNextStartedActivity());
	}

	@Test
	public void inArabicEachIconShowsThePageOfItsOwnFragment() throws Exception {
		// The language is stored in the default preferences before the screen is built, so the
		// screen reads it at creation.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString("language", "ar").commit();
		MenuFragmentActivity menu = Robolectric.buildActivity(MenuFragmentActivity.class).setup().get();
		ViewPager pager = (ViewPager) menu.findViewById(R.id.mViewPager_pro);
		// At the start, the channel icon shows its click drawable and the settings icon its normal
		// one.
		assertEquals(R.drawable.settings_normal, art(menu, R.id.setting_imageview));
		assertEquals(R.drawable.channel_click, art(menu, R.id.channel_imageview));

		menu.findViewById(R.id.channel_imageview).performClick();
		// Checks which fragment class the adapter holds at the current position, so the icon and
		// the page it brings up belong together.
		assertTrue(((FragmentStatePagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()) instanceof FragmentChannel);
		assertEquals(R.drawable.channel_normal, art(menu, R.id.channel_imageview));
		assertEquals(R.drawable.settings_click, art(menu, R.id.setting_imageview));

		// Moving the pager back to page 0 in code, not through an icon, swaps the drawables back,
		// so the icons follow the page.
		pager.setCurrentItem(0);
		assertEquals(R.drawable.settings_normal, art(menu, R.id.setting_imageview));
		assertEquals(R.drawable.channel_click, art(menu, R.id.channel_imageview));
	}

	@Test
	public void eachSettingsRowStartsItsScreen() throws Exception {
		MenuFragmentActivity menu = Robolectric.buildActivity(MenuFragmentActivity.class).setup().get();
		ListView rows = (ListView) menu.findViewById(R.id.list1);
		// The settings list has 13 rows; rows 0 and 6 are not clicked in this test.
		assertEquals(13, rows.getCount());
		// positions[i] pairs with screens[i], so the two arrays must stay the same length and in
		// step.
		int[] positions = { 1, 2, 5, 8, 10, 11 };
		Class<?>[] screens = { SearchActivity.class, SaveActivity.class, Multi.class, AuthPage.class, AboutActivity.class,
				MoreAppsActivity.class };
		Intent about = null;
		for (int i = 0; i < positions.length; i++) {
			rows.performItemClick(null, positions[i], positions[i]);
			// getNextStartedActivity also removes the intent, so each check sees only the start
			// made by the click just before it.
			Intent started = shadowOf(menu).getNextStartedActivity();
			assertEquals(screens[i].getName(), started.getComponent().getClassName());
			// Keeps the About intent; for any other row the ternary leaves about unchanged.
			about = started.getComponent().getClassName().equals(AboutActivity.class.getName()) ? started : about;
		}
		rows.performItemClick(null, 4, 4);
		// Null here means row 4 started no screen of its own, because the loop has already taken
		// every earlier intent.
		assertNull(shadowOf(menu).getNextStartedActivity());
		AboutActivity aboutScreen = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
		assertEquals("Version:1.0", text(aboutScreen.getWindow().getDecorView(), R.id.tv_about_text));

		// While only the Bluetooth sender can take the mail intent, Contact Us starts nothing.
		addMailHandler("com.android.bluetooth", "com.android.bluetooth.opp.BluetoothOppLauncherActivity");
		rows.performItemClick(null, 7, 7);
		assertNull(shadowOf(menu).getNextStartedActivity());
		// Once a mail app is present, Contact Us starts a chooser that wraps a mail intent bound
		// to that package and addressed to the feedback address.
		addMailHandler("com.example.mail", "com.example.mail.Compose");
		rows.performItemClick(null, 7, 7);
		Intent chooser = shadowOf(menu).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("com.example.mail", email.getPackage());
		assertEquals("feedback@mail.example", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

		rows.performItemClick(null, 9, 9);
		// Row 9 opens a dialog titled with the share_to string.
		assertEquals(context.getString(R.string.share_to), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

		// Row 12 opens the rate popup, and each of its two entries starts a view of its own store
		// URL.
		rows.performItemClick(null, 12, 12);
		View rate = popup();
		rate.findViewById(R.id.tv_baidu_rate).performClick();
		assertEquals("http://m.baidu.com/app?action=content&docid=7379530&f=s1001", shadowOf(menu).getNextStartedActivity().getDataString());
		rate.findViewById(R.id.tv_googlepaly_rate).performClick();
		assertEquals("https://play.google.com/store/apps/details?id=com.cn.calnotec", shadowOf(menu).getNextStartedActivity().getDataString());
	}

	@Test
	public void theFontPopupSavesTheSizeShownForTheArticlesEvenOnATouchWithoutAMove() throws Exception {
		// The size singleton's value is kept so the end of the test can restore it.
		int before = FontSize.getIntence().getFontS();
		// The stored size and the singleton both start at 22, so both screens agree on the value
		// shown.
		prefs("fontsize").edit().putInt("size", 22).commit();
		FontSize.getIntence().setFontS(22);
		Activity menu = Robolectric.buildActivity(MenuFragmentActivity.class).setup().get();
		ActivityController<SettingActivity> settings = Robolectric.buildActivity(SettingActivity.class).setup();
		SeekBar bar = null;
		// Row 3 opens the font popup on both the menu's settings page and SettingActivity, and
		// both must behave the same way.
		for (Activity screen : new Activity[] { menu, settings.get() }) {
			((ListView) screen.findViewById(R.id.list1)).performItemClick(null, 3, 3);
			bar = (SeekBar) popup().findViewById(R.id.font_size_seekbar);
			// Progress 7 for size 22 here, and size 25 for progress 10 below, so in the expected
			// results the size is always the progress plus 15.
			assertEquals(7, bar.getProgress());
			// A touch that starts and stops with no move must still store the size shown, 22.
			shadowOf(bar).getOnSeekBarChangeListener().onStartTrackingTouch(bar);
			shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
			assertEquals(22, prefs("fontsize").getInt("size", 0));
		}
		int toasts = ShadowToast.shownToastCount();
		// A plain down touch on the popup's root must not show a toast.
		bar.getRootView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		assertEquals("a touch on the popup shows no toast", toasts, ShadowToast.shownToastCount());
		bar.setProgress(10);
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
		// Progress 10 maps to size 25; the stored value is checked after the settings screen
		// pauses.
		settings.pause();
		assertEquals(25, prefs("fontsize").getInt("size", 0));
		// the size singleton outlives the test; later tests get it back as it was
		FontSize.getIntence().setFontS(before);
	}

	@Test
	public void theSettingsPopupsShowNoToastOnATouchAndCloseWithTheirViewAndTheViewMadeAnewWorks() throws Exception {
		MenuFragmentActivity menu = Robolectric.buildActivity(MenuFragmentActivity.class).setup().get();
		// Item 1 of the menu pager is taken as the settings page; its view hosts the list.
		Fragment setting = ((FragmentStatePagerAdapter) ((ViewPager) menu.findViewById(R.id.mViewPager_pro)).getAdapter()).getItem(1);
		((ListView) setting.getView().findViewById(R.id.list1)).performItemClick(null, 3, 3);
		PopupWindow font = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		int toasts = ShadowToast.shownToastCount();
		// A move on the font popup's root must not raise a toast.
		font.getContentView().getRootView().dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 5, 5));
		assertEquals(toasts, ShadowToast.shownToastCount());

		// the page's view is destroyed with the popup open, then made anew
		FragmentManager fragments = menu.getSupportFragmentManager();
		// Detaching destroys the page's view while the popup is open; running the pending
		// transaction at once lets the next line see the result.
		fragments.beginTransaction().detach(setting).commit();
		fragments.executePendingTransactions();
		// The popup must close together with the view it was opened from.
		assertFalse(font.isShowing());
		// Reattaching builds a new view, and the rate popup opened from that view must still work.
		fragments.beginTransaction().attach(setting).commit();
		fragments.executePendingTransactions();
		((ListView) setting.getView().findViewById(R.id.list1)).performItemClick(null, 12, 12);
		// A down touch at (1,1) on the rate popup must close it.
		popup().dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 1, 1));
		assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
	}

	@Test
	public void pickingALanguageStoresItClosesTheOldScreensAndTheSplashLoadsItsChannels() throws Exception {
		// A home screen and a menu screen are opened first, so the test can check that a new
		// language finishes both.
		MainProActivity home = Robolectric.buildActivity(MainProActivity.class).setup().get();
		MenuFragmentActivity menu = Robolectric.buildActivity(MenuFragmentActivity.class).setup().get();
		Multi multi = Robolectric.buildActivity(Multi.class).setup().get();
		// image1 visible and image2 invisible mark the language that is selected at the start.
		assertEquals(View.VISIBLE, multi.findViewById(R.id.image1).getVisibility());
		assertEquals(View.INVISIBLE, multi.findViewById(R.id.image2).getVisibility());
		// Choosing relativeLayout_other closes the picker and starts nothing.
		multi.findViewById(R.id.relativeLayout_other).performClick();
		assertTrue(multi.isFinishing());
		assertNull(shadowOf(multi).getNextStartedActivity());

		multi = Robolectric.buildActivity(Multi.class).setup().get();
		// Choosing relativeLayout2 stores "es", switches the screen's locale and starts the
		// splash.
		multi.findViewById(R.id.relativeLayout2).performClick();
		assertEquals("es", PreferenceUtil.getString("language", ""));
		assertEquals("es", multi.getResources().getConfiguration().locale.getLanguage());
		Intent splash = shadowOf(multi).getNextStartedActivity();
		assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
		// The old screens finish through posted work, which runs here.
		idle();
		assertTrue(home.isFinishing());
		assertTrue(menu.isFinishing());

		// The splash built from that intent loads the Spanish channels into "channel" and passes
		// the breaking news to the screen it starts.
		Intent next = Waits.nextStarted(Robolectric.buildActivity(SplashActivity.class, splash).setup().get());
		assertEquals("{0=Portada, 1=Mundo, 2=Economía}", new TreeMap<String, Object>(prefs("channel").getAll()).toString());
		BreakingNewsBean breaking = (BreakingNewsBean) next.getSerializableExtra("breaking");
		assertEquals("El Gobierno aprueba el presupuesto para 2027", breaking.getBreakItems().get(0).getTitle());
	}

	@Test
	public void moreAppsListsTheStandInsAppsAndADownloadOpensItsPage() throws Exception {
		MoreAppsActivity more = Robolectric.buildActivity(MoreAppsActivity.class).setup().get();
		final ListView list = (ListView) more.findViewById(R.id.more_listview);
		// The adapter arrives only after the list has loaded, hence the wait.
		Waits.until(() -> list.getAdapter() != null);
		assertEquals(3, list.getAdapter().getCount());
		// A null convertView makes the adapter inflate a fresh row for position 1, independent of
		// what the list has laid out.
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("Radio Player", text(row, R.id.more_textview));
		final ImageView icon = (ImageView) row.findViewById(R.id.more_imageview);
		// The wait compares references, so it ends as soon as any drawable other than this first
		// one is set.
		final Drawable placeholder = icon.getDrawable();
		Waits.until(() -> icon.getDrawable() != placeholder);

		row.findViewById(R.id.more_download_image).performClick();
		Intent open = shadowOf(more).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals("http://apps.example/radio-player", open.getDataString());
	}

	@Test
	public void theTabMenuHostsTheChannelManagerAndTheSettings() throws Exception {
		// Built first so the test can check that the tab menu's Done finishes it.
		MainProActivity oldHome = Robolectric.buildActivity(MainProActivity.class).setup().get();
		MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
		TabHost tabs = (TabHost) menu.findViewById(android.R.id.tabhost);

		ActivityController<ChannelActivity> channels = Robolectric.buildActivity(ChannelActivity.class,
				shadowOf(shadowOf(tabs).getSpecByTag("1")).getContentAsIntent());
		// With the menu set as parent before setup, the child's starts go through its parent, so
		// they are read from the menu's shadow; the Done button is in the menu's own layout.
		shadowOf(channels.get()).setParent(menu);
		ListView list = (ListView) channels.setup().get().findViewById(R.id.menu_channel_listview);
		assertEquals(3, list.getCount());
		// Position 0 drops Top Stories, which the ranks show as "0,1,2".
		list.performItemClick(null, 0, 0);
		menu.findViewById(R.id.title_right_done).performClick();
		assertEquals(MainProActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
		assertEquals("0,1,2", ranks());
		idle();
		assertTrue(oldHome.isFinishing());

		ActivityController<SettingActivity> settings = Robolectric.buildActivity(SettingActivity.class,
				shadowOf(shadowOf(tabs).getSpecByTag("2")).getContentAsIntent());
		shadowOf(settings.get()).setParent(menu);
		ListView rows = (ListView) settings.setup().get().findViewById(R.id.list1);
		assertEquals(13, rows.getCount());
		// Tab "2" holds the settings, and its row 5 starts the language picker.
		rows.performItemClick(null, 5, 5);
		assertEquals(Multi.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());

		addMailHandler("com.android.bluetooth", "com.android.bluetooth.opp.BluetoothOppLauncherActivity");
		rows.performItemClick(null, 7, 7);
		assertNull("only bluetooth can send: no chooser", shadowOf(menu).getNextStartedActivity());
	}
}

/*
 * Drives MainProActivity, the home screen, through its tabs, title bar, breaking-news bar, hint
 * overlay and two kinds of list page. @Before writes the three preference files the screen builds
 * its channels from: the tab order by index, each channel's JSON link, and each channel's list
 * URL. startHome builds the screen; with withBreaking it first stores a fetched breaking-news JSON
 * under config/splash_breaking and passes the parsed value as the breaking extra. Pages are found
 * by the pager's fragment tag, and lists are awaited until an adapter is set. Some tests turn the
 * network off through the ConnectivityManager shadow to reach the offline paths.
 */
package com.cn.calnotec.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import cn.ixtato.player.entity.VideoInfo;

import com.cn.calnotec.R;
import com.cn.calnotec.Waits;
import com.cn.calnotec.adapter.MyMainListOtherAdapter;
import com.cn.calnotec.domain.ChannelsItem;
import com.cn.calnotec.domain.ChannelsPic;
import com.cn.calnotec.http.HttpApi;
import com.cn.calnotec.parser.ParserBreakingNews;
import com.cn.calnotec.parser.ParserChannelOther;
import com.cn.calnotec.parser.ParserChannelsItem;
import com.cn.calnotec.view.XListView;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainProActivityTest {
	/**
	 * Base of the channel and breaking-news URLs that are fetched or stored below.
	 */
	private static final String APP = "http://app.newsclient.example/";
	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void storeTheChannelsAsTheSplashDoes() {
		// Keys "0", "1" and "2" give the tab order: Top Stories, World, Business.
		context.getSharedPreferences("channel", Context.MODE_PRIVATE).edit().putString("0", "Top Stories").putString("1", "World")
				.putString("2", "Business").commit();
		context.getSharedPreferences("orderchannellink", Context.MODE_PRIVATE).edit().putString("Top Stories", APP + "channel/en/top.json")
				.putString("World", APP + "channel/en/world.json").putString("Business", APP + "channel/en/business.json").commit();
		// Top Stories gets an empty list URL; in these tests its page fills R.id.list, while
		// World's fills list_other.
		context.getSharedPreferences("trendsUrl", Context.MODE_PRIVATE).edit().putString("Top Stories", "")
				.putString("World", "http://api.newsclient.example/list.php?lang=en&channel=world&page=1&pageSize=10")
				.putString("Business", "http://api.newsclient.example/list.php?lang=en&channel=business&page=1&pageSize=10").commit();
	}

	private MainProActivity startHome(boolean withBreaking) {
		Intent intent = new Intent(context, MainProActivity.class);
		if (withBreaking) {
			// The JSON is stored where the splash keeps it and also parsed into the extra, so the
			// screen can find breaking news either way.
			String json = HttpApi.sendDataByHttpClientGet(APP + "special/2012/xml/PAGE1405997584835554/index.json");
			context.getSharedPreferences("config", Context.MODE_PRIVATE).edit().putString("splash_breaking", json).commit();
			intent.putExtra("breaking", ParserBreakingNews.getBreaking(json));
		}
		return Robolectric.buildActivity(MainProActivity.class, intent).setup().get();
	}

	private String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private Fragment page(MainProActivity main, int position) {
		// The FragmentPagerAdapter tag for the page at this position in mViewPager.
		return main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.mViewPager + ":" + position);
	}

	/** The page's list once its rows have come from the stand-in. */
	private XListView loadedList(MainProActivity main, int position, final int id) throws Exception {
		final Fragment page = page(main, position);
		Waits.until(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Rows count as loaded once the list has an adapter; before that the page's answer
				// is still on its way.
				return page.getView() != null && ((XListView) page.getView().findViewById(id)).getAdapter() != null;
			}
		});
		return (XListView) page.getView().findViewById(id);
	}

	private View row(XListView list, int position) {
		// Passing no convertView builds a new row on each call, so state seen on it, such as a
		// read colour, comes from the adapter and not from a reused view.
		return list.getAdapter().getView(position, null, list);
	}

	@Test
	public void tabsFollowTheStoredOrderAndTheTitleFollowsThePage() throws Exception {
		MainProActivity main = startHome(true);
		ViewPager pager = (ViewPager) main.findViewById(R.id.mViewPager);

		// One tab for each stored channel.
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals("Top Stories", text(main.getWindow().getDecorView(), R.id.title_cen_text));
		pager.setCurrentItem(1);
		assertEquals("World", text(main.getWindow().getDecorView(), R.id.title_cen_text));
		// Showing World writes 2 under its name in config, the same key
		// storedRanksPickAndOrderTheTabs sets ranks in.
		assertEquals(2, context.getSharedPreferences("config", Context.MODE_PRIVATE).getInt("World", 0));
		assertEquals("Breaking News:Parliament passes revised data protection law", text(main.getWindow().getDecorView(), R.id.breaking_news));
	}

	@Test
	public void storedRanksPickAndOrderTheTabs() throws Exception {
		// With flag set, the stored ranks decide the tabs: World's 0 leaves it out and the rest
		// give Business then Top Stories, so two tabs with Business first.
		context.getSharedPreferences("config", Context.MODE_PRIVATE).edit().putBoolean("flag", true).putInt("Business", 1)
				.putInt("Top Stories", 2).putInt("World", 0).commit();
		MainProActivity main = startHome(true);

		ViewPager pager = (ViewPager) main.findViewById(R.id.mViewPager);
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals("Business", text(main.getWindow().getDecorView(), R.id.title_cen_text));

		// A null active network is how the screen sees being offline.
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		MainProActivity offline = startHome(false);
		// Offline, the start leaves the stored ranks as they were, so World still reads 0.
		assertEquals("an offline start keeps the saved order", 0, context.getSharedPreferences("config", Context.MODE_PRIVATE).getInt("World", -1));
		assertEquals("a page with nothing cached stays empty", View.GONE, page(offline, 0).getView().findViewById(R.id.progressBar1).getVisibility());
	}

	@Test
	public void theBreakingBarOpensItsArticleAndHidesWithoutBreakingNews() throws Exception {
		MainProActivity main = startHome(true);
		// The bar opens the breaking article in DetailDataActivity under the channel name
		// "Breaking News".
		main.findViewById(R.id.breaking_news).performClick();
		Intent detail = shadowOf(main).getNextStartedActivity();
		assertEquals(DetailDataActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("ARTIEN1004", detail.getStringExtra("video_id"));
		assertEquals("Breaking News", detail.getStringExtra("channelName"));

		// Without the breaking extra, the bar's container is hidden.
		MainProActivity quiet = startHome(false);
		assertEquals(View.GONE, quiet.findViewById(R.id.big_back).getVisibility());
	}

	@Test
	public void theHintsGoOnTouchAndNeverShowAgain() throws Exception {
		MainProActivity main = startHome(true);
		View o = main.findViewById(R.id.top_head_rl_o);
		View t = main.findViewById(R.id.top_head_rl_t);
		assertEquals(View.VISIBLE, main.findViewById(R.id.top_head_rl).getVisibility());
		// Touching the first hint brings up the second; touching that one hides the whole overlay.
		o.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		assertEquals(View.VISIBLE, t.getVisibility());
		t.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		assertEquals(View.GONE, main.findViewById(R.id.top_head_rl).getVisibility());

		// A later start keeps the overlay hidden, so the dismissal is stored.
		assertEquals(View.GONE, startHome(true).findViewById(R.id.top_head_rl).getVisibility());
	}

	@Test
	public void theTitleBarButtonsAndBackWork() throws Exception {
		MainProActivity main = startHome(true);
		main.findViewById(R.id.title_left_order).performClick();
		assertEquals(MenuFragmentActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		main.findViewById(R.id.title_right_live).performClick();
		Intent live = shadowOf(main).getNextStartedActivity();
		assertEquals(MediaPlay2Activity.class.getName(), live.getComponent().getClassName());
		assertEquals("cctv9", ((VideoInfo) live.getSerializableExtra(VideoInfo.class.getName())).getChannelId());

		XListView list = loadedList(main, 0, R.id.list);
		list.setSelection(5);
		// A tap on the centre title sends the com.cn.data broadcast; once the looper runs, the
		// list is back at its first position.
		main.findViewById(R.id.title_cen_text).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("com.cn.data", shadowOf(main.getApplication()).getBroadcastIntents().get(0).getAction());
		assertEquals(0, list.getSelectedItemPosition());

		// The first back only shows a toast; a second back soon after finishes the screen.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(main.isFinishing());
	}

	@Test
	public void koreanHidesTheLiveButtonAndArabicSwapsTheTitleButtons() throws Exception {
		// The language is read from the default shared preferences.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString("language", "ko").commit();
		assertEquals(View.GONE, startHome(true).findViewById(R.id.title_right_live).getVisibility());

		PreferenceManager.getDefaultSharedPreferences(context).edit().putString("language", "ar").commit();
		MainProActivity main = startHome(true);
		// For Arabic the title buttons swap sides: the left one starts the live player and the
		// right one opens the menu.
		main.findViewById(R.id.title_left_order).performClick();
		assertEquals("cctvarabic", ((VideoInfo) shadowOf(main).getNextStartedActivity().getSerializableExtra(VideoInfo.class.getName())).getChannelId());
		main.findViewById(R.id.title_right_live).performClick();
		assertEquals(MenuFragmentActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void pullingASingleListPageDownReloadsItAndLoadMoreOnlyEndsItsSpinnerAndALeftPageDropsItsAnswer() throws Exception {
		// the user leaves once a page's answer is on its way to the screen
		ActivityController<MainProActivity> left = Robolectric.buildActivity(MainProActivity.class).setup();
		((ViewPager) left.get().findViewById(R.id.mViewPager)).setCurrentItem(1);
		// untilPosted waits without running the looper until World has written its cache to
		// configfrag, so that answer is still queued when the screen is destroyed; idling then
		// delivers it to the destroyed screen.
		Waits.untilPosted(() -> context.getSharedPreferences("configfrag", Context.MODE_PRIVATE).contains("World"));
		left.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idle();

		MainProActivity main = startHome(true);
		final XListView list = loadedList(main, 0, R.id.list);
		final ListAdapter before = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		// A 390 px drag down from y 10 to 400 pulls the header past its refresh point; on release
		// it shows "Loading…".
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 400, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, 400, 0));
		assertEquals("Loading…", text(list, R.id.xlistview_header_hint_textview));
		Waits.until(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// A reload gives the list a new wrapped adapter, so a change of instance marks the
				// refresh as done.
				return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter() != before;
			}
		});
		assertEquals("Pull down to refresh", text(list, R.id.xlistview_header_hint_textview));

		// Load-more on this page shows the footer's loading text, then returns to "More" after one
		// idle and leaves the row count as it was.
		list.findViewById(R.id.xlistview_footer_content).performClick();
		assertEquals("Loading more…", text(list, R.id.xlistview_footer_hint_textview));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("More", text(list, R.id.xlistview_footer_hint_textview));
		assertEquals(before.getCount(), ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount());
	}

	@Test
	public void aSingleListPageShowsTheStandInRowsAndOpensATappedRow() throws Exception {
		MainProActivity main = startHome(true);
		XListView list = loadedList(main, 0, R.id.list);

		// The first and last positions are the header and footer, so 9 rows come from the page's
		// data.
		assertEquals(9, list.getAdapter().getCount() - 2);
		assertEquals("Leaders agree on climate finance framework at Geneva summit", text(row(list, 1), R.id.big_text));
		View first = row(list, 2);
		assertEquals("Parliament passes revised data protection law", text(first, R.id.text));
		assertEquals("2-12", text(first, R.id.text1));

		// Position 1 is the big image row, so position 2 is the first text row and the pager opens
		// at "0" with the first item's id.
		list.performItemClick(first, 2, 2);
		Intent slide = shadowOf(main).getNextStartedActivity();
		assertEquals(SlideTopFragmentActivity.class.getName(), slide.getComponent().getClassName());
		assertEquals("0", slide.getStringExtra("position"));
		assertEquals("ARTIEN1004", ((ChannelsPic) slide.getSerializableExtra("channel_item")).getItemList().get(0).getId());
		assertEquals(Color.GRAY, ((TextView) first.findViewById(R.id.text)).getCurrentTextColor());
		// A tapped row turns gray, and a newly built row at the same position is gray too.
		assertEquals(Color.GRAY, ((TextView) row(list, 2).findViewById(R.id.text)).getCurrentTextColor());

		// The big image row opens its article in DetailDataActivity directly, not in a pager.
		list.performItemClick(row(list, 1), 1, 1);
		Intent detail = shadowOf(main).getNextStartedActivity();
		assertEquals(DetailDataActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("ARTIEN1001", detail.getStringExtra("video_id"));
	}

	@Test
	public void aTwoListPageShowsTheTopImageAndAppendsTheNextPageOnLoadMore() throws Exception {
		MainProActivity main = startHome(true);
		((ViewPager) main.findViewById(R.id.mViewPager)).setCurrentItem(1);
		final XListView list = loadedList(main, 1, R.id.list_other);
		// 21 rows between header and footer.
		assertEquals(21, list.getAdapter().getCount() - 2);

		// Row 1 is the top image; it opens its article with that article's share URL.
		list.performItemClick(row(list, 1), 1, 1);
		Intent top = shadowOf(main).getNextStartedActivity();
		assertEquals("ARTIEN1101", top.getStringExtra("video_id"));
		assertEquals("http://news.example/en/2026/12/12/ARTIEN1101.shtml", top.getStringExtra("share_url"));

		// Row 3 opens SlideFragmentActivity at position "1".
		list.performItemClick(row(list, 3), 3, 3);
		Intent slide = shadowOf(main).getNextStartedActivity();
		assertEquals(SlideFragmentActivity.class.getName(), slide.getComponent().getClassName());
		assertEquals("1", slide.getStringExtra("position"));

		final int footer = list.getAdapter().getCount() - 1;
		// Clicking the footer of a newly built last row starts load-more, which appends the next
		// page: 21 rows become 26.
		list.getAdapter().getView(footer, null, list).findViewById(R.id.xlistview_footer_content).performClick();
		Waits.until(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getAdapter().getCount() - 2 == 26;
			}
		});
		// The last appended row holds the next page's final title.
		assertEquals("City council approves plan for car-free centre", text(row(list, 26), R.id.text));
	}

	@Test
	public void offlinePagesShowTheirCacheAndRefreshSaysThereIsNoNetworkAndLoadMoreOnAnEmptyPageAppendsNothing() throws Exception {
		String top = HttpApi.sendDataByHttpClientGet(APP + "channel/en/top.json");
		// A cached Top Stories JSON under configfrag is what the offline page shows; the online
		// NetworkInfo is kept so it can be put back later.
		context.getSharedPreferences("configfrag", Context.MODE_PRIVATE).edit().putString("Top Stories", top).commit();
		ConnectivityManager network = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = network.getActiveNetworkInfo();
		shadowOf(network).setActiveNetworkInfo(null);

		MainProActivity main = startHome(false);
		XListView list = loadedList(main, 0, R.id.list);
		assertEquals("Parliament passes revised data protection law", text(row(list, 2), R.id.text));

		((XListView.IXListViewListener) page(main, 0)).onRefresh();
		assertEquals("No network connection", ShadowToast.getTextOfLatestToast());

		// the World page has no cache, so nothing is parsed; load-more once the network is back
		((ViewPager) main.findViewById(R.id.mViewPager)).setCurrentItem(1);
		final View world = page(main, 1).getView();
		// World's spinner ends even though nothing was cached or parsed.
		Waits.until(() -> world.findViewById(R.id.progressBar1).getVisibility() == View.GONE);
		shadowOf(network).setActiveNetworkInfo(online);
		((XListView.IXListViewListener) page(main, 1)).onLoadMore();
		// The sleep lets the load-more answer come back and the idle handles it; the adapter stays
		// null, so nothing was appended to a page that never had rows.
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(((XListView) world.findViewById(R.id.list_other)).getAdapter());
	}

	@Test
	public void aTwoListAdapterShowsOnlyTheFirstOfSeveralTopImagesAndABlankRowForNone() throws Exception {
		// Two top images, to check that only one of them gets a row.
		String two = "{\"bigImg\":{\"items\":[{\"url\":\"u\",\"id\":\"1\",\"title\":\"One\",\"type\":\"2\",\"image\":\"\",\"order\":\"1\"},"
				+ "{\"url\":\"u\",\"id\":\"2\",\"title\":\"Two\",\"type\":\"2\",\"image\":\"\",\"order\":\"2\"}]}}";
		// This fetch uses a page size of 20, unlike the 10 of the tabs.
		String items = HttpApi.sendDataByHttpClientGet("http://api.newsclient.example/list.php?lang=en&channel=business&page=1&pageSize=20");
		SharedPreferences sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
		MainProActivity main = startHome(false);
		MyMainListOtherAdapter adapter = new MyMainListOtherAdapter(main, ParserChannelOther.getChannelOther(two), 320,
				ParserChannelsItem.getChannelsItem(items), sp);

		// Both adapters count 8, so one top row is counted whether two top images were parsed or
		// none.
		assertEquals(8, adapter.getCount());
		// The last position must build a row without error.
		adapter.getView(adapter.getCount() - 1, null, null);

		ChannelsItem rows = ParserChannelsItem.getChannelsItem(items);
		MyMainListOtherAdapter none = new MyMainListOtherAdapter(main, ParserChannelOther.getChannelOther("{\"bigImg\":{\"items\":[]}}"),
				320, rows, sp);
		assertEquals(8, none.getCount());
		// With no top images, position 0 is a blank row with no big_text, and position 1 shows the
		// first item.
		assertNull(none.getView(0, null, null).findViewById(R.id.big_text));
		assertEquals(rows.getList().get(0).getTitle(), text(none.getView(1, null, null), R.id.text));
	}
}

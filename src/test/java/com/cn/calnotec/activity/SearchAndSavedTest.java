/*
 * Robolectric tests drive the search screen, the saved-articles screen and a database test screen
 * through their views, then check list rows, toasts and started intents. The hook before each test
 * stores "en" under the default preference "language"; the Arabic test overwrites it afterwards.
 * The send helper types into the search field, fires the keyboard's send action, and polls until
 * the field is enabled again. The tests treat that moment as the point where the reply has been
 * shown. The scrollToEnd helper brings the footer on screen, reports an idle scroll by hand, and
 * waits until the row count or the toast count changes, so each page load settles before the next
 * assertion.
 */
package com.cn.calnotec.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView.OnScrollListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.cn.calnotec.R;
import com.cn.calnotec.Waits;
import com.cn.calnotec.db.dao.NewsOperationDao;
import com.cn.calnotec.domain.NewsInfoBean;
import com.cn.calnotec.view.XSearchListView;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchAndSavedTest {
	/**
	 * The Robolectric application, used for default preferences, the connectivity service and the
	 * DAO in every test.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * Runs before every test, so each screen starts in English unless a test saves another
	 * language afterwards.
	 */
	@Before
	public void english() {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString("language", "en").commit();
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private static int rows(ListView list) {
		// ListView.getCount includes footer views, so they are subtracted to leave only data rows.
		// A list with no adapter yet counts as zero instead of failing on a null adapter.
		return list.getAdapter() == null ? 0 : list.getCount() - list.getFooterViewsCount();
	}

	private static View row(ListView list, int position) {
		// Asks the adapter for a fresh view instead of reading a laid-out child, so rows that are
		// not on screen can be checked as well.
		return list.getAdapter().getView(position, null, list);
	}

	/** Types the words and sends them with the keyboard, then waits for the answer. */
	private static void send(SearchActivity search, String words) throws Exception {
		final EditText field = (EditText) search.findViewById(R.id.search_edit_view);
		field.setText(words);
		// Goes through the same editor-action path that the keyboard's send key takes.
		field.onEditorAction(EditorInfo.IME_ACTION_SEND);
		// Polls until the field reports enabled, which the tests take as the end of the request.
		Waits.until(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return field.isEnabled();
			}
		});
	}

	/** Scrolls to the footer, as a user does, and waits until the page has been handled. */
	private static void scrollToEnd(final XSearchListView list) throws Exception {
		// Both counts are taken before scrolling, so the last wait can tell either outcome apart:
		// rows were appended, or a toast such as the offline or "Nothing found" message appeared.
		final int toasts = ShadowToast.shownToastCount();
		final int before = rows(list);
		// Selects the last data row; with 20 rows that is index 19, which puts the footer at index
		// 20 next to it.
		list.setSelection(before - 1);
		Waits.until(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The scroll event below is only sent once layout shows the footer as the last
				// visible position, as it would be after a real scroll.
				return list.getLastVisiblePosition() == list.getCount() - 1;
			}
		});
		// Delivers by hand the idle state that a user's scroll reports when it stops.
		list.onScrollStateChanged(list, OnScrollListener.SCROLL_STATE_IDLE);
		Waits.until(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return rows(list) != before || ShadowToast.shownToastCount() != toasts;
			}
		});
	}

	@Test
	public void searchShowsTheMatchingHitsAndEachPageAppendsUntilAnEmptyOneEndsTheLoading() throws Exception {
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
		XSearchListView list = (XSearchListView) search.findViewById(R.id.search_listview);
		send(search, "and");

		// The first page of results for "and" holds 20 rows.
		assertEquals(20, rows(list));
		View text = row(list, 0);
		assertEquals("Capital's new airport terminal handles first flights", text(text, R.id.search_listview_content));
		assertFalse(text(text, R.id.search_listview_time).trim().isEmpty());
		// Row 0 is a text item, so its image is shown and its video-length view is hidden; row 1
		// is a video item, so its length "02:05" is shown.
		assertEquals(View.VISIBLE, text.findViewById(R.id.search_listview_img).getVisibility());
		assertEquals(View.GONE, text.findViewById(R.id.search_item_video_length_view).getVisibility());
		View video = row(list, 1);
		assertEquals("Aid convoy reaches remote villages after landslide", text(video, R.id.search_listview_content));
		assertEquals(View.VISIBLE, video.findViewById(R.id.search_item_video_length_view).getVisibility());
		assertEquals("02:05", text(video, R.id.search_item_video_length));

		// offline, loading more ends at once and skips no page
		ConnectivityManager network = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Kept so the connection can be restored after the offline step.
		NetworkInfo online = network.getActiveNetworkInfo();
		// A null active network is how the offline case is produced.
		shadowOf(network).setActiveNetworkInfo(null);
		scrollToEnd(list);
		assertEquals("please check your network", ShadowToast.getTextOfLatestToast());
		// The footer hint reads "More" again, which shows that loading ended instead of hanging.
		assertEquals("More", text(list, R.id.xlistview_footer_hint_textview));
		shadowOf(network).setActiveNetworkInfo(online);

		scrollToEnd(list);
		// 20 rows plus a second page of 6 gives 26. Row 0 is unchanged, so the page was appended
		// and the offline attempt did not advance the page number.
		assertEquals(26, rows(list));
		assertEquals("Capital's new airport terminal handles first flights", text(row(list, 0), R.id.search_listview_content));

		scrollToEnd(list);
		// The third page is empty: the toast appears, the count stays at 26, and the list and the
		// footer stay usable.
		assertEquals("Nothing found", ShadowToast.getTextOfLatestToast());
		assertEquals(26, rows(list));
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals("More", text(list, R.id.xlistview_footer_hint_textview));
	}

	@Test
	public void anEmptyFieldAndAQueryWithoutHitsGiveTheirToastsAndCancelCloses() throws Exception {
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
		// A blank query is refused with the "Search" toast. A query with no hits hides the whole
		// list.
		send(search, " ");
		assertEquals("Search", ShadowToast.getTextOfLatestToast());

		send(search, "nosuchwordanywhere");
		assertEquals("Nothing found", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, search.findViewById(R.id.search_listview).getVisibility());

		search.findViewById(R.id.search_cancel_btn).performClick();
		assertTrue(search.isFinishing());
	}

	@Test
	public void hitsOpenTheirScreensAndLoadingMoreAfterComingBackKeepsTheFirstPage() throws Exception {
		ActivityController<SearchActivity> controller = Robolectric.buildActivity(SearchActivity.class).setup();
		SearchActivity search = controller.get();
		XSearchListView list = (XSearchListView) search.findViewById(R.id.search_listview);
		send(search, "and");

		// Position 1 is the video row from the first page; its fields reach DetailDataActivity as
		// string extras.
		list.performItemClick(null, 1, 1);
		Intent detail = shadowOf(search).getNextStartedActivity();
		assertEquals(DetailDataActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("ARTIEN1108", detail.getStringExtra("video_id"));
		assertEquals("Aid convoy reaches remote villages after landslide", detail.getStringExtra("title"));
		assertEquals("http://news.example/en/2026/12/11/ARTIEN1108.shtml", detail.getStringExtra("share_url"));
		assertEquals("http://img.newsclient.example/photo/en/artien1108.jpg", detail.getStringExtra("image_url"));
		assertEquals("02:05", detail.getStringExtra("video_length"));
		assertEquals("10", detail.getStringExtra("type"));

		list.performItemClick(null, 0, 0);
		// A text item passes an empty video_length, not a missing extra.
		assertEquals("", shadowOf(search).getNextStartedActivity().getStringExtra("video_length"));

		// Position 7 is a video-clip item, and a clip opens MediaPlay2Activity instead of the
		// detail screen.
		list.performItemClick(null, 7, 7);
		Intent clip = shadowOf(search).getNextStartedActivity();
		assertEquals(MediaPlay2Activity.class.getName(), clip.getComponent().getClassName());
		assertEquals("ARTIEN1003", clip.getStringExtra("video_id"));
		assertEquals("Video: Lantern festival lights up the old town", clip.getStringExtra("title"));
		// Message 1 is sent to the player's handler after the player is destroyed, and the looper
		// runs it; the test fails if handling it throws.
		ActivityController<MediaPlay2Activity> player = Robolectric.buildActivity(MediaPlay2Activity.class, clip).create().destroy();
		player.get().handler.sendEmptyMessage(1);
		shadowOf(Looper.getMainLooper()).idle();

		// Takes the search screen through the lifecycle of leaving and coming back. The next
		// scroll must still load page 2, giving 26 rows with the same first row.
		controller.pause().stop().restart().start().resume();
		scrollToEnd(list);
		assertEquals(26, rows(list));
		assertEquals("Capital's new airport terminal handles first flights", text(row(list, 0), R.id.search_listview_content));
	}

	@Test
	public void collectedArticlesAreListedNewestFirstOpenOnATapAndEditModeDeletesTheMarkedOnes() throws Exception {
		NewsOperationDao dao = new NewsOperationDao(context);
		// ARTIEN1002 is saved before ARTIEN1004, so newest-first order puts ARTIEN1004 at the top.
		dao.addCollect("Watch: Storm surge tests new flood barriers", "http://img.newsclient.example/photo/en/artien1002.jpg",
				"ARTIEN1002", "http://news.example/en/2026/12/11/ARTIEN1002.shtml", "5", "00:01:07");
		dao.addCollect("Parliament passes revised data protection law", "", "ARTIEN1004",
				"http://news.example/en/2026/12/12/ARTIEN1004.shtml", "2", "");
		SaveActivity saved = Robolectric.buildActivity(SaveActivity.class).setup().get();
		final ListView list = (ListView) saved.findViewById(R.id.save_listview);
		// Child views only exist after layout, so the test waits for both rows before reading
		// them.
		Waits.until(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getChildCount() == 2;
			}
		});
		View newest = list.getChildAt(0);
		assertEquals("Parliament passes revised data protection law", text(newest, R.id.text));
		// An empty image URL hides the row's image. The stored length "00:01:07" is shown as
		// "01:07".
		assertEquals(View.GONE, newest.findViewById(R.id.item_iv).getVisibility());
		assertEquals("01:07", text(list.getChildAt(1), R.id.item_video_length));

		// Outside edit mode, a tap opens the article with its id, title and share URL.
		list.performItemClick(newest, 0, 0);
		Intent detail = shadowOf(saved).getNextStartedActivity();
		assertEquals(DetailDataActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("ARTIEN1004", detail.getStringExtra("video_id"));
		assertEquals("Parliament passes revised data protection law", detail.getStringExtra("title"));
		assertEquals("http://news.example/en/2026/12/12/ARTIEN1004.shtml", detail.getStringExtra("share_url"));

		// The right title button switches to edit mode and shows the done button; the rows are
		// then laid out again with their checkboxes.
		saved.findViewById(R.id.title_right_live).performClick();
		assertEquals(View.VISIBLE, saved.findViewById(R.id.title_right_done).getVisibility());
		Waits.until(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getChildCount() == 2 && list.getChildAt(1).findViewById(R.id.save_listview_box).isShown();
			}
		});
		View older = list.getChildAt(1);
		// In edit mode, a tap marks the row instead of opening it; the checkbox drawable is
		// checked through its resource id.
		list.performItemClick(older, 1, 1);
		ImageView box = (ImageView) older.findViewById(R.id.save_listview_box);
		assertEquals(R.drawable.menu_channel_listview_checkbox_selected, shadowOf(box.getDrawable()).getCreatedFromResId());
		// Done deletes only the marked article from the database and the adapter, then shows the
		// edit button again.
		saved.findViewById(R.id.title_right_done).performClick();

		assertFalse(dao.findCollect("ARTIEN1002"));
		assertTrue(dao.findCollect("ARTIEN1004"));
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(View.VISIBLE, saved.findViewById(R.id.title_right_live).getVisibility());
	}

	@Test
	public void arabicSearchesInArabicAndSwapsTheSavedTitleButtons() throws Exception {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString("language", "ar").commit();
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
		XSearchListView list = (XSearchListView) search.findViewById(R.id.search_listview);
		send(search, "جنيف");
		// The Arabic query has exactly one hit.
		assertEquals(1, rows(list));
		assertEquals("قمة جنيف تتفق على إطار لتمويل المناخ", text(row(list, 0), R.id.search_listview_content));

		new NewsOperationDao(context).addCollect("قمة جنيف", "", "ARTIAR1001", "", "2", "");
		SaveActivity saved = Robolectric.buildActivity(SaveActivity.class).setup().get();
		final ListView savedList = (ListView) saved.findViewById(R.id.save_listview);
		Waits.until(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return savedList.getChildCount() == 1;
			}
		});
		// With Arabic the title buttons are swapped: the left one enters edit mode, shows the
		// order button and the row checkboxes, and the right one closes the screen.
		saved.findViewById(R.id.title_left_back).performClick();
		assertEquals(View.VISIBLE, saved.findViewById(R.id.title_left_order).getVisibility());
		assertEquals(View.VISIBLE, row(savedList, 0).findViewById(R.id.save_listview_box).getVisibility());
		saved.findViewById(R.id.title_right_live).performClick();
		assertTrue(saved.isFinishing());
	}

	@Test
	public void theTestScreenAddsItsRowAndShowListShowsThem() throws Exception {
		NewBDTestActivity test = Robolectric.buildActivity(NewBDTestActivity.class).setup().get();
		// Each button is clicked once in order after add; afterwards the table still holds a row
		// with the values checked below.
		test.findViewById(R.id.bu_add).performClick();
		for (int id : new int[] { R.id.bu_update, R.id.bu_delete, R.id.bu_find, R.id.bu_findAll }) {
			test.findViewById(id).performClick();
		}
		// Reads the table through the DAO's helper directly, so the check does not depend on the
		// DAO's own queries.
		Cursor rows = new NewsOperationDao(context).helper.getReadableDatabase()
				.rawQuery("select title,url,videoLength from topories_item", null);
		assertTrue(rows.moveToNext());
		assertEquals("nihao 23r3rqwe 10000", rows.getString(0) + " " + rows.getString(1) + " " + rows.getString(2));
		rows.close();

		// Show-list starts NewsTextShowListActivity with a one-element serializable "ListPersons"
		// list, and that screen renders it as one row.
		test.findViewById(R.id.bu_show_list).performClick();
		Intent show = shadowOf(test).getNextStartedActivity();
		assertEquals(NewsTextShowListActivity.class.getName(), show.getComponent().getClassName());
		assertEquals(1, ((List<NewsInfoBean>) show.getSerializableExtra("ListPersons")).size());
		NewsTextShowListActivity list = Robolectric.buildActivity(NewsTextShowListActivity.class, show).setup().get();
		ListView lv = (ListView) list.findViewById(R.id.lv_show_list);
		assertEquals(1, lv.getAdapter().getCount());
		assertEquals("10000011 nihao", text(lv.getAdapter().getView(0, null, lv), R.id.tv_list_content));
	}
}

/*
 * Exercises the article screens: DetailDataActivity, DetailDataActivityTest, and the two pagers
 * SlideFragmentActivity and SlideTopFragmentActivity. Each test gets rows from world() or from the
 * top channel, both fetched through HttpApi and parsed. It hands them to a screen through the same
 * extras the home screen uses (open). It then waits until the screen's pb_bar is gone or the
 * screen finishes. The @Before step puts font size 20 in both the "fontsize" preferences and
 * FontSize, and every size assertion counts from that value. Collect results are read back through
 * NewsOperationDao.
 */
package com.cn.calnotec.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import cn.ixtato.player.entity.VideoInfo;

import com.cn.calnotec.R;
import com.cn.calnotec.Waits;
import com.cn.calnotec.db.dao.NewsOperationDao;
import com.cn.calnotec.domain.ChannelsItem;
import com.cn.calnotec.domain.ChannelsItemList;
import com.cn.calnotec.domain.ChannelsPic;
import com.cn.calnotec.domain.FontSize;
import com.cn.calnotec.domain.SaveBean;
import com.cn.calnotec.http.HttpApi;
import com.cn.calnotec.parser.ParserChannelsItem;
import com.cn.calnotec.parser.ParserChannelsList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ArticleScreensTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void storeTheFontSizeAsTheSplashDoes() {
		// Both stores are set because a screen may read either; the pinch test expects its limits
		// of 30 and 15 to be reached from this start of 20.
		context.getSharedPreferences("fontsize", Context.MODE_PRIVATE).edit().putInt("size", 20).commit();
		FontSize.getIntence().setFontS(20);
	}

	/** The World channel's list, as its home screen page gets it. */
	static ChannelsItem world() {
		// Parses the same list URL the home screen's World page uses, so row indexes here match
		// the rows a user would tap.
		return ParserChannelsItem.getChannelsItem(HttpApi.sendDataByHttpClientGet(
				"http://api.newsclient.example/list.php?lang=en&channel=world&page=1&pageSize=10"));
	}

	/** The extras the home screen gives a detail screen for a row. */
	static Intent open(Class<?> screen, ChannelsItemList a) {
		// video_id is the key the screens load the article by; video_length is left empty as for a
		// plain article row.
		return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("channelName", "World")
				.putExtra("video_id", a.getId()).putExtra("title", a.getTitle()).putExtra("type", a.getDatatype())
				.putExtra("image_url", a.getPicurl()).putExtra("share_url", a.getUrl()).putExtra("video_length", "");
	}

	/** A detail screen once its article has come, or once it has closed. */
	static <T extends Activity> T loaded(Class<T> screen, Intent intent) throws Exception {
		final T detail = Robolectric.buildActivity(screen, intent).setup().get();
		// Unblocks on either outcome: pb_bar GONE once the article is shown, or isFinishing when
		// the id had no article; otherwise Waits.until fails after its tries.
		Waits.until(() -> detail.findViewById(R.id.pb_bar).getVisibility() == View.GONE || detail.isFinishing());
		return detail;
	}

	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private static float sp(View parent, int id) {
		// Divides the pixel size by scaledDensity, so an assertion of 20 means 20 sp at whatever
		// density the test runs.
		return ((TextView) parent.findViewById(id)).getTextSize() / parent.getResources().getDisplayMetrics().scaledDensity;
	}

	private static int icon(View parent, int id) {
		// Compares the collect button by the drawable resource its image was created from, which
		// is how the pressed and normal icons are told apart.
		return shadowOf(((ImageView) parent.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/** Two fingers on view, the second moved along x in steps. */
	private static void pinch(View view, int from, int to) {
		// Steps the second finger by 20 toward to; 100 to 1500 makes 71 moves, and to is reached
		// exactly only when the distance is a multiple of 20.
		for (int x = from; from < to ? x <= to : x >= to; x += from < to ? 20 : -20) {
			view.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_MOVE, x));
		}
		// The pointer index (1) is packed into the action's pointer bits with
		// ACTION_POINTER_INDEX_SHIFT, so this lifts the second finger and ends the gesture.
		view.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), to));
	}

	private static MotionEvent twoFingers(int action, float x) {
		// Pointer 0 keeps the default id 0 and sits at (10, 10); only pointer 1's x changes, so
		// the spread between the fingers is x minus 10.
		MotionEvent.PointerProperties[] p = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
		MotionEvent.PointerCoords[] c = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
		p[1].id = 1;
		c[0].x = c[0].y = c[1].y = 10;
		c[1].x = x;
		return MotionEvent.obtain(0, 0, action, 2, p, c, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	@Test
	public void theDetailScreenShowsTheArticleKeepingTheTextBetweenTwoImagesAndClosesForAnUnknownId() throws Exception {
		// Row 1 of the World list is the strike article the assertions below name.
		ChannelsItemList a = world().getList().get(1);
		DetailDataActivity detail = loaded(DetailDataActivity.class, open(DetailDataActivity.class, a));
		View screen = detail.getWindow().getDecorView();

		assertEquals("World", text(screen, R.id.title_cen_text));
		assertEquals("Port workers end week-long strike after pay deal", text(screen, R.id.data_title_text));
		assertEquals("News Desk", text(screen, R.id.data_editor_text));
		assertEquals("2026-12-11 13:07:00", text(screen, R.id.data_time_text));
		String content = text(screen, R.id.data_content_text);
		// The text on both sides of the article's images must survive, and no image caption text
		// marked by "Photo" may leak into it.
		assertTrue(content, content.contains("pay offer.") && content.contains("The strike had left more than forty")
				&& content.contains("Port managers said") && !content.contains("Photo"));
		assertEquals(20, sp(screen, R.id.data_content_text), 0.01);
		assertEquals(20, sp(screen, R.id.data_time_text), 0.01);
		// The header image's width is set from the width the activity measured for the screen.
		assertEquals(detail.displayWidth, detail.findViewById(R.id.data_image).getLayoutParams().width);
		assertEquals(View.GONE, detail.findViewById(R.id.deta_palyer_image).getVisibility());
		assertTrue(detail.findViewById(R.id.title_right_share).isEnabled() && detail.findViewById(R.id.title_right_collect).isEnabled());

		// The same row with an id that has no article makes the screen finish, which loaded
		// reports through isFinishing.
		assertTrue(loaded(DetailDataActivity.class, open(DetailDataActivity.class, a).putExtra("video_id", "ARTIEN0000")).isFinishing());
	}

	@Test
	public void collectStoresTheArticleAReopenedScreenShowsItAndASecondTapRemovesIt() throws Exception {
		ChannelsItemList a = world().getList().get(1);
		NewsOperationDao dao = new NewsOperationDao(context);
		DetailDataActivity detail = loaded(DetailDataActivity.class, open(DetailDataActivity.class, a));
		// The first tap on an uncollected article saves it, changes the icon and shows the saved
		// toast.
		detail.findViewById(R.id.title_right_collect).performClick();

		assertEquals("Saved to your articles", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.title_collect_pressed, icon(detail.getWindow().getDecorView(), R.id.title_right_collect));
		SaveBean saved = dao.findAllSave().getFirst();
		// The four stored fields are joined with | in one assertion, so a mismatch shows all of
		// them at once.
		assertEquals("ARTIEN1103|" + a.getTitle() + "|" + a.getPicurl() + "|" + a.getUrl(),
				saved.getVoideoId() + "|" + saved.getTitle() + "|" + saved.getImageUrl() + "|" + saved.getShareUrl());

		// A new screen for the same id reads the stored collect state and starts with the pressed
		// icon; a tap there removes the row again.
		DetailDataActivity again = loaded(DetailDataActivity.class, open(DetailDataActivity.class, a));
		assertEquals(R.drawable.title_collect_pressed, icon(again.getWindow().getDecorView(), R.id.title_right_collect));
		again.findViewById(R.id.title_right_collect).performClick();
		assertEquals("Removed from your articles", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.title_collect_normal, icon(again.getWindow().getDecorView(), R.id.title_right_collect));
		assertEquals(0, dao.findAllSave().size());
	}

	@Test
	public void twoFingersOnTheTextResizeItWithinTheLimitsAndSaveTheSize() throws Exception {
		DetailDataActivity detail = loaded(DetailDataActivity.class, open(DetailDataActivity.class, world().getList().get(0)));
		View screen = detail.getWindow().getDecorView();
		View content = detail.findViewById(R.id.data_content_text);

		// The spread goes far past any limit, so the size stops at 30 and that value is written to
		// the fontsize preference; the reverse pinch stops at 15.
		pinch(content, 100, 1500);
		assertEquals(30, context.getSharedPreferences("fontsize", Context.MODE_PRIVATE).getInt("size", 0));
		assertEquals(30, sp(screen, R.id.data_content_text), 0.01);
		// The editor and time fields follow the content text, so one gesture resizes the whole
		// article.
		assertEquals(30, sp(screen, R.id.data_editor_text), 0.01);
		pinch(content, 1500, 100);
		assertEquals(15, context.getSharedPreferences("fontsize", Context.MODE_PRIVATE).getInt("size", 0));
		assertEquals(15, sp(screen, R.id.data_time_text), 0.01);
	}

	@Test
	public void theListPagerOpensAtTheTappedRowAndAfterASwipeCollectActsOnTheShownArticle() throws Exception {
		ChannelsItem world = world();
		final SlideFragmentActivity slide = Robolectric.buildActivity(SlideFragmentActivity.class,
				new Intent(context, SlideFragmentActivity.class).putExtra("channel_item", world).putExtra("channelName", "World")
						.putExtra("position", "0")).setup().get();
		ViewPager pager = (ViewPager) slide.findViewById(R.id.mViewPager);
		assertEquals(0, pager.getCurrentItem());
		// a pager keeping fewer pages destroys page 0's view, and page 2's while its article comes;
		// a page made anew shows its article
		pager.setOffscreenPageLimit(1);
		pager.setCurrentItem(2, false);
		pager.setCurrentItem(4, false);
		// Waiting for page 4 to load gives page 2's answer time to arrive after its view is gone.
		shownPage(slide, 4);
		pager.setCurrentItem(0, false);
		// Page 0's view has been made anew, and it still shows its article's time.
		assertEquals("2026-12-11 17:58:00", text(shownPage(slide, 0), R.id.data_time_text));

		// A smooth scroll this time; the title bar's buttons then act on page 1.
		pager.setCurrentItem(1);
		View page = shownPage(slide, 1);
		assertEquals("Port workers end week-long strike after pay deal", text(page, R.id.data_title_text));
		assertTrue(text(page, R.id.data_content_text).contains("The strike had left"));
		// Collect acts on the article now shown (id 1103), not on the row the pager opened at
		// (1102).
		slide.findViewById(R.id.title_right_collect).performClick();
		NewsOperationDao dao = new NewsOperationDao(context);
		assertTrue(dao.findCollect("ARTIEN1103"));
		assertFalse(dao.findCollect("ARTIEN1102"));
		pager.setCurrentItem(0);
		// Going back to page 0 turns the icon to that article's uncollected state.
		assertEquals(R.drawable.title_collect_normal, icon(slide.getWindow().getDecorView(), R.id.title_right_collect));

		slide.findViewById(R.id.title_left_back).performClick();
		assertTrue(slide.isFinishing());

		// left before the answer for an unknown article comes
		world.getList().get(1).setId("ARTIEN0000");
		ActivityController<SlideFragmentActivity> left = Robolectric.buildActivity(SlideFragmentActivity.class,
				new Intent(context, SlideFragmentActivity.class).putExtra("channel_item", world).putExtra("channelName", "World")
						.putExtra("position", "0")).setup();
		((ViewPager) left.get().findViewById(R.id.mViewPager)).setCurrentItem(1);
		// Destroying before the unknown id's answer is handled, then sleeping and idling, delivers
		// that answer to a destroyed screen; the test passes as long as handling it throws
		// nothing.
		left.pause().stop().destroy();
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void theTopPagerOpensAtTheTappedRowAndAVideoArticlesImageStartsThePlayer() throws Exception {
		// Top Stories rows come from the channel JSON, not from a list URL, and are passed as a
		// ChannelsPic.
		ChannelsPic top = ParserChannelsList.getChannelsPic(HttpApi.sendDataByHttpClientGet("http://app.newsclient.example/channel/en/top.json"));
		ActivityController<SlideTopFragmentActivity> controller = Robolectric.buildActivity(SlideTopFragmentActivity.class,
				new Intent(context, SlideTopFragmentActivity.class).putExtra("channel_item", top).putExtra("channelName", "Top Stories")
						.putExtra("position", "2")).setup();
		SlideTopFragmentActivity slide = controller.get();
		// The position extra is a string; "2" makes the pager open at item 2.
		assertEquals(2, ((ViewPager) slide.findViewById(R.id.mViewPager)).getCurrentItem());
		View page = shownPage(slide, 2);

		assertEquals("Watch: Storm surge tests new flood barriers", text(page, R.id.data_title_text));
		assertEquals("CCTV.com", text(page, R.id.data_editor_text));
		assertEquals(View.VISIBLE, page.findViewById(R.id.deta_palyer_image).getVisibility());
		// On a video article the image starts MediaPlay2Activity with a VideoInfo holding the
		// article's id, flag 100 and title.
		page.findViewById(R.id.data_image).performClick();
		Intent play = shadowOf(slide).getNextStartedActivity();
		assertEquals(MediaPlay2Activity.class.getName(), play.getComponent().getClassName());
		VideoInfo video = (VideoInfo) play.getSerializableExtra(VideoInfo.class.getName());
		assertEquals("VIDEEN1002 100 Watch: Storm surge tests new flood barriers", video.getVid() + " " + video.getFlag() + " " + video.getTitle());

		// made anew by the system as on a rotation; then a pager keeping fewer pages makes page 2's view anew
		slide = controller.recreate().get();
		assertEquals("Watch: Storm surge tests new flood barriers", text(shownPage(slide, 2), R.id.data_title_text));
		ViewPager pager = (ViewPager) slide.findViewById(R.id.mViewPager);
		// Going to page 0 and back with one offscreen page destroys page 2's view after the
		// recreate, and the new view must load the same article.
		pager.setOffscreenPageLimit(1);
		pager.setCurrentItem(0, false);
		pager.setCurrentItem(2, false);
		assertEquals("Watch: Storm surge tests new flood barriers", text(shownPage(slide, 2), R.id.data_title_text));
	}

	/** The pager's page at position once its article has loaded. */
	private static View shownPage(final FragmentActivity slide, int position) throws Exception {
		// The FragmentPagerAdapter tag for the page at this position in mViewPager.
		final String tag = "android:switcher:" + R.id.mViewPager + ":" + position;
		Waits.until(() -> {
			Fragment f = slide.getSupportFragmentManager().findFragmentByTag(tag);
			// A page counts as shown only when its fragment exists, has a view, and its pb_bar is
			// gone.
			return f != null && f.getView() != null && f.getView().findViewById(R.id.pb_bar).getVisibility() == View.GONE;
		});
		return slide.getSupportFragmentManager().findFragmentByTag(tag).getView();
	}

	@Test
	public void theDetailTestScreenShowsItsArticleAtTheStoredSize() throws Exception {
		// A first instance is only created and given a single ACTION_DOWN before the checked one
		// is built; nothing is read back from it.
		Robolectric.buildActivity(DetailDataActivityTest.class, open(DetailDataActivityTest.class, world().getList().get(1))).create().get()
				.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		DetailDataActivityTest test = loaded(DetailDataActivityTest.class, open(DetailDataActivityTest.class, world().getList().get(1)));
		View screen = test.getWindow().getDecorView();

		assertEquals("2026-12-11 13:07:00", text(screen, R.id.data_time_text));
		assertTrue(text(screen, R.id.data_content_text).contains("The strike had left"));
		assertEquals(20, sp(screen, R.id.data_content_text), 0.01);
		assertEquals(20, sp(screen, R.id.data_editor_text), 0.01);
		test.findViewById(R.id.title_right_collect).performClick();
		assertTrue(new NewsOperationDao(context).findCollect("ARTIEN1103"));

		// Pointer 1 goes down at x 200, moves to 600 in steps of 20 and lifts, and then the first
		// finger lifts.
		test.onTouchEvent(twoFingers(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 200));
		for (int x = 220; x <= 600; x += 20) {
			test.onTouchEvent(twoFingers(MotionEvent.ACTION_MOVE, x));
		}
		test.onTouchEvent(twoFingers(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 600));
		test.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
		shadowOf(Looper.getMainLooper()).idle();
		// getTextSize is in pixels here, unlike sp() above, so the expected value counts from the
		// 20 px shown.
		assertEquals("one step up from the 20 px shown", 29, ((TextView) test.findViewById(R.id.data_content_text)).getTextSize(), 0.01);
	}
}

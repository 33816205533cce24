/*
 * Tests for sharing: from an article's detail screen through the platform chooser and the
 * text-editor dialog to what reaches the share platform, plus the accounts page and the share test
 * screen. The send helper clicks the editor's positive button, then runs the main looper one task
 * at a time. After each task it scans the "ShareSDK" log tag for a line containing " share ",
 * which lets the test read the in-progress notification before the outcome arrives. Article data
 * and screen opening come from ArticleScreensTest helpers.
 */
package com.cn.calnotec.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ListView;

import org.robolectric.RuntimeEnvironment;

import com.cn.calnotec.R;
import com.cn.calnotec.domain.ChannelsItemList;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SharingTest {
	private final Context context = RuntimeEnvironment.getApplication();

	/** Sends the editor's text, running the main looper only until it has reached the platform: what it got. */
	private String send(AlertDialog editor) {
		editor.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Running single tasks instead of idling stops right after the share call is logged; after
		// 50 tasks with no such line the result is null.
		for (int i = 0; i < 50; i++) {
			shadowOf(Looper.getMainLooper()).runOneTask();
			for (ShadowLog.LogItem log : ShadowLog.getLogsForTag("ShareSDK")) {
				if (log.msg.contains(" share ")) {
					return log.msg;
				}
			}
		}
		return null;
	}

	private String notificationText() {
		List<Notification> all = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
		// Only the first notification is read. The first test expects its text to move from
		// "Sharing…" to "Sharing failed", so the outcome reuses that same slot.
		return all.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString();
	}

	@Test
	public void sharingAnArticleListsThePlatformsHandsThePickedOneItsTextAndUrlAndNotifiesTheOutcome() throws Exception {
		// Takes the second article of the world list and opens it with its data loaded.
		ChannelsItemList a = ArticleScreensTest.world().getList().get(1);
		DetailDataActivity detail = ArticleScreensTest.loaded(DetailDataActivity.class, ArticleScreensTest.open(DetailDataActivity.class, a));
		detail.findViewById(R.id.title_right_share).performClick();

		ShadowAlertDialog list = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("Share to", list.getTitle());
		// Seven platforms in this order, so item 2 is WechatMoments.
		assertEquals("[SinaWeibo, Wechat, WechatMoments, Facebook, Twitter, Email, VKontakte]", Arrays.toString(list.getItems()));
		list.clickOnItem(2);
		AlertDialog editor = ShadowAlertDialog.getLatestAlertDialog();
		// The editor is prefilled with the title and the URL on separate lines.
		assertEquals(a.getTitle() + "\n" + a.getUrl(), ((EditText) shadowOf(editor).getView()).getText().toString());
		// The logged line lists every field handed to the platform. The image path is the
		// article's image file name inside the cache directory, and comment, site and siteUrl stay
		// null.
		assertEquals("WechatMoments share title=" + a.getTitle() + ", titleUrl=" + a.getUrl() + ", text=" + a.getTitle() + "\n"
				+ a.getUrl() + ", imagePath=" + context.getCacheDir() + "/artien1103.jpg, url=" + a.getUrl()
				+ ", comment=null, site=null, siteUrl=null", send(editor));
		assertEquals("Sharing…", notificationText());
		// Running the rest of the queue delivers the outcome, which replaces the in-progress text.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Sharing failed", notificationText());
	}

	@Test
	public void theAccountsPageListsThePlatformsAndATapEndsInNotYetAuthorized() throws Exception {
		AuthPage page = Robolectric.buildActivity(AuthPage.class).setup().get();
		ListView plats = (ListView) page.findViewById(R.id.lvPlats);
		assertEquals("Sharing", ArticleScreensTest.text(page.getWindow().getDecorView(), R.id.title_cen_text));
		// The accounts page lists seven platforms; row 3 is Facebook, and it starts unchecked.
		assertEquals(7, plats.getAdapter().getCount());
		View row = plats.getAdapter().getView(3, null, plats);
		CheckedTextView name = (CheckedTextView) row.findViewById(R.id.ctvName);
		assertEquals("Facebook", name.getText().toString());
		assertFalse(name.isChecked());

		// A tap on a platform that is not authorized ends in the "Not signed in yet" toast once
		// the looper runs.
		plats.performItemClick(row, 3, 3);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Not signed in yet", ShadowToast.getTextOfLatestToast());
		page.findViewById(R.id.title_left_back).performClick();
		assertTrue(page.isFinishing());

		// With Arabic the back button is hidden and the right title button closes the page
		// instead.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString("language", "ar").commit();
		AuthPage ar = Robolectric.buildActivity(AuthPage.class).setup().get();
		assertEquals(View.GONE, ar.findViewById(R.id.title_left_back).getVisibility());
		ar.findViewById(R.id.title_right_live).performClick();
		assertTrue(ar.isFinishing());
	}

	@Test
	public void theShareScreenSharesItsTextAndOpensTheAccountsPage() throws Exception {
		ShareActivity share = Robolectric.buildActivity(ShareActivity.class).setup().get();
		// This button starts no activity.
		share.findViewById(R.id.bu_settingandcal).performClick();
		assertNull(shadowOf(share).getNextStartedActivity());

		share.findViewById(R.id.bu_share).performClick();
		// Item 5 of the chooser is Email; the assertion message carries the logged line if the
		// prefix differs.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(5);
		String sent = send(ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(sent, sent.startsWith("Email share title=Share, titleUrl=http://news.example, text=我是分享文本"));
		share.findViewById(R.id.bu_auzi).performClick();
		assertEquals(AuthPage.class.getName(), shadowOf(share).getNextStartedActivity().getComponent().getClassName());
	}
}

/*
 * Drives the app from its launcher entry to the home screen under Robolectric and prints what each
 * screen shows, asserting nothing. It asks the package manager which activity answers a
 * MAIN/LAUNCHER intent for the package and builds that activity. Waits.nextStarted then hands over
 * the intent it starts, and MainProActivity is built from that intent. The run then waits until
 * the first pager page has an adapter on one of its two lists and prints that page's rows. The
 * helpers cast views without checks, so a missing view or one that is not a TextView ends the run
 * with an exception.
 */
package com.cn.calnotec;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cn.calnotec.activity.MainProActivity;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start command (mvn -Pstart test): starts the app's launcher as a user does, follows
 * it to the home screen and prints what each screen shows. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.cn.calnotec");
		// get(0) takes the first match, so a package with no launcher activity throws here.
		ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0).get(0);
		// An explicit component makes the built activity receive the same intent the launcher
		// would send.
		launch.setClassName("com.cn.calnotec", launcher.activityInfo.name);
		@SuppressWarnings("unchecked")
		Class<? extends Activity> splashClass = (Class<? extends Activity>) Class.forName(launcher.activityInfo.name);
		Activity splash = Robolectric.buildActivity(splashClass, launch).setup().get();
		System.out.println("== " + splash.getClass().getSimpleName());
		System.out.println("version: " + text(splash.findViewById(R.id.splash_version)));

		// The splash moves on by starting another activity; nextStarted runs the main looper until
		// one is recorded, so the home screen gets the splash's extras.
		Intent next = Waits.nextStarted(splash);
		final MainProActivity main = (MainProActivity) Robolectric.buildActivity(MainProActivity.class, next).setup().get();
		System.out.println("== " + main.getClass().getSimpleName());
		System.out.println("title bar: " + shown(main.findViewById(R.id.title_left_order), "[Menu]") + " | " + text(main.findViewById(R.id.title_cen_text))
				+ " | " + shown(main.findViewById(R.id.title_right_live), "[Live]"));
		System.out.println("breaking bar: " + (main.findViewById(R.id.big_back).isShown() ? text(main.findViewById(R.id.breaking_news)) : "(hidden)"));

		// This is the tag FragmentPagerAdapter gives a page ("android:switcher:<pager
		// id>:<position>"), so position 0 finds the first tab's fragment without going through the
		// adapter.
		final Fragment first = main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.mViewPager + ":0");
		Waits.until(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// A page fills either list or list_other, depending on its kind; the wait ends
				// once whichever one it uses has an adapter.
				return first.getView() != null && (list(first, R.id.list).getAdapter() != null || list(first, R.id.list_other).getAdapter() != null);
			}
		});
		ListView list = list(first, R.id.list).getAdapter() != null ? list(first, R.id.list) : list(first, R.id.list_other);
		System.out.println("first tab's rows:");
		// Skips the first and last adapter positions, which hold the list's header and footer;
		// with a count of 11 it prints positions 1 through 9.
		for (int i = 1; i < list.getAdapter().getCount() - 1; i++) {
			View row = list.getAdapter().getView(i, null, list);
			View big = row.findViewById(R.id.big_text);
			// Rows that have big_text are picture rows; the others print their title and their
			// second text field.
			System.out.println(big != null ? "  [picture] " + text(big) : "  " + text(row.findViewById(R.id.text)) + "  (" + text(row.findViewById(R.id.text1)) + ")");
		}
	}

	private static ListView list(Fragment page, int id) {
		return (ListView) page.getView().findViewById(id);
	}

	private static String text(View view) {
		return ((TextView) view).getText().toString();
	}

	/**
	 * Gives the label only for a button that is on screen, so hidden title buttons leave an empty
	 * slot.
	 */
	private static String shown(View button, String name) {
		return button.isShown() ? name : "";
	}
}

package com.cn.calnotec;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * The app's work runs on pool threads and comes back through Handlers: these run the main looper
 * until the result shows.
 */
public class Waits {

	public static void until(Callable<Boolean> done) throws Exception {
		// 300 rounds of 30 ms sleep give pool threads at least 9 s of real time before the wait
		// fails.
		for (int i = 0; i < 300; i++) {
			// Moving the looper clock forward also runs posts delayed by up to 20 ms, not just
			// those already due.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (done.call()) {
				return;
			}
			// Idling only moves the looper's clock, so this sleep is what lets pool threads
			// progress in real time.
			Thread.sleep(30);
		}
		fail("timed out");
	}

	/**
	 * Waits without running the main looper until done, and a moment more, so that what a pool
	 * thread posts right after stays queued.
	 */
	public static void untilPosted(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 300 && !done.call(); i++) {
			Thread.sleep(30);
		}
		Thread.sleep(100);
	}

	/** The next activity that the given one starts. */
	public static Intent nextStarted(final Activity activity) throws Exception {
		until(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return shadowOf(activity).peekNextStartedActivity() != null;
			}
		});
		// peek leaves the intent queued and get removes it, so a later call waits for the activity
		// started after this one.
		return shadowOf(activity).getNextStartedActivity();
	}
}

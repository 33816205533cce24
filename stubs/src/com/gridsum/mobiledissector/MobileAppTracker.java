// Stand-in for an outside analytics SDK's MobileAppTracker (no registry serves it): logs what it is given.
package com.gridsum.mobiledissector;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Nothing is sent anywhere; each call is written to the log. Timed events get an id from
 * beginEvent, and endEvent logs how long the event with that id lasted.
 */
public class MobileAppTracker {
	private static final String TAG = "MobileAppTracker";
	private static int lastEventId;
	private static Map<Integer, String> eventNames = new HashMap<Integer, String>();
	private static Map<Integer, Long> eventStarts = new HashMap<Integer, Long>();

	public static void initialize(Context context) {
		Log.d(TAG, "initialize " + context.getClass().getName());
	}

	public static void setDebug(boolean isDebug) {
		Log.d(TAG, "setDebug " + isDebug);
	}

	public static void onResume(Context context) {
		Log.d(TAG, "onResume " + context.getClass().getName());
	}

	public static void onPause(Context context) {
		Log.d(TAG, "onPause " + context.getClass().getName());
	}

	public static void trackEvent(String category, String action, String label, int value,
			Context context) {
		Log.d(TAG, "trackEvent " + category + " / " + action + " / " + label + " / " + value);
	}

	public static void trackError(Throwable error, Context context) {
		Log.e(TAG, "trackError", error);
	}

	/** Starts a timed event and returns its id for endEvent. */
	public static synchronized int beginEvent(String name, Context context) {
		int id = ++lastEventId;
		eventNames.put(id, name);
		eventStarts.put(id, SystemClock.elapsedRealtime());
		Log.d(TAG, "beginEvent " + id + " " + name);
		return id;
	}

	/** Ends the event begun under id; an unknown id is only logged. */
	public static synchronized void endEvent(int id, Context context) {
		String name = eventNames.remove(id);
		Long start = eventStarts.remove(id);
		if (name == null) {
			Log.d(TAG, "endEvent " + id + ": no such event");
		} else {
			Log.d(TAG, "endEvent " + id + " " + name + " after "
					+ (SystemClock.elapsedRealtime() - start) + " ms");
		}
	}
}

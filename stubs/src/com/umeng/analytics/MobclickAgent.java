// Stand-in for an outside analytics SDK's MobclickAgent (no registry serves it): logs what it is given.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

/**
 * Nothing is sent anywhere; each call is written to the log.
 */
public class MobclickAgent {
	private static final String TAG = "MobclickAgent";

	/**
	 * The real SDK fetches online parameters; this stub only logs.
	 */
	public static void updateOnlineConfig(Context context) {
		Log.d(TAG, "updateOnlineConfig " + context.getClass().getName());
	}

	public static void onResume(Context context) {
		Log.d(TAG, "onResume " + context.getClass().getName());
	}

	public static void onPause(Context context) {
		Log.d(TAG, "onPause " + context.getClass().getName());
	}
}

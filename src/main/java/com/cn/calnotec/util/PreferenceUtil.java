/*
 * Keeps one static handle to the default shared preferences, so that strings can be read and
 * written by key from anywhere.
 */
package com.cn.calnotec.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Settings kept for the whole app, such as the chosen "language".
 */
public class PreferenceUtil {
	private static SharedPreferences preferences;

	/**
	 * Must run before getString or commitString; until it does, preferences is null and both would
	 * throw.
	 */
	public static void init(Context context) {
		preferences = PreferenceManager.getDefaultSharedPreferences(context);
	}

	public static String getString(String key, String defValue) {
		return preferences.getString(key, defValue);
	}

	public static void commitString(String key, String value) {
		// commit writes to disk synchronously on the calling thread.
		preferences.edit().putString(key, value).commit();
	}
}

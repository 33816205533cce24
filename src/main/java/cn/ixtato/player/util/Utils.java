package cn.ixtato.player.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import cn.ixtato.player.engine.Const;

import java.io.File;
import java.util.Random;

/**
 * Small helpers of the player: system version, cache folder, screen size, number parsing,
 * network state and random numbers.
 */
public class Utils {

	private static final Random RANDOM = new Random();

	private Utils() {
	}

	/** API level of the system. */
	public static int systemVersions() {
		return Build.VERSION.SDK_INT;
	}

	/** The player's cache folder on external storage, or null when there is none. */
	public static String getCachePath(Context context) {
		File dir = context.getExternalCacheDir();
		if (dir == null) {
			return null;
		}
		File cache = new File(dir, Const.CACHE_PATH_NAME);
		// Checks existence first, because mkdirs returns false for a folder that is already there.
		if (!cache.exists() && !cache.mkdirs()) {
			return null;
		}
		return cache.getAbsolutePath();
	}

	public static int screenWidth(Context context) {
		// Pixels in the current orientation, so width and height swap on rotation.
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int screenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/** The number in str, or 0 when it is null or not a number. */
	public static int strToInt(String str) {
		if (str == null) {
			return 0;
		}
		try {
			// Trimmed, so "8080\n" parses. Decimals and values beyond int range give 0.
			return Integer.parseInt(str.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** True when a network is connected. */
	public static boolean isNetConneted(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Needs the ACCESS_NETWORK_STATE permission.
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** A random positive number, e.g. for the ad request's {random} cache-buster. */
	public static long generateRandom() {
		// The unsigned shift clears the sign bit. The modulo then keeps at most ten digits, 0 to
		// 9999999999.
		return (RANDOM.nextLong() >>> 1) % 10000000000L;
	}
}

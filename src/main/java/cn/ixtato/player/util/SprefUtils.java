package cn.ixtato.player.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The player's own preferences ("player_config"): cached ad list, live policy and the P2P init
 * flag.
 */
public class SprefUtils {

	private static final String PREF_NAME = "player_config";

	private static SprefUtils instance;
	private SharedPreferences sp;

	private SprefUtils() {
	}

	/** The preferences of the given context's application (taken anew on each call). */
	public static SprefUtils getInstance(Context context) {
		if (instance == null) {
			instance = new SprefUtils();
		}
		// Rebinds on every call. The application context keeps no Activity alive.
		instance.sp = context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		return instance;
	}

	/** The stored string, or null. */
	public String getString(String key) {
		return sp.getString(key, null);
	}

	public void putString(String key, String value) {
		// commit writes synchronously on the calling thread. Its success result is ignored.
		sp.edit().putString(key, value).commit();
	}

	/** The stored flag, or false. */
	public boolean getBoolean(String key) {
		return sp.getBoolean(key, false);
	}

	public void putBoolean(String key, boolean value) {
		sp.edit().putBoolean(key, value).commit();
	}
}

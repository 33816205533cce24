// Stand-in for the outside social-sharing SDK's ShareSDK (no registry serves it): the list of sharing platforms, with no service behind them.
package cn.sharesdk.framework;

import android.content.Context;
import android.util.Log;

/**
 * Holds one Platform per name, made by initSDK.
 */
public class ShareSDK {
	/** The platforms offered, in panel order. */
	private static final String[] NAMES = { "SinaWeibo", "Wechat", "WechatMoments", "Facebook",
			"Twitter", "Email", "VKontakte" };
	private static Platform[] platforms;

	/** Sets up the platforms once; later calls keep them. */
	public static synchronized void initSDK(Context context) {
		if (platforms == null) {
			platforms = new Platform[NAMES.length];
			for (int i = 0; i < NAMES.length; i++) {
				platforms[i] = new Platform(NAMES[i]);
			}
			Log.d("ShareSDK", "initSDK: " + NAMES.length + " platforms");
		}
	}

	/** All platforms (initialising first if needed). */
	public static Platform[] getPlatformList(Context context) {
		initSDK(context);
		return platforms.clone();
	}
}

// Stand-in for the outside social-sharing SDK's PlatformActionListener (no registry serves it).
package cn.sharesdk.framework;

import java.util.HashMap;

/**
 * Told how a platform action (Platform.ACTION_*) ended; called on the main thread.
 */
public interface PlatformActionListener {
	void onComplete(Platform platform, int action, HashMap<String, Object> res);

	void onError(Platform platform, int action, Throwable t);

	void onCancel(Platform platform, int action);
}

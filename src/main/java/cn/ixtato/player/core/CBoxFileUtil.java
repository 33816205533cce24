package cn.ixtato.player.core;

import android.os.Environment;

import java.io.File;

/**
 * Storage locations handed to the P2P core at start.
 */
public class CBoxFileUtil {

	private static final String APP_DIR = "cntvplay/p2p";

	/** The core's working folder on external storage (made if missing), with a trailing '/'. */
	public static String getAppFilePath() {
		// For example <external root>/cntvplay/p2p. mkdirs leaves an existing folder as it is.
		File dir = new File(Environment.getExternalStorageDirectory(), APP_DIR);
		dir.mkdirs();
		// The path is returned whether or not the folder exists.
		return dir.getAbsolutePath() + "/";
	}

	/** The folder holding the apps' private data, e.g. "/data/data/"; the package name follows. */
	public static String getDataPath() {
		return Environment.getDataDirectory().getAbsolutePath() + "/data/";
	}
}

package cn.ixtato.player.util;

/**
 * String helpers of the player.
 */
public class StringUtil {

	private StringUtil() {
	}

	/**
	 * The address of a variant line of a master m3u8: an absolute line as is, a line starting
	 * with '/' on the master's host, any other line beside the master (same folder).
	 */
	public static String fitVodModeUrl(String masterUrl, String line) {
		// line must not be null.
		String path = line.trim();
		if (path.startsWith("http://") || path.startsWith("https://")) {
			return path;
		}
		if (path.startsWith("/")) {
			int hostEnd = masterUrl.indexOf('/', masterUrl.indexOf("//") + 2);
			return (hostEnd < 0 ? masterUrl : masterUrl.substring(0, hostEnd)) + path;
		}
		String base = masterUrl;
		// The query is dropped first, so a '/' inside it is not taken as the folder.
		int query = base.indexOf('?');
		if (query >= 0) {
			base = base.substring(0, query);
		}
		return base.substring(0, base.lastIndexOf('/') + 1) + path;
	}
}

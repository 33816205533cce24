package cn.ixtato.player.util;

import cn.ixtato.player.engine.Const;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Time formatting and day boundaries (local time zone).
 */
public class DateUtil {

	private DateUtil() {
	}

	/** The time in the given SimpleDateFormat pattern, e.g. "HH:mm:ss". */
	public static String getTimeString(long timeMs, String pattern) {
		// A new SimpleDateFormat each call, since one instance must not be shared across threads.
		// Locale.US keeps the digits ASCII.
		return new SimpleDateFormat(pattern, Locale.US).format(new Date(timeMs));
	}

	/** The day of the time, "yyyyMMdd". */
	public static String getTimeString(long timeMs) {
		return getTimeString(timeMs, Const.DATE_TYPE_YMD);
	}

	/** Midnight starting the day of the given time. */
	public static long getDayStartMilliseconds(long timeMs) {
		// Uses the default time zone, the same as getTimeString, so both agree on which day a time
		// falls in.
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(timeMs);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}

	/** Midnight starting today. */
	public static long getDayStartMilliseconds() {
		return getDayStartMilliseconds(System.currentTimeMillis());
	}
}

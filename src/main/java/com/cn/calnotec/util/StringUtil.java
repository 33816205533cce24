/*
 * Static helpers for showing times, with no shared state. converttotime formats a count of seconds
 * as minutes:seconds. getTimeAgo parses a "yyyy-MM-dd HH:mm:ss" timestamp, splits its age with
 * formatDuring, and returns a relative phrase or, for older times, a string from inYear or
 * outYear. formatTime builds a shorter relative label directly from an age in milliseconds.
 */
package com.cn.calnotec.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class StringUtil {
	/*
	 * 将int型数字转化为XX:XX形式
	 */
	public static String converttotime(int cnt) {
		// 125 gives "02:05"; 6000 gives "100:00" since only values under 10 are
		// padded.
		int minute = cnt / 60;
		int second = 0;
		if (cnt % 60 != 0) {
			second = cnt % 60;
		}

		String s = second + "";
		String m = minute + "";
		if (second < 10) {
			s = "0" + second;
		}

		if (minute < 10) {
			m = "0" + minute;
		}

		return m + ":" + s;
	}

	/*
	 * 将时间转化为n minutes等字符串
	 */
	/**
	 * 时间格式化工具
	 * 
	 * @param timeval
	 * @return
	 */
	public static String getTimeAgo(String timeval) {
		String str = null;
		try {
			Calendar calendar = Calendar.getInstance();
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			// Parsed in the default time zone. A malformed string throws, is swallowed below, and
			// the method returns null.
			Date date = simpleDateFormat.parse(timeval);
			calendar.setTime(date);

			System.out.println("时间转化后的毫秒数为：" + calendar.getTimeInMillis());

			long timeago = calendar.getTimeInMillis();
			long timeafter = System.currentTimeMillis();
			// A future timestamp gives a negative age. For example, -30 minutes yields minutes
			// -30, which matches no branch, so the result is null.
			long sd = timeafter - timeago;
			Map<String, String> timemap = StringUtil.formatDuring(sd);
			long daytime = Long.parseLong(timemap.get("days"));
			long minestime = Long.parseLong(timemap.get("minutes"));
			long secondstime = Long.parseLong(timemap.get("seconds"));
			long hrstime = Long.parseLong(timemap.get("hours"));

			// 0d 0h 5m gives "5 mins ago ", 0d 0h 0m 40s gives "1 min ago ", 0d 3h gives "3 hours
			// ago ", 10 days goes to inYear and 400 days to outYear. An age under one second gives
			// null.
			if (daytime == 0 && hrstime == 0 && minestime > 0) {
				str = minestime + " mins ago ";
			} else if (daytime == 0 && hrstime == 0 && minestime == 0
					&& secondstime > 0) {
				str = "1 min ago ";
			} else if (daytime == 0 && hrstime > 0) {
				str = hrstime + " hours ago ";
			} else if (daytime > 0 && daytime < 365) {
				// Days here are elapsed 24-hour periods, so the 365 cut-off is not a calendar
				// year.
				str = StringUtil.inYear(timeval);
			} else if (daytime >= 365) {
				str = StringUtil.outYear(timeval);
			} else {
				str = null;
			}
		} catch (Exception e) {
		}
		return str;
	}

	/**
	 * 5,400,000 ms gives days 0 and hours 1, so "1h ago". Two days gives the "MM.dd" date of now
	 * minus the age, and the "yy" form starts at 366 days. Under a minute gives "just".
	 */
	public static String formatTime(long mss) {
		long days = mss / (1000 * 60 * 60 * 24);
		long hours = (mss % (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
		long minutes = (mss % (1000 * 60 * 60)) / (1000 * 60);

		StringBuilder sb = new StringBuilder();
		if (days != 0) {
			if (days > 365) {
				sb.append(new SimpleDateFormat("MM.dd.yy").format(new Date(
						System.currentTimeMillis() - mss)));
			} else {
				sb.append(new SimpleDateFormat("MM.dd").format(new Date(System
						.currentTimeMillis() - mss)));
			}
		} else {
			if (hours != 0) {
				sb.append(String.valueOf(hours) + "h ago");
			} else {
				if (minutes != 0) {
					sb.append(String.valueOf(minutes) + "min ago");
				} else {
					sb.append("just");
				}
			}
		}
		return sb.toString();
	}

	/**
	 * Splits an age into whole units held as strings, which getTimeAgo parses back. 93,784,000 ms
	 * gives 1 day, 2 hours, 3 minutes and 4 seconds.
	 */
	public static Map<String, String> formatDuring(long mss) {
		Map<String, String> map = new HashMap<String, String>();
		long days = mss / (1000 * 60 * 60 * 24);
		long hours = (mss % (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
		long minutes = (mss % (1000 * 60 * 60)) / (1000 * 60);
		long seconds = (mss % (1000 * 60)) / 1000;
		map.put("days", String.valueOf(days));
		map.put("hours", String.valueOf(hours));
		map.put("minutes", String.valueOf(minutes));
		map.put("seconds", String.valueOf(seconds));
		return map;
	}

	/*
	 * 参数格式为：yyyy-MM-dd HH:mm:ss，一年内转化为：MM dd,h:mmam/pm格式，
	 * 超过一年（outYear）转化为：MM dd,yyyy h:mmam/pm格式
	 */
	public static String inYear(String time) {
		// Splits on the space, then the date on "-" and the time on ":"; seconds are ignored.
		// Month 03, day 07, time 14:05:00 gives "03 07,2:05pm". Hours 1 to 11 keep their given
		// padding, so 09 stays "09".
		String[] strsplite = time.split(" ");
		String[] strbefore = null;
		String[] strafter = null;
		String month = null;
		String day = null;
		String hour = null;
		String minute = null;
		int pm = 0;
		// Without exactly two space-separated parts every field stays null, and the result is
		// "null null,null:nullam".
		if (strsplite.length == 2) {
			if (strsplite[0] != null) {
				strbefore = strsplite[0].split("-");
				month = strbefore[1];
				day = strbefore[2];
			}
			if (strsplite[1] != null) {
				strafter = strsplite[1].split(":");
				minute = strafter[1];
				hour = strafter[0];
				if (Integer.parseInt(hour) >= 12) {
					pm = 1;
					if (Integer.parseInt(hour) > 12) {
						hour = String.valueOf(Integer.parseInt(hour) - 12);
					}
				} else if (Integer.parseInt(hour) == 0) {
					// Hour 00 is 12 am.
					hour = "12";
				}
			}
		}
		if (pm == 0) {
			time = month + " " + day + "," + hour + ":" + minute + "am";
		} else {
			time = month + " " + day + "," + hour + ":" + minute + "pm";
		}

		return time;

	}

	/**
	 * Same parsing as inYear with the year added after the day. Month 03, day 07, year Y and time
	 * 00:30 give "03 07,Y 12:30am".
	 */
	public static String outYear(String time) {
		String[] strsplite = time.split(" ");
		String[] strbefore = null;
		String[] strafter = null;
		String month = null;
		String day = null;
		String hour = null;
		String minute = null;
		String year = null;
		int pm = 0;
		if (strsplite.length == 2) {
			if (strsplite[0] != null) {
				strbefore = strsplite[0].split("-");
				month = strbefore[1];
				day = strbefore[2];
				year = strbefore[0];
			}
			if (strsplite[1] != null) {
				strafter = strsplite[1].split(":");
				minute = strafter[1];
				hour = strafter[0];
				if (Integer.parseInt(hour) >= 12) {
					pm = 1;
					if (Integer.parseInt(hour) > 12) {
						hour = String.valueOf(Integer.parseInt(hour) - 12);
					}
				} else if (Integer.parseInt(hour) == 0) {
					// Hour 00 is 12 am.
					hour = "12";
				}
			}
		}
		if (pm == 0) {
			time = month + " " + day + "," + year + " " + hour + ":" + minute
					+ "am";
		} else {
			time = month + " " + day + "," + year + " " + hour + ":" + minute
					+ "pm";
		}

		return time;
	}
}

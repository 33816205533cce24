/*
 * Static helpers that write to Android Log under one fixed tag at debug, info, warning and error
 * levels. Printf-style overloads format through a per-thread reusable Formatter, and the Throwable
 * overloads pass the error to Log as well.
 */
package cn.ixtato.player.core;

import android.util.Log;

import java.util.Formatter;

/**
 * Class Name:CBoxLog
 * @Description:日志类，用于打印日志
 */
public class CBoxLog {
	/**
	 * LOG TAG
	 */
	public static final String TAG = "CBoxViewPlayer";
	/**
	 * 调试开关
	 */
	public static final boolean ENABLE_DEBUG = false;
	private CBoxLog() {
	}

	/**
	 * Each thread gets its own ReusableFormatter, because the builder is written and cleared on
	 * every call and a shared one would mix messages across threads.
	 */
	private static final ThreadLocal<ReusableFormatter> thread_local_formatter = new ThreadLocal<ReusableFormatter>() {
		@Override
		protected ReusableFormatter initialValue() {
			return new ReusableFormatter();
		}
	};

	private static class ReusableFormatter {
		private Formatter formatter;
		private StringBuilder builder;

		public ReusableFormatter() {
			builder = new StringBuilder();
			formatter = new Formatter(builder);
		}

		/**
		 * Formats into the builder, copies the text out, then clears its length so the next call
		 * starts empty while keeping capacity; format("%d items", 3) returns "3 items" and leaves
		 * the builder empty.
		 */
		public String format(String msg, Object... args) {
			formatter.format(msg, args);
			String s = builder.toString();
			builder.setLength(0);
			return s;
		}
	}

	public static String format(String msg, Object... args) {
		ReusableFormatter formatter = thread_local_formatter.get();
		return formatter.format(msg, args);
	}

	/**
	 * The single-String overloads pass msg unchanged, so a '%' in it is never read as a format
	 * spec.
	 */
	public static void d(String msg) {
		Log.d(TAG, msg);
	}

	public static void d(String msg, Object... args) {
		Log.d(TAG, format(msg, args));
	}

	public static void d(Throwable err, String msg, Object... args) {
		Log.d(TAG, format(msg, args), err);
	}

	public static void i(String msg) {
		Log.i(TAG, msg);
	}

	public static void i(String msg, Object... args) {
		Log.i(TAG, format(msg, args));
	}

	public static void i(Throwable err, String msg, Object... args) {
		Log.i(TAG, format(msg, args), err);
	}

	public static void w(String msg) {
		Log.w(TAG, msg);
	}

	public static void w(String msg, Object... args) {
		Log.w(TAG, format(msg, args));
	}

	public static void w(Throwable err, String msg, Object... args) {
		Log.w(TAG, format(msg, args), err);
	}

	public static void e(String msg) {
		Log.e(TAG, msg);
	}

	public static void e(String msg, Object... args) {
		Log.e(TAG, format(msg, args));
	}

	public static void e(Throwable err, String msg, Object... args) {
		Log.e(TAG, format(msg, args), err);
	}
}

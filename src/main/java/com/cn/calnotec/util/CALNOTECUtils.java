/*
 * Provides static helpers for short toasts, converting dp to pixels, downloading an image to a
 * file and showing it, reading a whole stream as UTF-8 text, and logging through Log.
 */
package com.cn.calnotec.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * 工具类
 */
public class CALNOTECUtils {

	public static void showToast(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	/**
	 * dp转px
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to the nearest pixel for positive values: 3 dp at
		// density 1.5 is 4.5, which becomes 5.0 and then 5, where truncation alone would give 4.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 下载图片到dir (named by the last part of the url) and shows it in imageView.
	 */
	public static void getLoadImage(String dir, final String url, final ImageView imageView) {
		// The substring keeps the last "/", so dir "/sdcard/img" with url ".../a/b.jpg" gives
		// "/sdcard/img/b.jpg"; a url with no "/" makes substring(-1) throw.
		final File file = new File(dir + url.substring(url.lastIndexOf("/")));
		ThreadPools.startThread(new ThreadPool() {

			@Override
			public void start() {
				try {
					// A file that already exists is decoded as it is, without downloading it
					// again.
					if (!file.exists()) {
						file.getParentFile().mkdirs();
						InputStream in = new URL(url).openStream();
						OutputStream out = new FileOutputStream(file);
						byte[] buf = new byte[1024];
						int len = 0;
						while ((len = in.read(buf)) != -1) {
							out.write(buf, 0, len);
						}
						in.close();
						out.close();
					}
					final Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
					// Decoding runs on the pool thread; only setImageBitmap is posted to the main
					// looper, because views may be changed only on the UI thread.
					new Handler(Looper.getMainLooper()).post(new Runnable() {

						@Override
						public void run() {
							imageView.setImageBitmap(bitmap);
						}
					});
				} catch (IOException e) {
					// On an I/O error the image view is left as it was.
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 读取输入流为字符串
	 */
	public static String readString(InputStream is) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[1024];
		int len = 0;
		while ((len = is.read(buf)) != -1) {
			out.write(buf, 0, len);
		}
		is.close();
		// The stream is read to its end and closed before the bytes are decoded as UTF-8.
		return out.toString("UTF-8");
	}

	public static void printLogE(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void printLogD(String tag, String msg) {
		Log.d(tag, msg);
	}
}

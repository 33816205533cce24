// Stand-in for the outside helper library's FinalHttp (no registry serves it): a plain HTTP GET client.
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * Runs each request on its own thread and reports to the callback on the main thread.
 */
public class FinalHttp {
	private static final int TIMEOUT = 15000;
	private Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * GET url; a 2xx body is handed to onSuccess as text (charset from Content-Type, UTF-8 if
	 * none), any other status or an I/O error to onFailure.
	 */
	public void get(final String url, final AjaxCallBack<String> callBack) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				callBack.onStart();
			}
		});
		new Thread("FinalHttp") {
			@Override
			public void run() {
				HttpURLConnection conn = null;
				try {
					conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(TIMEOUT);
					conn.setReadTimeout(TIMEOUT);
					final int code = conn.getResponseCode();
					if (code < 200 || code >= 300) {
						final String msg = code + " " + conn.getResponseMessage();
						failure(callBack, new IOException(msg), code, msg);
						return;
					}
					final String body = read(conn.getInputStream(), charset(conn.getContentType()));
					handler.post(new Runnable() {
						@Override
						public void run() {
							callBack.onSuccess(body);
						}
					});
				} catch (IOException e) {
					failure(callBack, e, 0, e.toString());
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		}.start();
	}

	private void failure(final AjaxCallBack<String> callBack, final Throwable t, final int errorNo,
			final String msg) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				callBack.onFailure(t, errorNo, msg);
			}
		});
	}

	private static String charset(String contentType) {
		if (contentType != null) {
			for (String part : contentType.split(";")) {
				part = part.trim();
				if (part.toLowerCase().startsWith("charset=")) {
					return part.substring(8).replace("\"", "");
				}
			}
		}
		return "UTF-8";
	}

	private static String read(InputStream in, String charset) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			return out.toString(charset);
		} finally {
			in.close();
		}
	}
}

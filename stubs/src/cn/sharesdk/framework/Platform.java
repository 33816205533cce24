// Stand-in for the outside social-sharing SDK's Platform (no registry serves it): a sharing platform that is never signed in.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * One sharing platform, by name ("WechatMoments", ...). There is no sign-in or sharing service
 * behind it: authorize and share report an error to the listener, on the main thread.
 */
public class Platform {
	public static final int ACTION_AUTHORIZING = 1;
	public static final int ACTION_SHARE = 9;

	private String name;
	private PlatformActionListener listener;
	private Handler handler = new Handler(Looper.getMainLooper());

	Platform(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/** True when an account is signed in; never, as nothing can sign in here. */
	public boolean isValid() {
		return false;
	}

	/** Forgets the signed-in account (there is none to forget). */
	public void removeAccount() {
		Log.d("ShareSDK", name + " removeAccount");
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	/** Asks to sign in; reported as an error, since there is no sign-in service. */
	public void authorize() {
		Log.d("ShareSDK", name + " authorize");
		reportError(ACTION_AUTHORIZING, "sign-in to " + name + " is not available");
	}

	/** Shares params; reported as an error, since there is no sharing service. */
	public void share(ShareParams params) {
		Log.d("ShareSDK", name + " share " + params);
		reportError(ACTION_SHARE, "sharing to " + name + " is not available");
	}

	private void reportError(final int action, String msg) {
		final Throwable t = new UnsupportedOperationException(msg);
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onError(Platform.this, action, t);
				}
			}
		});
	}

	/**
	 * What to share. Each platform reads the fields it supports.
	 */
	public static class ShareParams {
		private String title;
		private String titleUrl;
		private String text;
		private String imagePath;
		private String url;
		private String comment;
		private String site;
		private String siteUrl;

		public void setTitle(String title) {
			this.title = title;
		}

		public void setTitleUrl(String titleUrl) {
			this.titleUrl = titleUrl;
		}

		public void setText(String text) {
			this.text = text;
		}

		public void setImagePath(String imagePath) {
			this.imagePath = imagePath;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public void setComment(String comment) {
			this.comment = comment;
		}

		public void setSite(String site) {
			this.site = site;
		}

		public void setSiteUrl(String siteUrl) {
			this.siteUrl = siteUrl;
		}

		@Override
		public String toString() {
			return "title=" + title + ", titleUrl=" + titleUrl + ", text=" + text + ", imagePath="
					+ imagePath + ", url=" + url + ", comment=" + comment + ", site=" + site
					+ ", siteUrl=" + siteUrl;
		}
	}
}

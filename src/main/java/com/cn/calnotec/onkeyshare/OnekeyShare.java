package com.cn.calnotec.onkeyshare;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.cn.calnotec.R;

import java.util.HashMap;
import java.util.Locale;

/**
 * 快捷分享: collects what to share, lets the user pick a platform (and edit the text unless
 * silent), then shares it, with the progress and the result shown in the notification bar.
 */
public class OnekeyShare implements PlatformActionListener {
	/** 分享通知的id; each new state replaces the last one */
	private static final int NOTIFY_ID = 0x5ea2e;

	private Context context;
	private int notifyIcon;
	private String notifyTitle;
	private String title;
	private String titleUrl;
	private String text;
	private String imagePath;
	private String url;
	private String comment;
	private String site;
	private String siteUrl;
	/** false: 显示分享对话框 to edit the text before sending */
	private boolean silent;
	/**
	 * 关闭sso授权: sign in through the web rather than the platform's client app.
	 */
	private boolean disableSSO;
	private ShareContentCustomizeCallback customizeCallback;

	/** 关闭sso授权 */
	public void disableSSOWhenAuthorize() {
		disableSSO = true;
	}

	/** 分享时Notification的图标和文字 */
	public void setNotification(int icon, String title) {
		notifyIcon = icon;
		notifyTitle = title;
	}

	/** 分享前按平台修改分享内容 */
	public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
		customizeCallback = callback;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitleUrl(String titleUrl) {
		this.titleUrl = titleUrl;
	}

	public void setText(String text) {
		this.text = text;
	}

	/** 图片的本地路径 */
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

	public void setSilent(boolean silent) {
		this.silent = silent;
	}

	/** 启动分享GUI: the list of platforms to share to */
	public void show(Context context) {
		// Kept for the later dialogs, platform names and notifications, which all use this
		// context.
		this.context = context;
		// There is one dialog row per configured platform, and the clicked index maps straight
		// into this array.
		final Platform[] platforms = ShareSDK.getPlatformList(context);
		String[] names = new String[platforms.length];
		for (int i = 0; i < platforms.length; i++) {
			names[i] = getPlatformName(platforms[i]);
		}
		new AlertDialog.Builder(context).setTitle(R.string.share_to)
				.setItems(names, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// silent is read at click time, so setSilent called after show still takes
						// effect.
						if (silent) {
							share(platforms[which]);
						} else {
							showEditor(platforms[which]);
						}
					}
				}).setNegativeButton(R.string.cancel, null).show();
	}

	/** 分享编辑框: the text can be changed before it is sent */
	private void showEditor(final Platform platform) {
		final EditText editText = new EditText(context);
		editText.setText(text);
		new AlertDialog.Builder(context).setTitle(getPlatformName(platform)).setView(editText)
				.setPositiveButton(R.string.share, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// This overwrites the text field, so a later share from the same instance
						// starts from the edited text.
						text = editText.getText().toString();
						share(platform);
					}
				}).setNegativeButton(R.string.cancel, null).show();
	}

	/** Builds the parameters, lets the callback adjust them for this platform, and sends them. */
	private void share(Platform platform) {
		Platform.ShareParams params = new Platform.ShareParams();
		params.setTitle(title);
		params.setTitleUrl(titleUrl);
		params.setText(text);
		params.setImagePath(imagePath);
		params.setUrl(url);
		params.setComment(comment);
		params.setSite(site);
		params.setSiteUrl(siteUrl);
		// The callback runs after the defaults are set, so its changes win for this platform only.
		// The params object is new on every share, so the fields here stay unchanged.
		if (customizeCallback != null) {
			customizeCallback.onShare(platform, params);
		}
		// The listener is set before share so that onComplete, onError and onCancel reach this
		// object. The sharing notice goes up first, so a fast result replaces it rather than being
		// overwritten by it.
		platform.setPlatformActionListener(this);
		showNotification(R.string.sharing);
		platform.share(params);
	}

	/** 平台的显示名: the string named after the platform ("WechatMoments" -> wechatmoments) */
	private String getPlatformName(Platform platform) {
		// Locale.ENGLISH keeps the lower-casing locale-independent, e.g. "Instagram" becomes
		// "instagram" even under a Turkish locale.
		int id = context.getResources().getIdentifier(platform.getName().toLowerCase(Locale.ENGLISH), "string",
				context.getPackageName());
		// getIdentifier returns 0 when no such string exists, and the raw platform name is shown
		// instead.
		return id == 0 ? platform.getName() : context.getString(id);
	}

	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
		showNotification(R.string.share_completed);
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		t.printStackTrace();
		showNotification(R.string.share_failed);
	}

	@Override
	public void onCancel(Platform platform, int action) {
		showNotification(R.string.share_canceled);
	}

	/** 通知栏中的分享状态 */
	@SuppressWarnings("deprecation")
	private void showNotification(int msgId) {
		String msg = context.getString(msgId);
		Notification notification = new Notification.Builder(context).setSmallIcon(notifyIcon)
				.setContentTitle(notifyTitle).setContentText(msg).setTicker(msg).setAutoCancel(true).build();
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.notify(NOTIFY_ID, notification);
	}
}

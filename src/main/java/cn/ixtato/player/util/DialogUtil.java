package cn.ixtato.player.util;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Builds the player's dialogs.
 */
public class DialogUtil {

	private static DialogUtil instance;

	private DialogUtil() {
	}

	public static DialogUtil getInstance() {
		if (instance == null) {
			instance = new DialogUtil();
		}
		return instance;
	}

	/** An indeterminate progress dialog with the given message; not shown yet. */
	public ProgressDialog createProgress(Context context, int resId) {
		// context should be an Activity for the dialog to be shown. The caller shows and dismisses
		// it.
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setIndeterminate(true);
		dialog.setMessage(context.getString(resId));
		return dialog;
	}
}

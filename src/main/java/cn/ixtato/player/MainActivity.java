/*
 * Shows the player screen and starts the P2P plug-in on creation, with a progress dialog for its
 * progress. The plug-in's listener drives the dialog and records the outcome in two public static
 * flags, which other classes can read without holding this screen. The listener is cleared in
 * onDestroy.
 */
package cn.ixtato.player;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import cn.ixtato.player.core.CBoxP2P;
import cn.ixtato.player.entity.VideoInfo;
import cn.ixtato.player.util.DialogUtil;

//Main Activity of Player

public class MainActivity extends Activity{

	/**
	 * Becomes true once initialization ends, whether it succeeded or failed; mP2pInitSuccess tells
	 * which.
	 */
	public static boolean mP2pInitComplete = false;

	public static boolean mP2pInitSuccess = false;

	// P2P Plug-in
	private CBoxP2P pPlugin;// P2P Plug-in main object

	private ProgressDialog mDialog;

	VideoInfo videoInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.player_main_activity);
		mDialog = DialogUtil.getInstance().createProgress(this,	R.string.p2p_ing);
		initP2PPlugin();

		mDialog.setTitle("hint");
	}

	/**
	 * Initialize and monitor the status of the plug-in
	 */
	private void initP2PPlugin() {
		pPlugin = CBoxP2P.getInstance(this);
		pPlugin.init();
		pPlugin.setOnP2PInitListener(new CBoxP2P.OnP2PInitListener() {

			@Override
			public void p2pInitUpdate(String displayInfo) {
				Log.i("zl", "displayInfo = " + displayInfo);
				// Null or empty status text is ignored. The first message only shows the dialog
				// and makes it non-cancelable, and later messages replace its text.
				if (displayInfo != null && !"".equals(displayInfo)) {
					if (mDialog.isShowing()) {
						mDialog.setMessage(displayInfo);
					} else {
						mDialog.show();
						mDialog.setCancelable(false);
					}
				}
			}

			@Override
			public void p2pInitSuccess() {
				// Plug-in initialization successful
				mP2pInitComplete = true;
				mP2pInitSuccess = true;
				if (mDialog.isShowing()) {
					mDialog.cancel();
				}
			}

			@Override
			public void p2pInitFailed() {
				// Plug-in initialization failed
				mP2pInitComplete = true;
				mP2pInitSuccess = false;
				if (mDialog.isShowing()) {
					mDialog.cancel();
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		// The plug-in outlives this screen: its later callbacks must not reach this dead window.
		pPlugin.setOnP2PInitListener(null);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		// Only a first back press finishes the screen and returns false; auto-repeated back events
		// go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
			flag = false;
		} else {
            flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
}

/*
 * Binds OAidlService with the application context for every broadcast it receives. A
 * boot-completed broadcast stops there, and any other action is passed with its intent to
 * C2DBaseReceiver.runIntentService for background handling.
 */
package com.cn.calnotec.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cctv.c2u.Service.OAidlService;

public class C2DReceiver extends BroadcastReceiver {

	public static final String TAG = "C2DReceiver";

	private static String REBOOT = "android.intent.action.BOOT_COMPLETED";
	
	@Override
	public void onReceive(final Context context, Intent intent) {
		android.util.Log.d(TAG,"receiver broadCast");
		OAidlService.getInstance().bindAidlService(context.getApplicationContext(), null);
		if (REBOOT.equals(intent.getAction())) {
			android.util.Log.d(TAG,"receiver system reboot event , bind aidlService");
		} else {
			C2DBaseReceiver.runIntentService(context, intent);
		}
	}
}

// Stand-in for the push SDK's service (no registry serves it): takes the app's register and start requests.
package com.cctv.c2u.Service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

/**
 * Declared in the app's manifest for "com.cctv.c2u.intent.REGISTER" and "START_PUSH_SERVICE".
 * A register request is answered with the broadcast "<appId>.REGISTRATION", after which the app
 * fetches its client id from OAidlService; messages are handed in with OAidlService.deliver.
 */
public class PushService extends Service {
	private static final String TAG = "PushService";

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String appId = intent == null ? null : intent.getStringExtra("appId");
		if (appId != null && "com.cctv.c2u.intent.REGISTER".equals(intent.getAction())) {
			Intent answer = new Intent(appId + ".REGISTRATION");
			answer.setPackage(appId);
			sendBroadcast(answer);
		}
		Log.d(TAG, "request " + (intent == null ? null : intent.getAction()) + " from " + appId);
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}

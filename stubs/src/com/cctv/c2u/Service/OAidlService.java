// Stand-in for the push SDK's OAidlService (no registry serves it): a local push service that holds messages for the app.
package com.cctv.c2u.Service;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.RemoteException;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Messages are handed in with deliver(); each is kept until the app takes it with getMessage(),
 * and the app is told by the broadcast "<package>.MESSAGE" (extra "msgId"). The app's client id
 * is made once and kept in the preferences file "c2u".
 */
public class OAidlService {
	private static final String TAG = "OAidlService";
	private static OAidlService instance;

	private List<byte[]> messages = new ArrayList<byte[]>();
	private int lastMsgId;

	public static synchronized OAidlService getInstance() {
		if (instance == null) {
			instance = new OAidlService();
		}
		return instance;
	}

	/**
	 * Hands a push message in for the app: it is kept for getMessage and the app is sent the
	 * "<package>.MESSAGE" broadcast. Returns the message id.
	 */
	public static String deliver(Context context, String message) {
		String msgId = getInstance().add(message);
		Intent intent = new Intent(context.getPackageName() + ".MESSAGE");
		intent.setPackage(context.getPackageName());
		intent.putExtra("msgId", msgId);
		context.sendBroadcast(intent);
		return msgId;
	}

	/** Binds the app to the service; here the service lives in the app, so there is nothing to bind. */
	public void bindAidlService(Context context, ServiceConnection connection) {
		Log.d(TAG, "bind " + context.getPackageName());
	}

	/** The app's client id, made on first use. */
	public synchronized String getClientId(Context context) throws RemoteException {
		SharedPreferences prefs = context.getSharedPreferences("c2u", Context.MODE_PRIVATE);
		String clientId = prefs.getString("clientId", null);
		if (clientId == null) {
			clientId = UUID.randomUUID().toString().replace("-", "");
			prefs.edit().putString("clientId", clientId).commit();
		}
		return clientId;
	}

	/** Takes every message held, oldest first; they are then no longer held. */
	public synchronized List<byte[]> getMessage(Context context) throws RemoteException {
		List<byte[]> list = messages;
		messages = new ArrayList<byte[]>();
		return list;
	}

	private synchronized String add(String message) {
		messages.add(message.getBytes());
		return String.valueOf(++lastMsgId);
	}
}

/*
 * Runs push-service intents on a background worker thread. The static runIntentService takes a
 * shared partial wake lock, sends the intent to the CCTVPushReceiver subclass by class name and
 * starts it, and onHandleIntent releases that lock when the intent finishes. A ".REGISTRATION"
 * intent fetches the client id through OAidlService, reports it to onRegistered and saves it under
 * "cid". A ".MESSAGE" intent fetches the pending byte-array messages and passes each one to
 * onMessage. The lock is static shared state, so each acquire in runIntentService needs exactly
 * one release.
 */
package com.cn.calnotec.push;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.PowerManager;
import android.os.RemoteException;

import com.cctv.c2u.Service.OAidlService;

import java.io.IOException;
import java.util.List;

public abstract class C2DBaseReceiver extends IntentService {
    /**
     * Static and created lazily once, so the lock taken in runIntentService is the same object
     * onHandleIntent releases.
     */
    private static PowerManager.WakeLock mWakeLock;
    private static final String WAKELOCK_KEY = "C2D_LIB";
	private Context	context = null;
	private String	ACTION_BIND=null;
	private String	ACTION_MESSAGE=null;
	public static final String CID = "cid";

	public C2DBaseReceiver() {
        // IntentService uses this string only as the name of its worker thread.
        super("2e3a09320095413088d27b29c70ac257");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
    	System.out.println("intent.getDataString()");
    	context =getApplicationContext();
    	// Action names come from the application's package name, so package "a.b" matches
    	// "a.b.REGISTRATION" and "a.b.MESSAGE".
    	ACTION_BIND=context.getPackageName()+".REGISTRATION";	//注册成功，与注册有关的
    	ACTION_MESSAGE=context.getPackageName()+".MESSAGE";		//收到消息
    	try {
    		if(ACTION_BIND.equals(intent.getAction()))
    			handleRegistration(context,intent);		//获取clientId并保存
    		else if(ACTION_MESSAGE.equals(intent.getAction()))
    			handlerMessage(intent);					//获取消息
    	} catch (Exception e) {
    	} finally {
            // Runs for every intent, including ones whose action matches neither name and ones
            // whose handler threw, so each acquire from runIntentService is balanced.
            mWakeLock.release();
        }
    }

    /**
     * The error extra wins over unregistered, and unregistered counts only when it is exactly "1".
     * Any other case is a successful registration.
     */
    private void handleRegistration(final Context context, Intent intent) {
        String error = intent.getStringExtra("error");
        String unregistered = intent.getStringExtra("unregistered");
        if (error != null) {
            onError(context, error);
        } else if (unregistered != null && unregistered.equals("1")) {
            onUnRegistered(context, unregistered.equals("1"));
        } else {
        	String clientId;
			try {
				clientId = OAidlService.getInstance().getClientId(context);
                // onRegistered runs before the id is persisted, so an IOException it throws skips
                // the save below.
                onRegistered(context, clientId);
                System.out.println("C2DBaseReceiver:"+clientId); 
                // Private preferences file named "cid", with the id stored under the key "cid".
                SharedPreferences preferences = getSharedPreferences(CID, Context.MODE_PRIVATE);
                preferences.edit().putString(CID, clientId).commit();
			} catch (RemoteException e) {
				System.out.println("RemoteException:"+e.toString());
			} catch (IOException e) {
				System.out.println("IOException:"+e.toString());
			}
        }
    }

    private void  handlerMessage(Intent intent){
    	String msgId = intent.getStringExtra("msgId");
        System.out.println("C2DBaseReceiver:msgId is :"+msgId);
        List<byte[]> list=null;
		try {
			// Uses the context field set in onHandleIntent, so this must run after that
			// assignment. On RemoteException the list stays null and no message is delivered.
			list = OAidlService.getInstance().getMessage(context);
	        System.out.println("C2DBaseReceiver:message list count:"+list.size());
		} catch (RemoteException e) {
			System.out.println("C2DBaseReceiver:getArrayList error =>"+e.toString());
		}
		if(list!=null){
			for(byte[] msg:list ){
		        onMessage(context,msg);
			}
		}
    }
    
    protected abstract void onMessage(Context context, byte[] message);
    public abstract void onError(Context context, String error);
    public abstract void onRegistered(Context context, String id) throws IOException;
    public abstract void onUnRegistered(Context context, boolean unregistered);
    
    /**
     * The lock is acquired before the service starts and is held until onHandleIntent finishes.
     * The target is always the fixed class below, whatever component the incoming intent named.
     */
    public static void runIntentService(Context context, Intent intent) {
        if (mWakeLock == null) {
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, WAKELOCK_KEY);
        }
        mWakeLock.acquire();
        
        String className = "com.cn.calnotec.push.CCTVPushReceiver";

        intent.setClassName(context, className);
        try {
            context.startService(intent);
        } catch (RuntimeException e) {
            // No onHandleIntent will run to release the lock taken above.
            mWakeLock.release();
            throw e;
        }
    }
}

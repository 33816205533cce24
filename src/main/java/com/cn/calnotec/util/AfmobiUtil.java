package com.cn.calnotec.util;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.cctv.c2u.C2DUtil;

/**
 * Registers or unregisters this app with the push service through intent actions.
 */
public class AfmobiUtil {
	/**
	 * 注册
	 * @param context
	 */
	public static void afmobiRegister(Context context) {
		Intent intent = new Intent("com.cctv.c2u.intent.REGISTER");
		// An immutable broadcast PendingIntent, bound to this app's package, that lets the service
		// identify the calling app.
		intent.putExtra("app", PendingIntent.getBroadcast(context, 0, new Intent().setPackage(context.getPackageName()), PendingIntent.FLAG_IMMUTABLE));
		intent.putExtra("appId", C2DUtil.getApplicationId(context, context.getPackageName()));
		intent.putExtra("clientId", "");
		// the push service is declared in this app's manifest
		intent.setPackage(context.getPackageName());
		context.startService(intent);
	}
	
	/**
	 * 反注册
	 */
	public static void afmobiUnRegister(Context context){
		Intent intent = new Intent("com.cctv.c2u.intent.UNREGISTER");
        intent.putExtra("app",PendingIntent.getBroadcast(context, 0, new Intent().setPackage(context.getPackageName()), PendingIntent.FLAG_IMMUTABLE))
            .putExtra("appId", C2DUtil.getApplicationId(context, context.getPackageName()));
        context.startService(intent);
	}
	
	public static void stopPushService(Context context) {
		afmobiUnRegister(context);
	}
	
	public static void startPushService(Context context) {
		// Registration is sent before the start request; both are separate startService calls.
		afmobiRegister(context);
		Intent intent = new Intent("com.cctv.c2u.intent.START_PUSH_SERVICE");
		intent.setPackage(context.getPackageName());
		context.startService(intent);
		
	}
}

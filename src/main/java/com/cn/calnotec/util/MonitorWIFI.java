/*
 * Watches connectivity-change broadcasts and reports the state to a Handler as empty messages: 1
 * for Wi-Fi connected, 2 for mobile data connected, 0 when neither is. The constructor builds the
 * receiver and its filter once, and registerReceiver and unregisterReceiver attach and detach them
 * on the stored context. Context.unregisterReceiver throws for a receiver that is not registered,
 * so unregisterReceiver only works after a matching registerReceiver.
 */
package com.cn.calnotec.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;

public class MonitorWIFI {
	private Context context = null;
	private Handler handler = null;
	private IntentFilter mIntenFilter = null;
	private BroadcastReceiver mReceiver = null;
	
	/**
	 * 构造函数
	 */
	public MonitorWIFI(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
		broadcastReceiver();
	}
	
	/**
	 * 注册广播接收
	 */
	public void registerReceiver() {
		context.registerReceiver(this.mReceiver, this.mIntenFilter);
	}
	
	/**
	 * 注销广播接收
	 */
	public void unregisterReceiver() {
		context.unregisterReceiver(this.mReceiver);
	}
	
	/**
	 * 广播接收
	 */
	private void broadcastReceiver() {
		this.mIntenFilter = new IntentFilter();
		this.mIntenFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		this.mReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				boolean netConnected = false;
				
				//获取当前网络状态
				ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo wifiInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				// getNetworkInfo returns null when the device lacks that network type, and a null
				// state never equals CONNECTED.
				NetworkInfo.State mWifi = wifiInfo != null ? wifiInfo.getState() : null;
				if (NetworkInfo.State.CONNECTED == mWifi) {
					netConnected = true;
					handler.sendEmptyMessage(1);					//wifi连接
				}
				
				NetworkInfo mobileInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
				NetworkInfo.State m3G = mobileInfo != null ? mobileInfo.getState() : null;
				// Both 1 and 2 are sent for one broadcast when both networks are connected. 0 is
				// sent only when neither is.
				if (NetworkInfo.State.CONNECTED == m3G) {
					netConnected = true;
					handler.sendEmptyMessage(2);					//3G连接
				}
				
				if (!netConnected) {
					handler.sendEmptyMessage(0);	//网络没有连接
				}
			}
		};
	}
}

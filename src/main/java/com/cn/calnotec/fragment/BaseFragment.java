package com.cn.calnotec.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;

import com.cn.calnotec.activity.BaseActivity;

/**
 * Shared base for the app's fragments: the same preference files as BaseActivity, the screen width
 * and the network check. The preferences are there before the fragment is attached, since the
 * pages may start loading from setUserVisibleHint.
 */
public class BaseFragment extends Fragment {
	/**
	 * These are copied from BaseActivity's static fields when the fragment is constructed. If
	 * BaseActivity has not set them yet, they stay null here and are not refreshed later.
	 */
	public SharedPreferences sp = BaseActivity.sp;
	public SharedPreferences sPreferences = BaseActivity.configfrag;
	public SharedPreferences orderShareName = BaseActivity.orderShareName;
	public SharedPreferences fontsizexml = BaseActivity.fontsizexml;
	public int displayWidth;
	private Context context;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The application context lets isConnected avoid holding the activity. It stays null until
		// onAttach.
		context = activity.getApplicationContext();
		displayWidth = activity.getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * 是否连接网络; safe on a worker thread.
	 */
	public boolean isConnected() {
		try {
			ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = connectivity.getActiveNetworkInfo();
			// Both isConnected() and the CONNECTED state must hold. Any exception, such as a null
			// context before onAttach, yields false.
			if (networkInfo != null && networkInfo.isConnected() && networkInfo.getState() == NetworkInfo.State.CONNECTED) return true;
		} catch (Exception e) {
		}
		return false;
	}
}

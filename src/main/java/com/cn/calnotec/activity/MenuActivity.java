/*
 * Hosts two tabs, channels and settings, each running its own activity inside a TabHost, and lets
 * a horizontal fling switch between them with a slide animation. dispatchTouchEvent feeds every
 * touch to the gesture detector first, and when the detector reports a handled fling the event
 * becomes a cancel before normal dispatch. A broadcast with action "com.fin" finishes the
 * activity; the receiver registered in onCreate is unregistered in onDestroy, which then drops the
 * view and animation references.
 */
package com.cn.calnotec.activity;

import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TabHost;
import android.widget.TextView;

import com.cn.calnotec.R;
import com.gridsum.mobiledissector.MobileAppTracker;

/**
 * 频道设置动画
 */
public class MenuActivity extends TabActivity implements TabHost.OnTabChangeListener {
	
	private static int maxTabIndex = 2;
	// 手势操作
	private static final int SWIPE_MIN_DISTANCE = 120;
	/**
	 * A fling whose vertical travel exceeds 250 pixels is ignored; otherwise it needs more than
	 * 120 pixels of horizontal travel and a horizontal speed above 200 pixels per second.
	 */
	private static final int SWIPE_MAX_OFF_PATH = 250;
	private static final int SWIPE_THRESHOLD_VELOCITY = 200;
	// 主TabHost
	TabHost tabHost;
	// Tab Spec
	private TabHost.TabSpec newTabSpec1;
	private TabHost.TabSpec newTabSpec2;
	// 指示器图标
	private View settingIndiView;
	private View channelIndiView;
	// 首页手势操作
	View.OnTouchListener gestureListener;
	private GestureDetector gestureDetector;
	private Animation slideLeftIn;
	private Animation slideRightIn;
	int currentView=0;
	
	private BroadcastReceiver receiver = new BroadcastReceiver() {
	    public void onReceive(Context context, Intent intent) {
	    	finish();
	    }
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menu_tab_layout);
		
		((TextView)findViewById(R.id.title_cen_text)).setVisibility(View.GONE);

		// Animation
		slideLeftIn = AnimationUtils.loadAnimation(this,
				R.anim.base_push_left_in);
		slideRightIn = AnimationUtils.loadAnimation(this,
				R.anim.base_push_right_in);
		tabHost = (TabHost) findViewById(android.R.id.tabhost);
		tabHost.setOnTabChangedListener(this);
		// setup() must come before any addTab call, because this TabHost is looked up by id
		// instead of being prepared by the framework.
		tabHost.setup();
		addTab();
		// Added in this order, channels get tab index 0 and settings get index 1, which is what
		// the fling handler switches between.
		tabHost.addTab(newTabSpec1);
		tabHost.addTab(newTabSpec2);
		tabHost.setCurrentTab(0);
		gestureDetector = new GestureDetector(new MyGestureDetector());
		gestureListener = new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				return gestureDetector.onTouchEvent(event);
			}
		};
		MobileAppTracker.initialize(this);
		
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.fin");
		registerReceiver(receiver, filter);
	}

	private void addTab() {
		// The tags "1" and "2" only identify the specs; the code selects tabs by index, not by
		// tag.
		newTabSpec1 = tabHost.newTabSpec("1");
		newTabSpec2 = tabHost.newTabSpec("2");

		channelIndiView = getLayoutInflater().inflate(
				R.layout.menu_channel_indicator, null);
		settingIndiView = getLayoutInflater().inflate(
				R.layout.menu_setting_indicator, null);

		newTabSpec1.setIndicator(channelIndiView);
		newTabSpec2.setIndicator(settingIndiView);

		Intent channel = new Intent(this, ChannelActivity.class);
		newTabSpec1.setContent(channel);

		Intent setting = new Intent(this, SettingActivity.class);
		newTabSpec2.setContent(setting);
	}


	public void onTabChanged(String tabId) {
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobileAppTracker.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobileAppTracker.onPause(this);
	}


	class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			// getTabHost of TabActivity returns the view with id android.R.id.tabhost, which is
			// the same host stored in the field.
			TabHost tabHost = MenuActivity.this.getTabHost();
			try {
				// right to left swipe
				if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)
					return false;
				// e1 is the down event, so a right-to-left swipe from x 400 to x 250 (a drop of
				// 150, above 120) that is also fast enough moves to tab 1, settings.
				if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE
						&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					// Returns true even when the target tab is already shown, so the touch is
					// still turned into a cancel in dispatchTouchEvent.
					if (tabHost.getCurrentTab() != 1) {
						tabHost.setCurrentTab(1); // 前后交换
						tabHost.getCurrentView().startAnimation(slideRightIn);
					}
					return true;
				} else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE
						&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					// The mirror case: a left-to-right swipe of more than 120 pixels returns to
					// tab 0, the channels tab, sliding it in from the left.
					if (tabHost.getCurrentTab() != 0) {
						tabHost.setCurrentTab(0);
						tabHost.getCurrentView().startAnimation(slideLeftIn);
					}
					return true;
				}
			} catch (Exception e) {
				// nothing
			}
			// Only a fling that swipes between the tabs is reported as consumed.
			return false;
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// When the detector handles a fling, the action is rewritten to ACTION_CANCEL before
		// normal dispatch, so child views stop tracking that gesture instead of treating it as a
		// tap or scroll.
		if (gestureDetector.onTouchEvent(ev))
			ev.setAction(MotionEvent.ACTION_CANCEL);
		return super.dispatchTouchEvent(ev);
	}
	
	@Override
	protected void onDestroy() {
		// Paired with the registration in onCreate; unregistering a receiver that is not
		// registered throws, so the two calls must stay together.
		unregisterReceiver(receiver);
		tabHost = null;
		newTabSpec1 = null;
		newTabSpec2 = null;
		channelIndiView = null;
		settingIndiView = null;
		gestureDetector = null;
		gestureListener = null;
		slideLeftIn = null;
		slideRightIn = null;
		System.gc();
		super.onDestroy();
	}
}

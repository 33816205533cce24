/*
 * Shows the channel and settings fragments in a swipeable pager under two header icons. Tapping an
 * icon or swiping to a page keeps both icon backgrounds in step with the page shown. The page
 * order flips when the stored language is "ar", so each page-to-icon mapping looks up the fragment
 * in the shared list instead of assuming an index. Two broadcasts control it from outside:
 * "com.cn.viewpager" turns pager swiping on or off through its boolean "vp" extra, and
 * "com.fragment.fin" finishes the activity.
 */
package com.cn.calnotec.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.calnotec.R;
import com.cn.calnotec.fragment.FragmentChannel;
import com.cn.calnotec.fragment.FragmentSetting;
import com.cn.calnotec.util.PreferenceUtil;
import com.cn.calnotec.view.CustomViewPager;

import java.util.ArrayList;

/**
 * 频道与设置页面activity
 */
public class MenuFragmentActivity extends BaseActivity implements View.OnClickListener{
    private ArrayList<Fragment> list;// fragment集合
    private ImageView setting_imageview;
    private ImageView channel_imageview;
    private FragmentChannel channel;
    private FragmentSetting setting;
	private TextView midView;
    private CustomViewPager mViewPager;//自定义ViewPager
    /**
     * A broadcast without the "vp" extra disables swiping, because the default passed is false.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
	    public void onReceive(Context context, Intent intent) {
	    	//ViewPager滑动控制
	    	mViewPager.setScanScroll(intent.getBooleanExtra("vp", false));
	    }
	};
	@Override
	protected void onResume() {
		super.onResume();
		// Registered in onResume, so swipe broadcasts sent before the first resume are not
		// received.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.cn.viewpager");
		registerReceiver(receiver, filter);
	}
	
	private BroadcastReceiver receiver1 = new BroadcastReceiver() {
	    public void onReceive(Context context, Intent intent) {
	    	finish();
	    }
	};
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.menufragment);

		midView = ((TextView) findViewById(R.id.title_cen_text));
		midView.setVisibility(View.GONE);
        setting_imageview = (ImageView) findViewById(R.id.setting_imageview);
        channel_imageview = (ImageView) findViewById(R.id.channel_imageview);
        setting_imageview.setOnClickListener(this);
        channel_imageview.setOnClickListener(this);
        mViewPager = (CustomViewPager) findViewById(R.id.mViewPager_pro);
        // With only two pages, a limit of 2 keeps both fragments alive, so neither is torn down
        // while swiping.
        mViewPager.setOffscreenPageLimit(2);
        list = new ArrayList<Fragment>();
        channel = new FragmentChannel(this,mViewPager);
        setting = new FragmentSetting(this);
        // The empty default means an unset language gives the channels-first order.
        String language = PreferenceUtil.getString("language", "");
        if("ar".equals(language)){
        	list.add(setting);
        	list.add(channel);
        }else{
        	list.add(channel);
            list.add(setting);
        }
        mViewPager.setAdapter(new MyFragmentStatePagerAdapter(getSupportFragmentManager(), list));
        // Starts on page 0 and sets the icon states to match the fragment of page 0. onClick and
        // onPageSelected map each icon to the page of its own fragment the same way.
        mViewPager.setCurrentItem(0);
        boolean channelFirst = list.get(0) == channel;
        // Example: with "ar" the list is [setting, channel], so channelFirst is false; the channel
        // icon gets channel_click and the settings icon gets settings_normal.
        channel_imageview.setBackgroundResource(channelFirst ? R.drawable.channel_normal : R.drawable.channel_click);
        setting_imageview.setBackgroundResource(channelFirst ? R.drawable.settings_click : R.drawable.settings_normal);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// Compared by identity with the stored fragment instance, so the check holds for
				// either page order.
				if(list.get(position)==channel){
					channel_imageview.setBackgroundResource(R.drawable.channel_normal);
					setting_imageview.setBackgroundResource(R.drawable.settings_click);
				}else{
					channel_imageview.setBackgroundResource(R.drawable.channel_click);
					setting_imageview.setBackgroundResource(R.drawable.settings_normal);
				}
				// Every page change turns swiping back on, overriding an earlier "vp" false
				// broadcast.
				mViewPager.setScanScroll(true);
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}

			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
        
        IntentFilter filter = new IntentFilter();
		filter.addAction("com.fragment.fin");
		registerReceiver(receiver1, filter);
    }
    
    /**
     * 点击事件
     */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.channel_imageview:
			// Each icon selects the page that holds its fragment (in Arabic the channels are page 1).
			mViewPager.setCurrentItem(list.indexOf(channel));
			channel_imageview.setBackgroundResource(R.drawable.channel_normal);
			setting_imageview.setBackgroundResource(R.drawable.settings_click);
			break;
		case R.id.setting_imageview:
			// indexOf gives 0 under "ar" and 1 otherwise, matching how the list was filled in
			// onCreate.
			mViewPager.setCurrentItem(list.indexOf(setting));
			channel_imageview.setBackgroundResource(R.drawable.channel_click);
			setting_imageview.setBackgroundResource(R.drawable.settings_normal);
			break;

		default:
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		System.out.println("onDestroy");
		// Both receivers are unregistered here: receiver was registered in onResume and receiver1
		// in onCreate.
		unregisterReceiver(receiver);
		unregisterReceiver(receiver1);
		mViewPager=null;
		setting_imageview=null;
	    channel_imageview=null;
	    channel=null;
	    setting=null;
		midView=null;
	    list=null;
		System.gc();
		super.onDestroy();
	}

	/**
	 * FragmentPagerAdapter 和Fragment FragmentTransaction	
	 * 用于页数较少，且不需要动态删除Fragment的情况。另一个是FragmentStatePagerAdapter，用于页数较多的情况，即建议按需求生成Fragment，其他的向Bundle中存储
	 */
    private class MyFragmentStatePagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Holds the same list the activity built, so getItem returns those existing fragment
         * instances instead of creating new ones; the one-argument constructor leaves it null, so
         * only the two-argument form supports getItem and getCount.
         */
        ArrayList<Fragment> list;

        public MyFragmentStatePagerAdapter(FragmentManager fm, ArrayList<Fragment> list) {
            super(fm);
            this.list = list;
        }

        public MyFragmentStatePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return list.get(position);
        }

        @Override
        public int getCount() {
            return list.size();
        }
        @Override
        public int getItemPosition(Object object) {
            // The inherited default is POSITION_UNCHANGED, so pages are never repositioned after
            // notifyDataSetChanged.
            return super.getItemPosition(object);
        }
    }

}

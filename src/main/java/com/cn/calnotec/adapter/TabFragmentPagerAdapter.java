/*
 * Builds one CommonUIFragment for each channel page: it looks up the channel name by page number,
 * then that channel's two URLs by name.
 */
package com.cn.calnotec.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.cn.calnotec.fragment.CommonUIFragment;

import java.util.HashMap;

/**
 * 首页栏目: one CommonUIFragment per channel; map holds the 1-based page number to the channel name.
 */
public class TabFragmentPagerAdapter extends FragmentPagerAdapter {
	private HashMap<String, String> map;
	private HashMap<String, String> mapUrl;
	private HashMap<String, String> mapUrlItem;

	public TabFragmentPagerAdapter(FragmentManager fm, HashMap<String, String> map,
			HashMap<String, String> mapUrl, HashMap<String, String> mapUrlItem) {
		super(fm);
		this.map = map;
		this.mapUrl = mapUrl;
		this.mapUrlItem = mapUrlItem;
	}

	@Override
	public Fragment getItem(int position) {
		// Page keys are 1-based strings, so position 0 reads key "1". A missing key gives a null
		// name and null URLs.
		String name = map.get((position + 1) + "");
		return CommonUIFragment.newInstance(position, name, mapUrl.get(name), map, mapUrlItem.get(name));
	}

	@Override
	public int getCount() {
		// The page count is the number of map entries, so the keys are expected to run from "1" to
		// that count.
		return map.size();
	}
}

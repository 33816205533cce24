/*
 * Pages through the items of one ChannelsPic, creating each page's SlideUITopFragment on the first
 * request and keeping it in an array sized from the item list at construction.
 */
package com.cn.calnotec.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.cn.calnotec.domain.ChannelsPic;
import com.cn.calnotec.fragment.SlideUITopFragment;

/**
 * 顶图详细页: one page per entry in pic.getItemList(), the same way SlideFragmentPagerAdapter
 * does it for a channel list.
 */
public class SlideFragmentTopPagerAdapter extends FragmentPagerAdapter {
	private SlideUITopFragment[] fragments;
	ChannelsPic pic;

	public SlideFragmentTopPagerAdapter(FragmentManager fm, ChannelsPic pic) {
		super(fm);
		this.pic = pic;
		fragments = new SlideUITopFragment[pic.getItemList().size()];
	}

	@Override
	public int getCount() {
		return pic.getItemList().size();
	}

	// 返回条带索引的内容
	@Override
	public Fragment getItem(int position) {
		// A cached fragment is reused, so each position gets one instance for the life of this
		// adapter.
		SlideUITopFragment fragment = fragments[position];
		if (fragment == null) {
			fragment = SlideUITopFragment.newInstance(position, pic.getItemList().get(position));
			fragments[position] = fragment;
		}
		return fragment;
	}

}

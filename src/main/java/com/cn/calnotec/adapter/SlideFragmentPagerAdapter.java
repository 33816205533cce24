/*
 * Pages through a channel's item list with one SlideUIFragment per entry, created on first request
 * and kept in an array sized at construction.
 */
package com.cn.calnotec.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.cn.calnotec.domain.ChannelsItem;
import com.cn.calnotec.fragment.SlideUIFragment;

public class SlideFragmentPagerAdapter extends FragmentPagerAdapter {
	private SlideUIFragment[] fragments;
	ChannelsItem item;
	Fragment ft=null;
	
	public SlideFragmentPagerAdapter(FragmentManager fm, ChannelsItem item) {
		super(fm);
		this.item=item;
		// The list must not grow after construction, or getItem indexes past this array.
		fragments=new SlideUIFragment[item.getList().size()];
	}

	@Override
	public int getCount() {
		return item.getList().size();
	}

	// 返回条带索引的内容
	@Override
	public Fragment getItem(int position) {
		SlideUIFragment fragment = fragments[position];
		// FragmentPagerAdapter calls getItem only for pages its FragmentManager lacks, and this
		// cache returns the same fragment on repeat calls.
		if (fragment == null) {
			fragment = SlideUIFragment.newInstance(position,
					item.getList().get(position));
			fragments[position]=fragment;

		}
		return fragment;
		
	}
	  
}

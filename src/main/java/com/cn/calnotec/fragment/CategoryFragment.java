/*
 * Shows a fixed layout as a support-library Fragment and does nothing else.
 */
package com.cn.calnotec.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cn.calnotec.R;

public class CategoryFragment extends Fragment{

	
	/**
	 * Public and argument-free so the framework can recreate the fragment.
	 */
	public CategoryFragment() {
		super();
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		System.out.println("CategoryFragment");
		// attachToRoot is false because the fragment manager adds the returned view itself.
		return inflater.inflate(R.layout.new_cannal, container, false);
	}	
}

/*
 * Behaves exactly as ImageView; both constructors only pass their arguments through, the second
 * allowing inflation from layout XML.
 */
package com.cn.calnotec.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The list thumbnails' image view.
 */
public class MyImageView extends ImageView {

	public MyImageView(Context context) {
		super(context);
	}

	public MyImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

/*
 * Plain holder pairing a button label and logo bitmap with its click listener.
 */
package com.cn.calnotec.onkeyshare;

import android.graphics.Bitmap;
import android.view.View;

/** 自定义的带有logo的按钮 */
public class CustomerLogo {
	public String label;
	public Bitmap logo;
	public View.OnClickListener listener;
}

/*
 * Applies zoom steps to three TextViews together. zoomOut grows and zoomIn shrinks the text by
 * scale, clamped to 15..30, and each new size goes to the FontSize singleton and to the
 * preferences key "size". Scroll interception on the given ScrollViewRes is turned off during zoom
 * steps and by zoomDown, and is turned back on by zoomUp.
 */
package com.cn.calnotec.scoview;

import android.content.SharedPreferences;
import android.util.Log;
import android.widget.TextView;

import com.cn.calnotec.domain.FontSize;

public class ZoomTextView extends ZoomView<TextView> {

	public TextView textView;
	float scale;
	float textSize;
	private SharedPreferences sPreferences;
	public static final float MAX_TEXT_SIZE = 30;// TextView的最大字体
	public static final float MIN_TEXT_SIZE = 15;// TextView的最小字体
	private ScrollViewRes sViewRes ;
	public TextView view1;
	public TextView view2;
	/**
	 * 构造器,传入多一个scale控制缩放系数
	 */
	public ZoomTextView(TextView text,TextView text1,TextView text2, float scale,ScrollViewRes sViewRes,SharedPreferences sPreferences) {
		super(text);
		this.scale = scale;
		this.sViewRes = sViewRes;
		this.textView=text;
		this.view1 = text1;
		this.view2 = text2;
		this.sPreferences=sPreferences;
		// Starts from the size held in FontSize, not from the TextView's current size.
		this.textSize = FontSize.getIntence().getFontS();
	}
	private int zoomOutCount = 0;
	@Override
	protected void zoomOut() {
		zoomOutCount++ ;
		sViewRes.setScrollEnabled(false);
		System.out.println("第"+zoomOutCount+"次进入放大函数textSize值："+textSize);
		System.out.println("第"+zoomOutCount+"次进入放大函数scale值："+scale);
		// With textSize 28 and scale 5 the sum is 33, which is clamped to 30.
		textSize += scale;
		if (textSize > MAX_TEXT_SIZE) {
			textSize = MAX_TEXT_SIZE;
		}
		view.setTextSize(textSize);
		view1.setTextSize(textSize);
		view2.setTextSize(textSize);
		// Stored as an int, so 17.5 becomes 17 here, while the float field keeps 17.5 and the next
		// step continues from it.
		FontSize.getIntence().setFontS((int) textSize);
		Log.e("font", (int)textSize+"");
		SharedPreferences.Editor editor = sPreferences.edit();
		editor.putInt("size", FontSize.getIntence().getFontS());
		editor.commit();

	}

	@Override
	protected void zoomIn() {
		sViewRes.setScrollEnabled(false);
		// With textSize 17 and scale 5 the result is 12, which is clamped to 15.
		textSize -= scale;
		if (textSize < MIN_TEXT_SIZE) {
			textSize = MIN_TEXT_SIZE;
		}
		view.setTextSize(textSize);
		view1.setTextSize(textSize);
		view2.setTextSize(textSize);
		FontSize.getIntence().setFontS((int) textSize);
		Log.e("font", (int)textSize+"");
		SharedPreferences.Editor editor = sPreferences.edit();
		editor.putInt("size",FontSize.getIntence().getFontS());
		editor.commit();
	}

	@Override
	protected void zoomUp() {
		sViewRes.setScrollEnabled(true);
	}

	@Override
	protected void zoomDown() {
		sViewRes.setScrollEnabled(false);
	}
}

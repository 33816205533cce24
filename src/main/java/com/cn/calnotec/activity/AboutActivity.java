/*
 * Shows the app version under a titled header on the about screen; a tap on either title button
 * closes the screen.
 */
package com.cn.calnotec.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.calnotec.R;
import com.cn.calnotec.util.PreferenceUtil;

public class AboutActivity extends BaseActivity implements View.OnClickListener{
	private ImageView backImView;
	private TextView centertView;
	private ImageView title_right_live;
	private TextView tv_about_text;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_about);
		tv_about_text = (TextView) findViewById(R.id.tv_about_text);
		tv_about_text.setText("Version:"+getVersion());
		backImView = (ImageView)findViewById(R.id.title_left_back);
		title_right_live = (ImageView) findViewById(R.id.title_right_live);
		
		backImView.setOnClickListener(this);
		title_right_live.setOnClickListener(this);
		// With Arabic stored as the language, the right-hand button is shown with the back image
		// so the back control sits on the right; otherwise the left back button is shown.
		if("ar".equals(PreferenceUtil.getString("language", ""))){
			title_right_live.setVisibility(View.VISIBLE);
			title_right_live.setImageResource(R.drawable.selector_title_left_back);
		}else{
			backImView.setVisibility(View.VISIBLE);
		}
		centertView = (TextView)findViewById(R.id.title_cen_text);
		centertView.setText(R.string.setting_About);
	}

	@Override
	public void onClick(View v) {
		// Both title buttons share this listener, so any click just closes the screen.
		finish();
	}
}

package com.cn.calnotec.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.calnotec.R;
import com.cn.calnotec.util.PreferenceUtil;

/**
 * 多语言选择: one row per language, the saved one marked. Choosing another language stores it,
 * closes the home and menu screens and starts again from the splash, which loads that
 * language's channels.
 */
public class Multi extends BaseActivity implements View.OnClickListener {
	// 语言, in the order of the rows and of their marks
	private static final String[] LANGUAGES = { "en", "es", "fr", "ko", "ru", "ar" };
	/**
	 * LANGUAGES, ROWS and MARKS must keep the same length and order, because index i of each is
	 * one language.
	 */
	private static final int[] ROWS = { R.id.relativeLayout_other,
			R.id.relativeLayout2, R.id.relativeLayout3, R.id.relativeLayout4,
			R.id.relativeLayout5, R.id.relativeLayout6 };
	private static final int[] MARKS = { R.id.image1, R.id.image2, R.id.image3,
			R.id.image4, R.id.image5, R.id.image6 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// An unset language matches no entry, so no row is marked.
		String language = PreferenceUtil.getString("language", "");
		if ("ar".equals(language)) {
			setContentView(R.layout.multi_ar);
			ImageView back = (ImageView) findViewById(R.id.title_right_live);
			back.setVisibility(View.VISIBLE);
			back.setImageResource(R.drawable.selector_title_left_back);
			back.setOnClickListener(this);
		} else {
			setContentView(R.layout.multi);
			ImageView back = (ImageView) findViewById(R.id.title_left_back);
			back.setVisibility(View.VISIBLE);
			back.setOnClickListener(this);
		}
		((TextView) findViewById(R.id.title_cen_text)).setText(R.string.setting_ChangeLanguage);
		for (int i = 0; i < ROWS.length; i++) {
			findViewById(ROWS[i]).setOnClickListener(this);
			// 当前语言打勾
			findViewById(MARKS[i]).setVisibility(
					LANGUAGES[i].equals(language) ? View.VISIBLE : View.INVISIBLE);
		}
	}

	/**
	 * Any click that is not a language row comes from the back button.
	 */
	@Override
	public void onClick(View v) {
		for (int i = 0; i < ROWS.length; i++) {
			if (v.getId() == ROWS[i]) {
				changeLanguage(LANGUAGES[i]);
				return;
			}
		}
		// 返回
		finish();
	}

	/**
	 * Choosing the language already saved only closes this screen.
	 */
	private void changeLanguage(String language) {
		if (language.equals(PreferenceUtil.getString("language", ""))) {
			finish();
			return;
		}
		// The saved channels are the old language's: drop them, so the splash stores the new
		// language's channels and the home screen lays them out in their default order.
		orderShareName.edit().clear().commit();
		sp.edit().putBoolean("flag", false).commit();
		switchLanguage(language);
		// 关闭首页和菜单页面
		sendBroadcast(new Intent("com.fin.mainpro"));
		sendBroadcast(new Intent("com.fragment.fin"));
		sendBroadcast(new Intent("com.fin"));
		startActivity(new Intent(this, SplashActivity.class));
		finish();
	}
}

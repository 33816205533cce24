/*
 * Lists the sharing platforms that ShareSDK returns, one row each with a logo, a localized name
 * and a check mark while that platform holds a valid account. Tapping a row either removes the
 * account at once and redraws, or sets this activity as the platform's action listener and starts
 * authorization, whose result comes back later through onComplete, onError or onCancel. Only
 * onComplete redraws, so the row shows its new state. The platforms array is loaded once in
 * onCreate and shared by the click handler and the adapter, so a list position indexes straight
 * into it.
 */
package com.cn.calnotec.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.cn.calnotec.R;
import com.cn.calnotec.util.PreferenceUtil;

import java.util.HashMap;
import java.util.Locale;

/**
 * 分享平台授权页: one row per sharing platform, checked when an account is signed in. Tapping a
 * row signs in, or signs out when it already is.
 */
public class AuthPage extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
		PlatformActionListener {
	private Platform[] platforms;
	private AuthAdapter adapter;
	/**
	 * Read once in onCreate, then reused by every getView call to pick the mirrored row layout.
	 */
	private boolean isAr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_auth);
		isAr = "ar".equals(PreferenceUtil.getString("language", ""));
		//设置标题栏, mirrored in Arabic as on the other screens
		ImageView title_left_back = (ImageView) findViewById(R.id.title_left_back);
		ImageView title_right_live = (ImageView) findViewById(R.id.title_right_live);
		// In Arabic the back arrow shows on the right-hand title image instead of the left one;
		// both images get this activity as click listener, so either one finishes the page.
		if (isAr) {
			title_right_live.setVisibility(View.VISIBLE);
			title_right_live.setImageResource(R.drawable.selector_title_left_back);
		} else {
			title_left_back.setVisibility(View.VISIBLE);
		}
		title_left_back.setOnClickListener(this);
		title_right_live.setOnClickListener(this);
		TextView title_cen_text = (TextView) findViewById(R.id.title_cen_text);
		title_cen_text.setText(R.string.setting_Sharing);

		platforms = ShareSDK.getPlatformList(this);
		ListView lvPlats = (ListView) findViewById(R.id.lvPlats);
		adapter = new AuthAdapter();
		lvPlats.setAdapter(adapter);
		lvPlats.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// 标题栏只有返回
		finish();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Platform plat = platforms[position];
		if (plat.isValid()) {
			plat.removeAccount();
			adapter.notifyDataSetChanged();
		} else {
			// The listener is set before authorize, so the outcome reaches this activity.
			plat.setPlatformActionListener(this);
			plat.authorize();
		}
	}

	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
		// Redrawing makes getView call isValid again, so the row now shows the check mark.
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		t.printStackTrace();
		Toast.makeText(this, R.string.not_yet_authorized, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onCancel(Platform platform, int action) {
		Toast.makeText(this, R.string.not_yet_authorized, Toast.LENGTH_SHORT).show();
	}

	/** 平台列表: logo, name, and a check mark while signed in */
	private class AuthAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return platforms.length;
		}

		@Override
		public Object getItem(int position) {
			return platforms[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(AuthPage.this, isAr ? R.layout.auth_page_item_ar : R.layout.auth_page_item, null);
			}
			ImageView ivLogo = (ImageView) convertView.findViewById(R.id.ivLogo);
			CheckedTextView ctvName = (CheckedTextView) convertView.findViewById(R.id.ctvName);
			Platform plat = platforms[position];
			// The logo and the name are the resources named after the platform, e.g. logo_wechat
			// and wechat.
			String name = plat.getName().toLowerCase(Locale.ENGLISH);
			// getIdentifier returns 0 when no resource has that name, so a platform without its
			// own logo shows logo_default, and one without its own string shows its raw platform
			// name.
			int logo = getResources().getIdentifier("logo_" + name, "drawable", getPackageName());
			ivLogo.setImageResource(logo == 0 ? R.drawable.logo_default : logo);
			int label = getResources().getIdentifier(name, "string", getPackageName());
			ctvName.setText(label == 0 ? plat.getName() : getString(label));
			boolean valid = plat.isValid();
			ctvName.setChecked(valid);
			// The check mark drawable is swapped together with the checked state, so the two
			// always match.
			ctvName.setCheckMarkDrawable(valid ? R.drawable.auth_follow_cb_chd : R.drawable.auth_follow_cb_unc);
			return convertView;
		}
	}
}

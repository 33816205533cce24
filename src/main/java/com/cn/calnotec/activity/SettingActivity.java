/*
 * Builds the settings screen: a list whose row positions select actions, plus two full-screen
 * popups, one for choosing the reading font size and one offering rating links. onCreate fills the
 * list from string resources, inflates both popup views once and wires their listeners. Row clicks
 * in OnItemListSelectedListener start another activity, open an email chooser or the share panel,
 * or show a popup. Each popup field is non-null only while its popup is showing: showPopWin and
 * showRatePopWin create it when null, and the touch listeners or onDestroy dismiss it and reset it
 * to null. The font size moves between the seek bar, the FontSize singleton and preferences with a
 * fixed offset of 15.
 */
package com.cn.calnotec.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.cn.calnotec.R;
import com.cn.calnotec.adapter.ListViewAdapter;
import com.cn.calnotec.domain.FontSize;
import com.cn.calnotec.onkeyshare.OnekeyShare;
import com.gridsum.mobiledissector.MobileAppTracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SettingActivity extends BaseActivity {

	private static final int CHANNELCONTENT = 2;

	private ListView mListView = null;
	private ArrayList<HashMap<String, String>> map_list1 = null;
	private List<String> list;

	private PopupWindow customPopuWin;
	private PopupWindow ratePupWin;
	private View fontLayout;
	private View rateLayout;

	private Point point = new Point();
	private Point touchPoint = new Point();
	private String urlString;
	private Rect panelRect = new Rect();
	private TextView smallFont;// 小号字体
	private TextView bigFont;// 大号字体
	private TextView sampleText; // 样例text
	private SeekBar seekBar;
	/**
	 * Latest seek bar progress, in 0..15, not the font size itself; the size is this value plus
	 * 15.
	 */
	private int sizeVal = 0;// seekBar的值
	private String share_app_download;
	private String clientGet;
	private View fontView;// 字体view
	private View rateView;// 评价view
	private TextView rateBaidu,rateGooglePlay;

	// 调试图片路径
	public static String TEST_IMAGE;

	private static final String FILE_NAME = "1400143468313_70.jpg";
	
	@Override
	protected void onResume() {
		super.onResume();

		// Re-syncs the bar with the FontSize singleton each time the screen returns. The listener
		// is attached by then, so a changed progress also refreshes the previews through
		// onProgressChanged.
		seekBar.setProgress(FontSize.getIntence().getFontS() - 15);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.new_setting);
		// Each row's index here equals its click position in OnItemListSelectedListener, so
		// inserting or reordering entries shifts every case there; entries 0 and 6 are empty
		// strings, and position 6 has no case.
		list = new ArrayList<String>();
		list.add("");
		list.add(getResources().getString(R.string.setting_Search));
		list.add(getResources().getString(R.string.setting_Saved));
		list.add(getResources().getString(R.string.setting_FontSize));
		list.add(getResources().getString(R.string.setting_Notifications));
		list.add(getResources().getString(R.string.setting_Multilingual));
		list.add("");
		list.add(getResources().getString(R.string.setting_Contact_Us));
		list.add(getResources().getString(R.string.setting_Sharing));
		list.add(getResources().getString(R.string.setting_Share_This_App));
		list.add(getResources().getString(R.string.setting_About));
		list.add(getResources().getString(R.string.setting_More));
		list.add(getResources().getString(R.string.setting_Rate));

		final ListViewAdapter lva = new ListViewAdapter(SettingActivity.this,
				list);

		// Both popup contents are inflated once here and reused by every popup instance; their
		// outside-touch listeners are attached below through setClickViewListener and
		// setClickViewListener1.
		fontView = LayoutInflater.from(this).inflate(R.layout.fontsize_layout,
				null);
		rateView = LayoutInflater.from(this).inflate(R.layout.rate_layout, null);
		fontLayout = fontView.findViewById(R.id.font_size_view);
		rateLayout = rateView.findViewById(R.id.rate_view);
		rateBaidu = (TextView) rateLayout.findViewById(R.id.tv_baidu_rate);
		rateGooglePlay = (TextView) rateLayout.findViewById(R.id.tv_googlepaly_rate);
		
		// Each rating button opens a store listing with ACTION_VIEW, leaving the choice of handler
		// to the system.
		rateBaidu.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setAction("android.intent.action.VIEW");  
				Uri content_url = Uri.parse("http://m.baidu.com/app?action=content&docid=7379530&f=s1001");  
				intent.setData(content_url);  
				startActivity(intent);  
			}
		});
		
		rateGooglePlay.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setAction("android.intent.action.VIEW");  
				Uri content_url = Uri.parse("https://play.google.com/store/apps/details?id=com.cn.calnotec");  
				intent.setData(content_url);  
				startActivity(intent);  
			}
		});
		
		seekBar = (SeekBar) fontLayout.findViewById(R.id.font_size_seekbar);
		// Progress 0..15 maps to font sizes 15..30 by adding 15; for example, a stored size of 22
		// gives progress 7, and progress 7 saves back as 22.
		seekBar.setMax(15);
		smallFont = (TextView) fontLayout.findViewById(R.id.small_font_size);
		bigFont = (TextView) fontLayout.findViewById(R.id.big_font_size);
		sampleText = (TextView) fontLayout.findViewById(R.id.font_sample_val);

		mListView = (ListView) findViewById(R.id.list1);
		mListView.setDivider(null);
		mListView.setCacheColorHint(0);
		mListView.setAdapter(lva);
		mListView.setOnItemClickListener(new OnItemListSelectedListener());
		setClickViewListener(fontView);
		setClickViewListener1(rateView);
		int fontSizeVal = FontSize.getIntence().getFontS();
		// Sizes below 15 are raised to 15 so the progress is never negative. The previews are set
		// directly here because the change listener is attached only afterwards, so this
		// setProgress does not reach onProgressChanged.
		fontSizeVal = fontSizeVal <= 15 ? 15: fontSizeVal;
		seekBar.setProgress(fontSizeVal - 15);
		bigFont.setTextSize(fontSizeVal);
		sampleText.setTextSize(fontSizeVal);
		seekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// The size shown is saved on release, moved or not.
				sizeVal = seekBar.getProgress();
				int sizeChange = sizeVal + 15;
				// The new size goes to the FontSize singleton and is also written to preferences
				// under "size"; commit() writes synchronously before returning.
				FontSize.getIntence().setFontS(sizeChange);
				SharedPreferences.Editor fontEditor = fontsizexml.edit();
				fontEditor.putInt("size", sizeVal + 15);
				fontEditor.commit();
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Runs for every change, including programmatic setProgress calls, because
				// fromUser is not checked; only the previews change here, and nothing is saved
				// until the touch is released.
				sizeVal = progress;
				bigFont.setTextSize(sizeVal + 15);
				sampleText.setTextSize(sizeVal + 15);
			}
		});
	}

	/**
	 * Closes the rate popup when a press lands outside the rate panel; it mirrors
	 * setClickViewListener, which does the same for the font popup.
	 */
	private void setClickViewListener1(View view) {
		view.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int type = event.getAction();
				touchPoint.x = (int) event.getX();
				touchPoint.y = (int) event.getY();

				switch (type) {
				case MotionEvent.ACTION_DOWN:
					// The rectangle's right edge is the panel's width rather than x plus width,
					// and its bottom is y plus height. A press outside it dismisses the popup and
					// clears the field, so showRatePopWin will build a new one.
					panelRect = new Rect((int) rateLayout.getX(), (int) rateLayout.getY(),
							rateLayout.getWidth(),
							(int) rateLayout.getY() + rateLayout.getHeight());
					if (!panelRect.contains(touchPoint.x, touchPoint.y)) {
						ratePupWin.dismiss();
						ratePupWin = null;
					}
					break;
				default:
					break;
				}

				return false;
			}
		});
	}
	/**
	 * On ACTION_DOWN, a point outside the font panel's rectangle dismisses customPopuWin and sets
	 * it to null, which lets showPopWin open it again later.
	 */
	private void setClickViewListener(View view) {
		view.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int type = event.getAction();
				touchPoint.x = (int) event.getX();
				touchPoint.y = (int) event.getY();

				switch (type) {
				case MotionEvent.ACTION_DOWN:
					panelRect = new Rect((int) fontLayout.getX(), (int) fontLayout.getY(),
							fontLayout.getWidth(),
							(int) fontLayout.getY() + fontLayout.getHeight());
					if (!panelRect.contains(touchPoint.x, touchPoint.y)) {
						customPopuWin.dismiss();
						customPopuWin = null;
					}
					break;
				default:
					break;
				}

				return false;
			}
		});
	}

	/**
	 * popuwindow左边的字体对应数值选择
	 */
	private void showPopWin(View v) {
		// A null field means no font popup is showing, so repeated clicks on the font row never
		// stack a second window.
		if (customPopuWin == null) {
			customPopuWin = new PopupWindow(fontView, LayoutParams.FILL_PARENT,
					LayoutParams.FILL_PARENT);

			customPopuWin.setAnimationStyle(R.style.AnimationPreview);
			// The popup is not focusable and accepts outside touches; since it fills the screen,
			// its own content view receives the presses and that view's listener decides on
			// dismissal.
			customPopuWin.setFocusable(false);
			customPopuWin.setOutsideTouchable(true);
			customPopuWin.setTouchInterceptor(new OnTouchListener() {

				@Override
				public boolean onTouch(View arg0, MotionEvent arg1) {
					// Touches go on to the popup's own views.
					return false;
				}
			});

			// Shown full screen at the origin; mListView only supplies the window to attach to.
			customPopuWin.showAtLocation(mListView, Gravity.NO_GRAVITY, 0, 0);
		}
	}

	private void showRatePopWin(View v) {
		// Same pattern as showPopWin, applied to rateView and ratePupWin.
		if (ratePupWin == null) {
			ratePupWin = new PopupWindow(rateView, LayoutParams.FILL_PARENT,
					LayoutParams.FILL_PARENT);

			ratePupWin.setAnimationStyle(R.style.AnimationPreview);
			ratePupWin.setFocusable(false);
			ratePupWin.setOutsideTouchable(true);
			ratePupWin.setTouchInterceptor(new OnTouchListener() {

				@Override
				public boolean onTouch(View arg0, MotionEvent arg1) {
					// Touches go on to the popup's own views.
					return false;
				}
			});

			ratePupWin.showAtLocation(mListView, Gravity.NO_GRAVITY, 0, 0);
		}
	}

	/**
	 * Only the font popup is handled here; onDestroy dismisses the rate popup separately.
	 */
	private void cancelPopWin() {
		if (customPopuWin != null) {
			customPopuWin.dismiss();
			customPopuWin = null;
		}

	}

	/**
	 * listview的选中的点击事件
	 */
	class OnItemListSelectedListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Positions match the indexes in the list built in onCreate; position 6 and anything
			// past 12 fall to default and do nothing.
			switch (position) {
			case 0:
				System.out.println("0");
				break;
			case 1:
				System.out.println("1");

				Intent intentsearch = new Intent(SettingActivity.this,
						SearchActivity.class);
				startActivity(intentsearch);
				MobileAppTracker.trackEvent("跳转到搜索页面", "设置页面搜索点击", "设置页面搜索点击",
						1, SettingActivity.this);

				break;
			case 2:
				System.out.println("2");

				Intent intentsave = new Intent(SettingActivity.this,
						SaveActivity.class);
				startActivity(intentsave);
				MobileAppTracker.trackEvent("跳转到收藏页面", "设置页面收藏点击", "设置页面收藏点击",
						1, SettingActivity.this);

				break;
			case 3:
				System.out.println("3");
				showPopWin(view);
				break;
			case 4:
				System.out.println("4");
				break;
			case 5:
				System.out.println("5");

				Intent intent = new Intent(SettingActivity.this, Multi.class);
				startActivity(intent);

				break;
			case 7:
				MobileAppTracker.trackEvent("弹出发送邮件", "发送邮件", "发送邮件", 1,
						SettingActivity.this);
				// The query uses the type plain/text, while each per-app intent below uses
				// text/plain.
				Intent email = new Intent(Intent.ACTION_SEND);

				email.setType("plain/text");
				// 设置邮件默认地址
				String[] emailReciver = new String[] { "feedback@mail.example" };
				// 设置邮件默认标题

				String emailSubject = "Feedback";
				// 设置要默认发送的内容

				String emailBody = "Message";
				email.putExtra(android.content.Intent.EXTRA_EMAIL,
						emailReciver);

				email.putExtra(android.content.Intent.EXTRA_SUBJECT,
						emailSubject);

				email.putExtra(android.content.Intent.EXTRA_TEXT, emailBody);

				List<ResolveInfo> resInfo = getPackageManager()
						.queryIntentActivities(email, 0);

				// If no activity matches, nothing is started and the click has no visible effect.
				if (!resInfo.isEmpty()) {
					List<Intent> targetedShareIntents = new ArrayList<Intent>();

					// Handlers whose package or activity name contains bluetooth, or the second
					// excluded store package name, are skipped; every other handler gets its own
					// copy of the recipient, subject and body.
					for (ResolveInfo info : resInfo) {

						Intent targeted = new Intent(Intent.ACTION_SEND);

						targeted.setType("text/plain");

						ActivityInfo activityInfo = info.activityInfo;

						// judgments : bluetooth
						// ...can continue to add, here on the exclusion of
						// bluetooth
						if (activityInfo.packageName
								.contains("bluetooth")
								|| activityInfo.name.contains("bluetooth")) {
							continue;
						}

						// judgments :qihu
						// ...can continue to add, here on the exclusion of
						// 360
						if (activityInfo.packageName
								.contains("com.qihoo.appstore")
								|| activityInfo.name
										.contains("com.qihoo.appstore")) {
							continue;
						}

						targeted.putExtra(Intent.EXTRA_EMAIL, emailReciver);
						targeted.putExtra(Intent.EXTRA_SUBJECT, emailSubject);
						targeted.putExtra(Intent.EXTRA_TEXT, emailBody);

						// setPackage pins each intent to its handler, so the chooser offers only
						// the apps that passed the filters.
						targeted.setPackage(activityInfo.packageName);

						targetedShareIntents.add(targeted);

					}

					// The first remaining target becomes the chooser's base intent and the rest
					// are passed as extra initial intents. If every handler was filtered out,
					// nothing is started.
					if (targetedShareIntents.isEmpty()) {
						break;
					}
					Intent chooserIntent = Intent.createChooser(
							targetedShareIntents.remove(0),
							"Choose one way to share your link");

					chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,
							targetedShareIntents
									.toArray(new Parcelable[] {}));

					startActivity(chooserIntent);

				}

				break;
			case 8:
				System.out.println("7");

				toAozuActivity();

				break;
			case 9:
				System.out.println("8");
				// Builds and shows the one-key share panel described in showShare.
				showShare();
				break;

			case 10:
				MobileAppTracker.trackEvent("跳转到认证页面", "设置页面认证点击", "设置页面认证点击",
						1, SettingActivity.this);
				Intent intentabout = new Intent(SettingActivity.this,
						AboutActivity.class);
				startActivity(intentabout);
				break;
			case 11:

				Intent intentmoreapp = new Intent(SettingActivity.this,
						MoreAppsActivity.class);

				startActivity(intentmoreapp);

				break;
			case 12:
				// The rate row only shows the popup; the popup's two buttons do the navigation.
				showRatePopWin(view);
				break;
			default:
				break;
			}

		}

	}

	/**
	 * 分享
	 */
	private void showShare() {
		// The SDK is initialised before the OnekeyShare is built, and this is repeated on every
		// share click.
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();

		// 分享时Notification的图标和文字
		oks.setNotification(R.drawable.ic_launcher, getString(R.string.app_name));
		// title标题，微信、人人网、QQ空间和QQ微博的连接用到此项
		// title标题，微信、QQ和QQ空间等使用
		oks.setTitle("Download");
		// titleUrl QQ和QQ空间跳转链接
		oks.setTitleUrl("http://sharesdk.cn");
		// text是分享文本，所有平台都需要这个字段
		oks.setText(getString(R.string.download));
		// url仅在微信（包括好友和朋友圈）中使用
		oks.setUrl("http://sharesdk.cn");

		// 启动分享GUI
		oks.setSilent(false);
		oks.show(this);
	}

	private void toAozuActivity() {
		Intent intent = new Intent(this, AuthPage.class);
		startActivity(intent);
	}

	private void initImagePath() {
		try {
			if (Environment.MEDIA_MOUNTED.equals(Environment
					.getExternalStorageState())
					&& Environment.getExternalStorageDirectory().exists()) {
				TEST_IMAGE = Environment.getExternalStorageDirectory()
						.getAbsolutePath()
						+ "1400143468313_70.jpg";
			} else {
				TEST_IMAGE = getApplication().getFilesDir().getAbsolutePath()
						+ "1400143468313_70.jpg";
			}
			TEST_IMAGE = "/data/data/com.cn.calnotec/cache/1400143468313_70.jpg";
			System.out.println("图片路径：" + TEST_IMAGE);
		} catch (Throwable t) {
			t.printStackTrace();
			TEST_IMAGE = null;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Views and popups are released so the activity's listeners do not keep them reachable.
		// A popup still showing is dismissed first.
		cancelPopWin();
		// cancelPopWin covers only the font popup, so the rate popup is dismissed here before its
		// field is cleared.
		if (ratePupWin != null) ratePupWin.dismiss();
		mListView = null;
		map_list1 = null;
		list = null;
		fontView = null;
		rateView = null;
		customPopuWin = null;
		fontLayout = null;
		rateLayout = null;
		rateLayout = null;
		touchPoint = null;
		panelRect = null;
		smallFont = null;
		bigFont = null;
		sampleText = null;
		rateBaidu = null;
		rateGooglePlay = null;
		ratePupWin = null;
		seekBar = null;
		System.gc();
	}

}

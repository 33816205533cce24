/*
 * Builds the settings page: a list of thirteen rows whose tap position picks an action, such as
 * opening another screen, sending feedback mail, sharing, or showing one of two full-screen
 * popups. The font popup holds a seek bar whose progress of 0 to 15 maps to a text size of 15 to
 * 30. That size is previewed live on sample text and stored in the FontSize singleton and the
 * "size" preference. Each popup is built on a tap only when its field is null, and a press outside
 * its inner panel closes it and nulls the field again. onCreateView inflates both popup views up
 * front, and onDestroyView dismisses any open popup and drops the view references.
 */
package com.cn.calnotec.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.cn.calnotec.R;
import com.cn.calnotec.activity.AboutActivity;
import com.cn.calnotec.activity.AuthPage;
import com.cn.calnotec.activity.MoreAppsActivity;
import com.cn.calnotec.activity.Multi;
import com.cn.calnotec.activity.SaveActivity;
import com.cn.calnotec.activity.SearchActivity;
import com.cn.calnotec.adapter.ListViewAdapter;
import com.cn.calnotec.domain.FontSize;
import com.cn.calnotec.onkeyshare.OnekeyShare;
import com.gridsum.mobiledissector.MobileAppTracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Lint's check against fragments with a non-default constructor is silenced because of the Context
 * constructor; a page built through the empty one keeps context null.
 */
@SuppressLint("ValidFragment")
public class FragmentSetting extends BaseFragment {
	private ListView mListView = null;
	ArrayList<HashMap<String, String>> map_list1 = null;
	List<String> list;
	private static final String FILE_NAME = "1400143468313_70.jpg";
	private String urlString;
	private String clientGet;

	/**
	 * Null whenever the rate popup is not showing; showRatePopWin builds a window only while this
	 * is null, so repeated taps never stack windows.
	 */
	private PopupWindow ratePupWin;

	private View rateLayout;

	private TextView rateBaidu;

	private TextView rateGooglePlay;

	private View rateView;

	/**
	 * Same rule as ratePupWin, for the font popup.
	 */
	private PopupWindow customPopuWin;

	private View fontLayout;

	private View fontView;
	
	private SeekBar seekBar;
	private TextView smallFont;
	private TextView bigFont;
	private TextView sampleText;
	
	private	Point point = new Point();
	/**
	 * Shared by both popup touch listeners and overwritten on every event, in coordinates relative
	 * to the touched popup view.
	 */
	private Point touchPoint = new Point();
	/**
	 * Rebuilt on each ACTION_DOWN from whichever panel was touched, so it never holds a stale
	 * size.
	 */
	private Rect panelRect = new Rect();
	/**
	 * Seek bar progress from 0 to 15; the size used and stored is this plus 15.
	 */
	private int sizeVal = 0;
	private Context context;

	public FragmentSetting(Context context) {
		this.context=context;
	}

	// The system makes the page anew with this one after a rotation or a restore.
	public FragmentSetting() {
	}

	public static String TEST_IMAGE;
	private static final int CHANNELCONTENT = 2;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.new_setting, null);
		// onDestroyView drops the touch point, so each new view gets its own.
		touchPoint = new Point();

		list = new ArrayList<String>();
		// The empty entries at positions 0 and 6 are spacer rows. The order here must match the
		// positions in OnItemListSelectedListener, so inserting a row shifts every case after it.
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

		ListViewAdapter lva = new ListViewAdapter(getActivity(), list);
		// Both popup views are inflated once per page view and reused by every popup window made
		// from them.
		fontView = LayoutInflater.from(getActivity()).inflate(R.layout.fontsize_layout, null);

		fontLayout = fontView.findViewById(R.id.font_size_view);
		
		rateView = LayoutInflater.from(getActivity()).inflate(R.layout.rate_layout, null);
		rateLayout = rateView.findViewById(R.id.rate_view);
		rateBaidu = (TextView) rateLayout.findViewById(R.id.tv_baidu_rate);
		rateGooglePlay = (TextView) rateLayout.findViewById(R.id.tv_googlepaly_rate);
		rateBaidu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();                        
				intent.setAction("android.intent.action.VIEW");    
				Uri content_url = Uri.parse("http://m.baidu.com/app?action=content&docid=7379530&f=s1001");
				intent.setData(content_url);  
				startActivity(intent);
			}
		});
		rateGooglePlay.setOnClickListener(new View.OnClickListener() {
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
		// A max of 15 with an offset of 15 gives sizes from 15 to 30; for example, progress 5
		// means size 20.
		seekBar.setMax(15);
		smallFont = (TextView) fontLayout.findViewById(R.id.small_font_size);
		bigFont = (TextView) fontLayout.findViewById(R.id.big_font_size);
		sampleText = (TextView)fontLayout.findViewById(R.id.font_sample_val);
		int size = (int)sampleText.getTextSize();
		if (size < 15) {
			sampleText.setTextSize(15);
		}
		
		mListView = (ListView) view.findViewById(R.id.list1);
		mListView.setDivider(null);
		mListView.setCacheColorHint(0); 
		
		mListView.setAdapter(lva);
		mListView.setOnItemClickListener(new OnItemListSelectedListener());
		setClickViewListener(fontView);
		setClickViewListener1(rateView);
		// Stored sizes of 15 or less become 15, so the progress set below is never negative; a
		// stored 22 gives progress 7.
		int fontSizeVal = FontSize.getIntence().getFontS();
		if (fontSizeVal <= 15) {
			fontSizeVal = 15;
		}
		// Set before the listener is attached, so this does not call onProgressChanged and saves
		// nothing.
		seekBar.setProgress(fontSizeVal -15);
		bigFont.setTextSize(fontSizeVal);
		sampleText.setTextSize(fontSizeVal);
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// The size shown is saved to the singleton and to the "size" preference when the
				// touch ends, moved or not.
				sizeVal = seekBar.getProgress();
				FontSize.getIntence().setFontS(sizeVal+15);
				SharedPreferences.Editor fontEditor = fontsizexml.edit();
				fontEditor.putInt("size", sizeVal+15);
				fontEditor.commit();
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Only previews the size; nothing is stored until onStopTrackingTouch.
				sizeVal = progress;
				bigFont.setTextSize(sizeVal+15);
				sampleText.setTextSize(sizeVal+15);
			}
		});
		return view;
	}
	
	/**
	 * Event coordinates are relative to fontView, and the panel rectangle uses fontLayout's
	 * position inside that same view, so the two can be compared directly. Returning false leaves
	 * every event unconsumed.
	 */
	private void setClickViewListener(View fontView) {
		fontView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int type = event.getAction();
				touchPoint.x = (int)event.getX();
				touchPoint.y = (int)event.getY();
				switch (type) {
				case MotionEvent.ACTION_DOWN:
					// For a panel at x 40, y 300 that is 400 by 200, the rectangle is (40, 300,
					// 440, 500); a press at (20, 100) falls outside it and closes the popup.
					panelRect = new Rect((int)fontLayout.getX(), (int)fontLayout.getY(),(int)fontLayout.getX()+fontLayout.getWidth(),
							(int)fontLayout.getY()+fontLayout.getHeight());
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
	private void showPopWin(View v) {
		// The touch listener nulls customPopuWin on close, so the next tap on the font row builds
		// a fresh window.
		if (customPopuWin == null) {
			customPopuWin = new PopupWindow(fontView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			customPopuWin.setAnimationStyle(R.style.AnimationPreview);
			// A popup without focus does not receive key events, so they stay with the activity
			// underneath.
			customPopuWin.setFocusable(false);
			customPopuWin.setOutsideTouchable(true);
			customPopuWin.setTouchInterceptor(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View view, MotionEvent event) {
					return false;
				}
			});
			// Shown full screen over the list at 0, 0. The area around the panel therefore belongs
			// to the popup's own view, which is why closing is handled by that view's touch
			// listener.
			customPopuWin.showAtLocation(mListView, Gravity.NO_GRAVITY, 0, 0);
		}
	}
	/**
	 * Does nothing when no font popup is open.
	 */
	private void cancelPopWin() {
		if (customPopuWin != null) {
			customPopuWin.dismiss();
			customPopuWin = null;
		}
	}
	/**
	 * Same outside-press rule as setClickViewListener, applied to rateLayout inside rateView and
	 * to ratePupWin.
	 */
	private void setClickViewListener1(View rateView) {
		rateView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int type = event.getAction();
				touchPoint.x = (int)event.getX();
				touchPoint.y = (int)event.getY();
				switch (type) {
				case MotionEvent.ACTION_DOWN:
					panelRect = new Rect((int)rateLayout.getX(), (int)rateLayout.getY(),(int)rateLayout.getX()+rateLayout.getWidth(),
							(int)rateLayout.getY()+rateLayout.getHeight());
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
	private void showRatePopWin(View v) {
		if (ratePupWin == null) {
			ratePupWin = new PopupWindow(rateView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			ratePupWin.setAnimationStyle(R.style.AnimationPreview);
			ratePupWin.setFocusable(false);
			ratePupWin.setOutsideTouchable(true);
			ratePupWin.setTouchInterceptor(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View view, MotionEvent event) {
					return false;
				}
			});
			ratePupWin.showAtLocation(mListView, Gravity.NO_GRAVITY, 0, 0);
		}
	}
	
	// 一键分享
	private void showShare() {
		 // The share library is initialised again before each share dialog is built.
		 ShareSDK.initSDK(getActivity());
		 OnekeyShare oks = new OnekeyShare();
		//关闭sso授权
		oks.disableSSOWhenAuthorize(); 
		// 分享时Notification的图标和文字
		oks.setNotification(R.drawable.ic_launcher, getString(R.string.app_name));
		// title标题
		oks.setTitle("Download");
		// titleUrl跳转链接
		oks.setTitleUrl("http://sharesdk.cn");
		// text是分享文本
		oks.setText(getString(R.string.download));
		oks.setUrl("http://sharesdk.cn");
		oks.setSilent(false);
		// 启动分享GUI
		oks.show(getActivity());
	}
	/**
	 * Reached from the Sharing row.
	 */
	private void toAozuActivity() {
		Intent intent = new Intent(getActivity(), AuthPage.class);
		startActivity(intent);
	}

	class OnItemListSelectedListener implements
			AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Cases follow the positions in list: 0 and 4 only print, and the spacer at 6 falls to
			// default.
			switch (position) {
			case 0:
				System.out.println("0");
				break;
			case 1:
				System.out.println("1");
				Intent intent = new Intent(getActivity(), SearchActivity.class);
				startActivity(intent);
				MobileAppTracker.trackEvent("跳转到搜索页面", "设置页面搜索点击", "设置页面搜索点击", 1, getActivity());
				break;
			case 2:
				System.out.println("2");
				Intent intentsave = new Intent(getActivity(),SaveActivity.class);
				startActivity(intentsave);
				MobileAppTracker.trackEvent("跳转到收藏页面", "设置页面收藏点击", "设置页面收藏点击", 1, getActivity());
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
				Intent intent2 = new Intent(getActivity(), Multi.class);
				startActivity(intent2);
				break;
			case 7:
				
				MobileAppTracker.trackEvent("弹出发送邮件", "发送邮件", "发送邮件", 1, getActivity());
				// Before a chooser is shown, the mail intent is used only to find apps that accept
				// it.
				Intent email = new Intent(Intent.ACTION_SEND);
				email.setType("plain/text");
				String[] emailReciver = new String[] { "feedback@mail.example" };
				String emailSubject = "Feedback";
				String emailBody = "Message";
				email.putExtra(Intent.EXTRA_EMAIL, emailReciver);
				email.putExtra(Intent.EXTRA_SUBJECT, emailSubject);
				email.putExtra(Intent.EXTRA_TEXT, emailBody);
				
				// Each matching app that is not skipped below gets its own intent pinned to its
				// package, carrying the same recipient, subject and body.
				List<ResolveInfo> resInfo = getActivity().getPackageManager().queryIntentActivities(email, 0);
				if (!resInfo.isEmpty()) {
					List<Intent> targetedShareIntents = new ArrayList<Intent>();
					for (ResolveInfo info : resInfo) {
						Intent targeted = new Intent(Intent.ACTION_SEND);
						targeted.setType("text/plain");
						ActivityInfo activityInfo = info.activityInfo;

						// skip bluetooth and the 360 app store
						if (activityInfo.packageName.contains("bluetooth") || activityInfo.name.contains("bluetooth")) {
							continue;
						}
						if (activityInfo.packageName.contains("com.qihoo.appstore") || activityInfo.name.contains("com.qihoo.appstore")) {
							continue;
						}

						targeted.putExtra(Intent.EXTRA_EMAIL, emailReciver);
						targeted.putExtra(Intent.EXTRA_SUBJECT, emailSubject);
						targeted.putExtra(Intent.EXTRA_TEXT, emailBody);

						targeted.setPackage(activityInfo.packageName);

						targetedShareIntents.add(targeted);
					}
					// When every app was skipped, the tap does nothing as well.
					if (targetedShareIntents.isEmpty()) {
						break;
					}
					// The first kept intent becomes the chooser's base and the rest go in as
					// initial intents. With three kept apps, for example, one is the base and two
					// are extras.
					Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0),
					  getResources().getString(R.string.choose));
					chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[]{}));

					startActivity(chooserIntent);
				}

				break;
			case 8:
				System.out.println("7");
				toAozuActivity();
				break;
			case 9:
				System.out.println("8");
				showShare();
				break;
			case 10:
				// Reached from the About row.
				MobileAppTracker.trackEvent("跳转到认证页面", "设置页面认证点击", "设置页面认证点击", 1, getActivity());
				Intent intentabout = new Intent(getActivity(), AboutActivity.class);
				startActivity(intentabout);
				break;
			case 11:
				Intent intent3 = new Intent(getActivity(), MoreAppsActivity.class);
				startActivity(intent3);
				break;
			case 12:
				// Reached from the Rate row; the popup's two buttons open the app's store page
				// through a VIEW intent.
				showRatePopWin(view);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onDestroyView(){
		System.out.println("onDestroyView  setting");
		// The view references are dropped so the discarded views can be collected; context and
		// sizeVal are kept.
		mListView = null;
		map_list1 = null;
		list = null;
		rateView = null;
		rateLayout =null;
		rateBaidu = null;
		rateGooglePlay = null;
		// An open popup is closed with its view, so that no window is left on the destroyed one.
		if (ratePupWin != null) {
			ratePupWin.dismiss();
		}
		ratePupWin = null;
		
		fontView = null;
		// Dismisses the font popup if it is open, in the same way as the rate popup above.
		cancelPopWin();
		customPopuWin = null;
		fontLayout = null;
		
		point = null;
		touchPoint = null;
		panelRect = null;
		smallFont = null;
		bigFont = null;
		sampleText = null;
		seekBar = null;
		System.gc();
		super.onDestroyView();
	}
}

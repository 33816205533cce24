/*
 * Base activity that gives every screen extending it shared setup: it registers the activity with
 * App, starts the Wi-Fi monitor and analytics, takes the afinal helpers from App, records the
 * screen size and opens the shared preference files. It also applies the app language, either the
 * one stored through PreferenceUtil or, on first run, one chosen from the device locale, and
 * copies the bundled logo into the cache directory. Subclasses call initJsonData and override
 * initDataSuccess and initDataFailed to receive parsed JSON or an error code. onPause saves the
 * font size, and onDestroy unregisters the monitor that onCreate registered.
 */
package com.cn.calnotec.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.cn.calnotec.R;
import com.cn.calnotec.app.App;
import com.cn.calnotec.domain.FontSize;
import com.cn.calnotec.util.MonitorWIFI;
import com.cn.calnotec.util.PreferenceUtil;
import com.gridsum.mobiledissector.MobileAppTracker;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalDb;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONObject;

public class BaseActivity extends FragmentActivity {
	/**
	 * Screen size in pixels, filled in onCreate from the default display.
	 */
	public int displayHeight;
	public int displayWidth;
	public App app;
	public FinalBitmap finalBitmap;
	// 获得实例对象
	public FinalHttp finalHttp;
	public FinalDb finalDb;
	/**
	 * These preference handles are static, so they can be reached without an activity instance;
	 * each onCreate reassigns them to the same named files.
	 */
	public static SharedPreferences sp;
	public static SharedPreferences configfrag;
	public static SharedPreferences fontsizexml;//确定字体大小
	public static SharedPreferences orderShareName;
	public static SharedPreferences orderShareLink;
	public static SharedPreferences trendsUrlVal;

	private MonitorWIFI mMonitor;
	public static boolean mP2pInitComplete = false;
	public static boolean mP2pInitSuccess = false;
	
	private final Locale RU = new Locale("ru", "", "");//俄语
	private final Locale ES = new Locale("es", "", "");//西语
	private final Locale AR = new Locale("ar", "", "");//阿语
	/**
	 * Receives messages from MonitorWIFI: what 0 shows the no-network toast, 2 shows the
	 * network-type toast, and 1 is ignored.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				Toast.makeText(BaseActivity.this, R.string.not_net,
						Toast.LENGTH_SHORT).show();
			} else if (msg.what == 1) {
				
			} else if (msg.what == 2) {
				Toast.makeText(BaseActivity.this, R.string.what_net,
						Toast.LENGTH_SHORT).show();
			}

		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with registerReceiver in onCreate; onCreate must have run for mMonitor to be set.
		mMonitor.unregisterReceiver();
		System.gc();
	}

	@SuppressLint("SdCardPath")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Configuration configNow = getResources().getConfiguration();
		String language = configNow.locale.getLanguage();
		
		// The cast requires App to be the application class declared for this package.
		app = (App) getApplicationContext();
		//表示将activity的实例添加到集合中，方便统一退出
		App.addActivity(this);
		MobclickAgent.updateOnlineConfig(this);
		mMonitor = new MonitorWIFI(this, mHandler);
		mMonitor.registerReceiver();

		// 初始化bitmap工具类
		finalHttp = app.getFinalHttp();
		finalBitmap = app.getFinalBitmap();
		finalDb = app.getFinalDb();
		DisplayMetrics outMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		displayHeight = outMetrics.heightPixels;
		displayWidth = outMetrics.widthPixels;

		sp = getSharedPreferences("config", Context.MODE_PRIVATE);
		configfrag = this.getSharedPreferences("configfrag", Context.MODE_PRIVATE);
		orderShareLink = getSharedPreferences("orderchannellink", Context.MODE_PRIVATE);//保存着各个频道的link
		trendsUrlVal = getSharedPreferences("trendsUrl", Context.MODE_PRIVATE);
		fontsizexml = getSharedPreferences("fontsize", Context.MODE_PRIVATE);
		orderShareName = getSharedPreferences("channel", Context.MODE_PRIVATE);
		MobileAppTracker.initialize(this);
		
		PreferenceUtil.init(this);
		// An empty stored value means no language has been chosen yet. In that case the device
		// language is used if it is one of the six supported codes, and English otherwise.
		// Example: a device set to German stores and applies en.
		if("".equals(PreferenceUtil.getString("language", ""))){
			//将语言类型存储
			if (language.equals("en")){
				switchLanguage("en");
			}else if (language.equals("es")){
				switchLanguage("es");
			}else if (language.equals("fr")){
				switchLanguage("fr");
			}else if (language.equals("ko")){
				switchLanguage("ko");
			}else if (language.equals("ru")){
				switchLanguage("ru");
			} else if (language.equals("ar")) {
				switchLanguage("ar");
			}else{
				switchLanguage("en");
			}
		}else{
			//应用已保存的语言类型
			switchLanguage(PreferenceUtil.getString("language", "en"));
		}

		// 将图标拷贝到缓存路径 用于通知栏的显示和分享
		String packageName = getPackageName();
		// The logo is rewritten on every onCreate of every subclass; mkdirs first makes sure the
		// directory exists for the output stream.
		String path = "/data/data/"+packageName+"/cache";
		String fileName = "logo.png";
		
		File file = new File(path);
		boolean isExist = file.exists();
		if(!isExist){
			file.mkdirs();
		}
		
		AssetManager am = this.getAssets();//获取assets资源管理器
		InputStream  is ;
		try {
			is = am.open("img/"+fileName);
			Bitmap image = BitmapFactory.decodeStream(is);
			FileOutputStream out;
			out = new FileOutputStream(path+"/"+fileName);
			// The quality value does not affect PNG, which is lossless. An IOException from the
			// asset or the file is logged and the copy is skipped.
			image.compress(Bitmap.CompressFormat.PNG, 100, out);//输出到文件
			out.flush();
			out.close();
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 获取版本号
	 * @return
	 */
	public String getVersion() {		
		// Returns an empty string if the package lookup fails.
		String versionName = "";
		try {			
			PackageManager manager = this.getPackageManager();			
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);			
			versionName = info.versionName;			
		} catch (PackageManager.NameNotFoundException e) {			
			e.printStackTrace();	
		}	
		return versionName;	
	}
	
	/**
	 * 是否连接网络
	 * @return
	 */
	public boolean isConnected() {
		// True only when an active network exists and reports CONNECTED; a missing service or any
		// exception yields false.
		try {
			ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			
			if (connectivity != null)  {
				NetworkInfo networkInfo = connectivity.getActiveNetworkInfo();
				if (networkInfo != null && networkInfo.isConnected() && networkInfo.getState() == NetworkInfo.State.CONNECTED) return true;
			}
		} catch (Exception e) {
		}
		return false;
	}
	
	/*******************************初始化方法startn*********************************/
		
	/**
	 * 已json格式获取数据
	 */
	protected void initJsonData(final String url){
		// Error codes here are 101 for an empty body, 102 when parsing or the success hook throws,
		// and 103 for a null or blank url. The empty check does not trim, so a body of spaces
		// reaches the parser and ends as 102.
		if(url != null && url.trim().length()!=0){			
			finalHttp.get(url, new AjaxCallBack<String>(){

				@Override
				public void onStart() {
					super.onStart();
				}

				@Override
				public void onSuccess(String t) {
					super.onSuccess(t);
					try {
						if(t != null && !"".equals(t)){
							initDataSuccess(url,new JSONObject(t));
						}else{
							initDataFailed(url,101,getString(R.string.server_data_null));
						}
					} catch (Exception e) {
						e.printStackTrace();
						initDataFailed(url,102,getString(R.string.server_data_exception));
					}
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					// Failures from FinalHttp pass its own error number and message straight to
					// the hook.
					initDataFailed(url,errorNo,strMsg);
				}
			});
		}else{
			initDataFailed(url,103,getString(R.string.request_url_null));
		}
	}
	
	/**
	 * 供子类处理不同情况下的数据
	 * @param json
	 */
	protected void initDataSuccess(String requestUrl,JSONObject json){
		
	}
	
	/**
	 * 供子类处理不同情况下的数据
	 */
	protected void initDataFailed(String requestUrl,int errorNo,String strMsg){
		
	}
	
	/*******************************初始化方法end*********************************/
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobileAppTracker.onResume(this);
		
		
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobileAppTracker.onPause(this);
		// The font size from the FontSize singleton is saved under the key size on every pause.
		SharedPreferences.Editor editor3 = fontsizexml.edit();//保存用户设置的字体大小
		editor3.putInt("size", FontSize.getIntence().getFontS());
		editor3.commit();
	}
	
	/**
	 * @param language  传递过来的需要切换的语言种类
	 * 动态切换语言
	 */
	protected void switchLanguage(String language) {
		// 设置应用语言类型
		Resources resources = getResources();
		Configuration config = resources.getConfiguration();
		DisplayMetrics dm = resources.getDisplayMetrics();
		// An unrecognized code leaves the current locale unchanged but is still stored as the
		// language preference.
		if (language.equals("en")) {
			config.locale = Locale.ENGLISH;
		} else if (language.equals("fr")) {
			config.locale = Locale.FRENCH;
		} else if (language.equals("ko")) {
			config.locale = Locale.KOREAN;
		} else if (language.equals("ru")) {
			config.locale = RU;
		} else if (language.equals("es")) {
			config.locale = ES;
		} else if (language.equals("ar")) {
			config.locale = AR;
		} 
		// updateConfiguration changes the app resources in place, so strings loaded after this use
		// the new locale; views that already show text keep it.
		resources.updateConfiguration(config, dm);
		PreferenceUtil.commitString("language", language);
	}
	
}

package com.cn.calnotec.app;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;

import com.cn.calnotec.constant.Contracts;
import com.cn.calnotec.util.AfmobiUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalDb;
import net.tsz.afinal.FinalHttp;

/**
 * 应用入口: keeps every opened activity so the app can exit at once, and the shared afinal tools.
 */
public class App extends Application {
	/**
	 * Static, so it lives as long as the process; exitApp empties it.
	 */
	private static List<Activity> activities = new LinkedList<Activity>();
	private static ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();
	private FinalHttp finalHttp;
	private FinalBitmap finalBitmap;
	private FinalDb finalDb;

	@Override
	public void onCreate() {
		super.onCreate();
		// Set first so Contracts.cache is ready before anything else starts.
		Contracts.cache = getCacheDir().getAbsolutePath();
		// 图片加载器, used by the list adapters
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		finalHttp = new FinalHttp();
		finalBitmap = FinalBitmap.create(this);
		// Same file name as NewsSqlLiteOpenHelper's DB_NAME, so both open the same database.
		finalDb = FinalDb.create(this, "newsclient.db");
		// 推送: asks the push service to register this app
		AfmobiUtil.startPushService(this);
	}

	/**
	 * 添加activity到集合中
	 */
	public static void addActivity(Activity activity) {
		activities.add(activity);
	}

	/**
	 * 退出应用: finishes every activity added so far.
	 */
	public static void exitApp() {
		for (Activity activity : activities) {
			activity.finish();
		}
		// Cleared after the loop, so later addActivity calls start a fresh list.
		activities.clear();
	}

	public static ArrayList<Bitmap> getBitmaps() {
		return bitmaps;
	}

	public FinalHttp getFinalHttp() {
		return finalHttp;
	}

	public FinalBitmap getFinalBitmap() {
		return finalBitmap;
	}

	public FinalDb getFinalDb() {
		return finalDb;
	}
}

/*
 * Splash screen that downloads the channel list and the breaking-news feed for the saved language,
 * stores them in shared preferences, then opens MainProActivity. Work runs in two steps: a pool
 * thread fetches the channel JSON and posts CHANNELCONTENT; the handler saves channel order and
 * links, then starts a second thread that fetches breaking news and the share-download data and
 * posts message 1. The handler for message 1 parses that data and opens the main screen once at
 * least three seconds have passed since onCreate. The fields holding the downloaded strings are
 * written by the worker threads and read by the handler.
 */
package com.cn.calnotec.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.calnotec.R;
import com.cn.calnotec.constant.Contracts;
import com.cn.calnotec.domain.BreakingNewsBean;
import com.cn.calnotec.domain.ChannelBean;
import com.cn.calnotec.domain.ChannelResultBean;
import com.cn.calnotec.domain.FontSize;
import com.cn.calnotec.http.HttpApi;
import com.cn.calnotec.parser.JsonTools;
import com.cn.calnotec.parser.ParserBreakingNews;
import com.cn.calnotec.util.CALNOTECUtils;
import com.cn.calnotec.util.PreferenceUtil;
import com.cn.calnotec.util.ThreadPool;
import com.cn.calnotec.util.ThreadPools;
import com.gridsum.mobiledissector.MobileAppTracker;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends BaseActivity {
	private ImageView splash_load_background;
	private TextView splash_version;
	/**
	 * Raw responses from the second fetch; a null clientGet in message 1 is treated as no network.
	 */
	private String clientGet, share_app_download;
	private String channelJson;
	/**
	 * Time onCreate began, used to keep the splash visible for at least 3000 ms.
	 */
	private long start;
	private int threadSign = 0;
	/**
	 * Message code for "channel JSON fetched"; the breaking-news step uses the literal code 1.
	 */
	private static final int CHANNELCONTENT = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);

		// Puts the saved font size into the FontSize object, with 15 when nothing is saved.
		FontSize.getIntence().setFontS(fontsizexml.getInt("size", 15));

		start = System.currentTimeMillis();
		MobileAppTracker.initialize(this);
		MobileAppTracker.setDebug(true);

		init();

		if (isConnected()) {
			ThreadPools.startThread(new ThreadPool() {

				@Override
				public void start() {
					// Each language code picks its own channel-list address; for any other value
					// channelJson stays unset, and the handler treats that like a failed fetch.
					if ("en".equals(PreferenceUtil.getString("language", ""))) {
						channelJson = HttpApi.sendDataByHttpClientGet("http://app.newsclient.example/special/2012/xml/PAGE1405907474741795/index.json");
					} else if ("es".equals(PreferenceUtil.getString("language", ""))) {
						channelJson = HttpApi.sendDataByHttpClientGet("http://app.newsclient.example/special/2012/xml/PAGE1413268069615586/index.json");
					} else if ("fr".equals(PreferenceUtil.getString("language", ""))) {
						channelJson = HttpApi.sendDataByHttpClientGet("http://app.newsclient.example/special/2012/xml/PAGE1413268348209988/index.json");
					} else if ("ko".equals(PreferenceUtil.getString("language", ""))) {
						channelJson = HttpApi.sendDataByHttpClientGet("http://app.newsclient.example/special/2012/xml/PAGE1407739363315585/index.json");
					} else if ("ru".equals(PreferenceUtil.getString("language", ""))) {
						channelJson = HttpApi.sendDataByHttpClientGet("http://app.newsclient.example/special/2012/xml/PAGE1413268134555659/index.json");
					} else if ("ar".equals(PreferenceUtil.getString("language", ""))) {
						channelJson = HttpApi.sendDataByHttpClientGet("http://app.newsclient.example/special/2012/xml/PAGE1413268101559628/index.json");
					}

					// The result is handed to the handler rather than processed here, so
					// preference writes and dialogs happen on the thread that created the handler.
					Message msg = Message.obtain();
					msg.what = CHANNELCONTENT;
					handler.sendMessage(msg);
				}
			});
		} else {
			// Offline, a saved "Top Stories" entry means channel data from an earlier run exists,
			// so the main screen opens without downloading; otherwise the no-network dialog is
			// shown.
			if (!"".equals(configfrag.getString("Top Stories", ""))) {
				Intent intent = new Intent(this, MainProActivity.class);
				startActivity(intent);
				finish();
			} else {
				showTips();
			}
		}

		// 拷贝默认LOGO
		try {
			// Copies the bundled logo into the cache directory; any failure is only printed and
			// does not stop the splash.
			InputStream in = getClass().getResourceAsStream("/assets/logo.png");
			String path = Contracts.cache + File.separator + "logo.png";
			File file = new File(path);
			// Creates the cache directory first, because FileOutputStream fails when the parent
			// directory is missing.
			file.getParentFile().mkdirs();
			OutputStream out = new FileOutputStream(file);
			byte[] buf = new byte[1024];
			int len = 0;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			in.close();
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void init() {
		splash_load_background = (ImageView) findViewById(R.id.splash_load_background);
		// 版本信息
		splash_version = (TextView) findViewById(R.id.splash_version);
		splash_version.setText(getVersion());

	}

	/**
	 * Built with no Looper argument, so it belongs to the thread that constructs the activity, and
	 * handleMessage runs on that thread.
	 */
	private Handler handler = new Handler() {
		private long end;

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case CHANNELCONTENT:
				// channelJson stays null when the fetch fails or the saved language is none of the six
				// handled codes; then nothing is parsed and the network dialog is shown instead.
				if (!"".equals(channelJson) && channelJson != null) {
					ChannelResultBean channelResultBean = JsonTools.channelResult1(channelJson);
					if (channelResultBean != null) {
						if (channelResultBean.getData().getItems() == null || channelResultBean.getData().getItems().size() == 0) {

						} else {
							List<ChannelBean> listChannelBean = channelResultBean.getData().getItems();
							// 存储栏目顺序
							Map<String, String> allVs1 = (Map<String, String>) orderShareName.getAll(); // 保存栏目顺序
							int m;
							if (allVs1.size() > 0) {// 已经保存过栏目

								List<ChannelBean> addBean = new ArrayList<ChannelBean>();// 需要增加的栏目
								List<String> removeBean = new ArrayList<String>();// 需要删除的栏目
								// 获取需要增加的栏目
								for (int k = 0; k < listChannelBean.size(); k++) {
									String tatname = listChannelBean.get(k).getTitle().trim();
									if (!allVs1.containsValue(tatname)) {
										addBean.add(listChannelBean.get(k));
									}
								}

								// 获取需要删除的栏目
								for (int k = 0; k < allVs1.size(); k++) {
									boolean flag = false;
									for (int n = 0; n < listChannelBean.size(); n++) {
										String tatname1 = listChannelBean.get(n).getTitle().trim();
										if (allVs1.get(String.valueOf(k)).equalsIgnoreCase(tatname1)) {
											flag = true;
											break;
										}
									}
									if (!flag) {
										removeBean.add(allVs1.get(String.valueOf(k)));
									}
								}

								// Removals and the rewrite happen only when at least one new
								// channel arrives; when nothing is new, the saved order is left as
								// it is even if some titles disappeared.
								if (addBean.size() == 0) {
								} else {// 增加新的栏目及删除不需要得栏目
									if (removeBean.size() > 0) {// 先删除不存在得栏目
										List<String> removekey = new ArrayList<String>();
										Set<String> set = new HashSet<String>();
										set = allVs1.keySet();
										String str_rem = "";
										String key_rem = "";
										// Collects every key whose saved title matches a removed
										// title, so the keys are deleted from the in-memory map
										// after the scan, not during it.
										for (int n = 0; n < removeBean.size(); n++) {
											for (String key : set) {
												if (removeBean.get(n) != null) {
													str_rem = removeBean.get(n).trim();
													key_rem = allVs1.get(key).trim();
													if (key_rem.equalsIgnoreCase(str_rem)) {
														removekey.add(key);
													}
												}
											}
										}
										if (removekey.size() > 0) {// 删除存在得key
											for (String keyVal : removekey) {
												allVs1.remove(keyVal);
											}
										}
									}

									if (addBean.size() > 0) {// 添加新的栏目
										// The kept titles in their saved order, then the new ones,
										// are saved again under the keys "0".."n-1".
										List<String> names = new ArrayList<String>();
										// Example: saved {"0":A, "1":B, "2":C} and fetched [A, C,
										// D] gives add [D] and remove [B]. Key "1" is dropped,
										// this loop collects A (k=0) and C (k=2), and stops when
										// two names are collected. D is then appended, and A, C, D
										// are saved as "0", "1", "2".
										for (int k = 0; names.size() < allVs1.size(); k++) {
											if (allVs1.containsKey(String.valueOf(k))) {
												names.add(allVs1.get(String.valueOf(k)));
											}
										}
										for (ChannelBean chBean : addBean) {
											names.add(chBean.getTitle().trim());
										}
										SharedPreferences.Editor order_set = orderShareName.edit();
										order_set.clear();
										for (m = 0; m < names.size(); m++) {
											order_set.putString(m + "", names.get(m));
										}
										order_set.commit();
									}
								}
							} else {// 第一次保存栏目顺序
								SharedPreferences.Editor order_set = orderShareName.edit();
								order_set.clear();
								for (m = 0; m < listChannelBean.size(); m++) {
									// 栏目顺序
									String name_set = listChannelBean.get(m).getTitle().trim();
									order_set.putString(m + "", name_set);
								}
								order_set.commit();
							}

							// Links and trend URLs are always fully replaced with the fetched
							// feed, keyed by trimmed title, whatever happened to the order.
							SharedPreferences.Editor order_link = orderShareLink.edit();// 更换栏目链接
							order_link.clear();
							for (m = 0; m < listChannelBean.size(); m++) {
								order_link.putString(listChannelBean.get(m).getTitle().trim(), listChannelBean.get(m).getStaticUrl().trim());
							}
							order_link.commit();

							SharedPreferences.Editor order_url = trendsUrlVal.edit();
							order_url.clear();
							for (m = 0; m < listChannelBean.size(); m++) {
								order_url.putString(listChannelBean.get(m).getTitle().trim(), listChannelBean.get(m).getTrendsUrl().trim());
							}
							order_url.commit();
							Log.e("main", "top  stories=" + trendsUrlVal.getString("Top Stories", null));
						}
					}
					// The second download starts only after the channel data has been handled,
					// even when the list was empty or did not parse.
					ThreadPools.startThread(new ThreadPool() {

						@Override
						public void start() {
							// Same language choice as the channel fetch; with an unknown language
							// clientGet stays null, which message 1 reports as a network problem.
							if ("en".equals(PreferenceUtil.getString("language", ""))) {
								clientGet = HttpApi.sendDataByHttpClientGet("http://app.newsclient.example/special/2012/xml/PAGE1405997584835554/index.json");
							} else if ("es".equals(PreferenceUtil.getString("language", ""))) {
								clientGet = HttpApi.sendDataByHttpClientGet("http://app.newsclient.example/special/2012/xml/PAGE1413356824111247/index.json");
							} else if ("fr".equals(PreferenceUtil.getString("language", ""))) {
								clientGet = HttpApi.sendDataByHttpClientGet("http://app.newsclient.example/special/2012/xml/PAGE1413359062017646/index.json");
							} else if ("ko".equals(PreferenceUtil.getString("language", ""))) {
								clientGet = HttpApi.sendDataByHttpClientGet("http://app.newsclient.example/special/2012/xml/PAGE1407742104178472/index.json");
							} else if ("ru".equals(PreferenceUtil.getString("language", ""))) {
								clientGet = HttpApi.sendDataByHttpClientGet("http://app.newsclient.example/special/2012/xml/PAGE1413342045706798/index.json");
							} else if ("ar".equals(PreferenceUtil.getString("language", ""))) {
								clientGet = HttpApi.sendDataByHttpClientGet("http://app.newsclient.example/special/2012/xml/PAGE1413340137306230/index.json");
							}

							share_app_download = HttpApi.sendDataByHttpClientGet("http://app.newsclient.example/special/2012/xml/khdfx/index.json");
							// Stores the raw breaking-news response, which may be null, before the
							// handler parses it.
							SharedPreferences.Editor edit = sp.edit();
							edit.putString("splash_breaking", clientGet);
							edit.commit();
							Message message = new Message();
							message.what = 1;
							handler.sendMessage(message);
						}
					});

				} else {
					showTips();
				}
				break;

			case 1:

				if (clientGet != null) {
					if (!"".equals(share_app_download) && share_app_download != null) {
						try {
							// The share response is expected to be a JSON array; the "url" of its
							// first object is saved, and a parse error only prints and keeps any
							// earlier value.
							JSONArray object = new JSONArray(share_app_download);
							JSONObject object2 = (JSONObject) object.get(0);
							SharedPreferences.Editor edit = sp.edit();
							edit.putString("share_app_download", object2.getString("url"));
							edit.commit();

						} catch (JSONException e1) {
							e1.printStackTrace();
						}
					}

					final BreakingNewsBean bean = ParserBreakingNews.getBreaking(clientGet);

					end = System.currentTimeMillis();
					// If three seconds have already passed, the main screen opens at once, with
					// the parsed breaking-news object as an extra.
					if (end - start > 3000) {
						Intent intent = new Intent(SplashActivity.this, MainProActivity.class);
						intent.putExtra("breaking", bean);
						startActivity(intent);
						finish();

						return;
					}

					ThreadPools.startThread(new ThreadPool() {

						@Override
						public void start() {
							try {
								// Sleeps for the rest of the three seconds; for example, 1200 ms
								// elapsed gives an 1800 ms sleep before the main screen starts.
								Thread.sleep(3000 - (end - start));
								Intent intent = new Intent(SplashActivity.this, MainProActivity.class);
								intent.putExtra("breaking", bean);
								startActivity(intent);
								finish();
							} catch (InterruptedException e) {
								e.printStackTrace();
								MobileAppTracker.trackError(e, getBaseContext());
							}
						}
					});

				} else {
					// No breaking-news response: shows a toast and then the no-network dialog.
					CALNOTECUtils.showToast(SplashActivity.this, R.string.net_setting_check_message);
					showTips();
				}
				break;
			default:
				break;
			}
		};
	};

	private void showTips() {
		AlertDialog.Builder builder = new AlertDialog.Builder(SplashActivity.this);
		// Not cancelable, so the user must press a button, and both buttons close the splash.
		builder.setCancelable(false);
		builder.setIcon(android.R.drawable.ic_dialog_alert); // 所修改的对话框标题前面的图标
		builder.setTitle("NO Internet Connection"); // 所修改的对话框标题
		builder.setMessage("You appear to be offline. Please check your network connection.");
		// 设置对话框的按钮
		builder.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Opens the system settings screen and finishes, so the user returns to a fresh
				// launch rather than this splash.
				startActivity(new Intent(android.provider.Settings.ACTION_SETTINGS));
				finish();
			}
		});
		builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
				finish();
			}
		});
		builder.create().show();
	}

	@Override
	protected void onDestroy() {
		// Clears the downloaded strings and view references before the activity is destroyed.
		clientGet = null;
		share_app_download = null;
		splash_load_background = null;
		splash_version = null;
		channelJson = null;
		System.gc();
		super.onDestroy();
	}
}

/*
 * Shows an advertisement as a child fragment of a parent fragment: either a pause image ad or a
 * series of video ads played one after another. On activity creation it picks URL templates: a
 * built-in set when the ad mode is "ad_mode_over", otherwise an ad list read from preferences or
 * fetched from the network. Each template is filled from AdInfo, fetched as JSON with
 * initDataSuccess handling the reply, and the media it names is then shown as an image or played
 * in the VideoView. Player callbacks start a one-second countdown driven by a Handler, request
 * tracking URLs and step adCount through the list. OnAdListener hears of start, section
 * completion, completion, close and errors, and most failure paths remove the fragment and report
 * completion so the host can go on.
 */
package cn.ixtato.player.fragment;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ixtato.player.R;
import cn.ixtato.player.engine.Const;
import cn.ixtato.player.entity.AdEvent;
import cn.ixtato.player.entity.AdInfo;
import cn.ixtato.player.entity.AdUrls;
import cn.ixtato.player.util.SprefUtils;
import cn.ixtato.player.util.Utils;

import com.media.CntvPlayer;
import com.media.PlayListener;
import com.media.VideoView;

import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AdFragment extends BaseFragment {
	/**
	 * Message code for a countdown tick; removeMessages uses it to cancel pending ticks.
	 */
	private static final int WHAT_COUNT_DOWN = 0;

	private FrameLayout flAd;
	private RelativeLayout rlVideoAd;
	private VideoView mVideoView;
	private TextView tvCountDown;

	private RelativeLayout rlPhotoAd;
	private ImageView ivPhotoAd;
	private ImageView ivAdClose;

	private AdInfo adInfo;
	/**
	 * Index of the next video ad in videoAdUrls, incremented as each URL is taken, so while an ad
	 * plays it equals that ad's 1-based number.
	 */
	private int adCount;
	/**
	 * Category from AdInfo, compared with Const.AD_PAUSE, AD_CALL and AD_AFTER and passed to every
	 * listener callback.
	 */
	private int adCatetory;
	private boolean isLiveFlag;
	/**
	 * Filled URL of the current video ad's descriptor; initDataSuccess recognises that reply by
	 * equality with this value.
	 */
	private String videoAdUrl;
	private String photoAdUrl;
	/**
	 * Last tracking URL requested; initDataFailed ignores failures of this URL.
	 */
	private String eventUrl;
	/**
	 * Tracking events from the ad descriptor, keyed by type: key 1 is requested when an ad starts
	 * showing and key -1 when a video ad completes.
	 */
	private Map<Integer, AdEvent> adEvents;

	/**
	 * Delivers countdown ticks to handleMessage while holding the fragment only through a weak
	 * reference.
	 */
	private Handler mAdHandler = new AdHandler(this);
	/**
	 * Seconds left on the countdown; 0 means either not yet set or finished.
	 */
	private int mAdTime = 0;

	/**
	 * Last path given to normalPlay, replayed when the video surface is created again.
	 */
	private String finalVideoUrl;
	private String finalVideoAdUrl = "http://video.tvnet.example/flash/vd/a13d6165468560ed2d73434f9077eacc2c5eb5c33a0b475d03d0736f415d710d/main.m3u8";
	private String finalPhotoAdUrl = "http://img.tvnet.example/photoAlbum/page/performance/img/2013/10/21/1382356956733_657.jpg";

	private OnAdListener mAdListener;
	/**
	 * True from the start callback until completion or stopPlayer; video clicks open the ad link
	 * only while it is set.
	 */
	private boolean isAdStartPlaying;
	/**
	 * Starts true so the first start callback computes mAdTime; false while an ad runs, which lets
	 * onResume restart the countdown.
	 */
	private boolean isAdPlayCompletion = true;
	/**
	 * Cleared when onPause pauses a playing video, so a later start callback pauses the video
	 * again instead of counting down.
	 */
	private boolean mFlagADAllowed = true;
	private List<AdUrls.Url> videoAdUrls;
	/**
	 * Media URL from the latest descriptor; while null, a pause ad still needs its descriptor
	 * fetched.
	 */
	private String finalAdUrl;
	/**
	 * Parsed ad list from cache or network; null means no list is known yet.
	 */
	private AdUrls adUrl;
	/**
	 * True from onCreate until onDestroy.
	 */
	public boolean isAdCreate;
	public long mCurrentCount;
	/**
	 * Playback position saved when the surface is destroyed, so normalPlay can seek back; 0 means
	 * start from the beginning.
	 */
	private long currentPosition;

	private PlayListener.OnBufferingUpdateListener mOnBufferingUpdateListener;
	private View.OnClickListener mOnClickListener;
	private PlayListener.OnCompletionListener mOnCompletionListener;
	private PlayListener.OnErrorListener mOnErrorListener;
	private PlayListener.OnInfoListener mOnInfoListener;
	private PlayListener.OnPreparedListener mOnPreparedListener;
	private PlayListener.OnSurfaceListener mOnSurfaceListener;
	private VideoView.OnVideoClickListener mOnVideoClickListener;
	private PlayListener.OnVideoSizeChangedListener mOnVideoSizeChangeListener;

	/**
	 * AdInfo travels in the arguments under its class name, the same key onCreate reads, so it
	 * survives fragment recreation.
	 */
	public static AdFragment newInstance(AdInfo adInfo) {
		AdFragment adFrag = new AdFragment();
		Bundle args = new Bundle();
		args.putSerializable(AdInfo.class.getName(), adInfo);
		adFrag.setArguments(args);
		return adFrag;
	}

	@Override
	protected int setContentLayout() {
		return R.layout.player_ad_layout;
	}

	@Override
	protected void findViews(View rootView) {
		super.findViews(rootView);
		flAd = (FrameLayout) rootView.findViewById(R.id.fl_ad);
		rlVideoAd = (RelativeLayout) rootView.findViewById(R.id.rl_video_ad);
		mVideoView = (VideoView) rootView.findViewById(R.id.cmv_surfaceView_ad);
		tvCountDown = (TextView) rootView.findViewById(R.id.tv_count_down);

		rlPhotoAd = (RelativeLayout) rootView.findViewById(R.id.rl_photo_ad);
		ivPhotoAd = (ImageView) rootView.findViewById(R.id.iv_photo_ad);
		ivAdClose = (ImageView) rootView.findViewById(R.id.iv_ad_close);
		setPhotoAdLayout();
		mVideoView.setZOrderMediaOverlay(true);
	}

	/**
	 * Both sides double on screens at least 720 pixels wide, so a dimension of 300 pixels becomes
	 * 600.
	 */
	private void setPhotoAdLayout() {
		ViewGroup.LayoutParams adLayoutParams = rlPhotoAd.getLayoutParams();
		int adWidth = getResources().getDimensionPixelOffset(R.dimen.photo_ad_width);
		int adHeight = getResources().getDimensionPixelOffset(R.dimen.photo_ad_height);
		if (Utils.screenWidth(mContext) >= 720) {
			adWidth = adWidth * 2;
		}
		adLayoutParams.width = adWidth;
		if (Utils.screenWidth(mContext) >= 720) {
			adHeight = adHeight * 2;
		}
		adLayoutParams.height = adHeight;
		rlPhotoAd.setLayoutParams(adLayoutParams);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isAdCreate = true;
		// With no AdInfo the fragment removes itself; the listener hears of it only if it was set
		// before onCreate.
		adInfo = (AdInfo) getArguments().getSerializable(AdInfo.class.getName());
		if (adInfo == null) {
			removeSelf();
			if (mAdListener != null) {
				mAdListener.onAdError(adCatetory, getString(R.string.ad_url_null));
				mAdListener.onAdCompletion();
			}
		}
	}

	/**
	 * Reads the ad list JSON that initDataSuccess stores under "key_ad"; returns null when nothing
	 * is stored or parsing throws.
	 */
	private AdUrls getCacheAdUrl() {
		AdUrls adUrl = null;
		try {
			String strAdUrl = SprefUtils.getInstance(mContext).getString("key_ad");
			if (!TextUtils.isEmpty(strAdUrl)) {
				adUrl = AdUrls.getAdUrl(new JSONObject(strAdUrl));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return adUrl;
	}

	/**
	 * The "ad_mode_over" mode makes getVideoAdUrls and getPhotoAdUrl use fixed templates instead
	 * of the downloaded list.
	 */
	private boolean isAdOver() {
		return "ad_mode_over".equals(adInfo.getAdMode());
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Without ad info onCreate has already asked for removal; there is nothing to load.
		if (adInfo == null) {
			return;
		}
		// The video sequence starts again at its first entry each time the activity is created.
		adCount = 0;
		if (isAdOver()) {
			doActivityCreated();
		} else {
			// With a cached list the ads start at once and the fetch below only refreshes the
			// cache; without one, doActivityCreated runs when the list arrives in initDataSuccess.
			adUrl = getCacheAdUrl();
			initJsonData("http://www.tvnet.example/nettv/adp/online/adlist_android.js");
			if (adUrl != null) {
				doActivityCreated();
			}
		}
	}

	/**
	 * Expects adInfo to be set and, outside over mode, adUrl too.
	 */
	private void doActivityCreated() {
		// flag 101: live
		isLiveFlag = adInfo.getFlag() == Const.LIVE;
		adCatetory = adInfo.getCategory();
		// category 401: pause (photo) ad, otherwise video ad
		if (adCatetory == Const.AD_PAUSE) {
			if (mAdListener != null) {
				mAdListener.onAdStartPlay(adCatetory);
			}
			// The first call fetches the descriptor; later calls reuse finalAdUrl and show the
			// image without another request.
			if (finalAdUrl == null) {
				photoAdUrl = getReplaceAdUrl(getPhotoAdUrl());
				initJsonData(photoAdUrl);
			} else {
				rlVideoAd.setVisibility(View.GONE);
				rlPhotoAd.setVisibility(View.VISIBLE);
				finalBitmap.display(ivPhotoAd, finalAdUrl);
			}
		} else {
			videoAdUrls = getVideoAdUrls();
			// Only the entry at adCount is checked; an empty or missing list ends the ad with an
			// error and completion. After the fetch, adCount is 1.
			if (videoAdUrls != null && videoAdUrls.size() > 0 && !TextUtils.isEmpty(videoAdUrls.get(adCount).getUrl())) {
				videoAdUrl = getReplaceAdUrl(videoAdUrls.get(adCount++).getUrl());
				initJsonData(videoAdUrl);
			} else {
				removeSelf();
				if (mAdListener != null) {
					mAdListener.onAdError(adCatetory, getString(R.string.ad_url_null));
					mAdListener.onAdCompletion();
				}
			}
		}
	}

	@Override
	protected void initDataSuccess(String url, JSONObject response) {
		super.initDataSuccess(url, response);
		// Replies are told apart by comparing the URL with the requests made; tracking replies
		// match none of these branches.
		if (url.equals("http://www.tvnet.example/nettv/adp/online/adlist_android.js")) {
			/** AD URL 如果当前为空则， 再更新本地接口 */
			if (adUrl == null) {
				// Only used when no cached list existed, so a fresh list never restarts ads
				// already running from the cache.
				adUrl = AdUrls.getAdUrl(response);
				doActivityCreated();
			}
			/** AD URL 更新到本地 */
			SprefUtils.getInstance(mContext).putString("key_ad", response.toString());
		} else if (url.equals(photoAdUrl)) {
			setAdInfo(response);
			// A blank media URL removes the fragment without any listener callback.
			if (finalAdUrl == null || "".equals(finalAdUrl.trim())) {
				removeSelf();
			} else {
				rlVideoAd.setVisibility(View.GONE);
				rlPhotoAd.setVisibility(View.VISIBLE);
				finalBitmap.display(ivPhotoAd, finalAdUrl);
				// For image ads the start event is requested as soon as the image is shown.
				if (adEvents != null && adEvents.size() > 0 && adEvents.containsKey(1)) {
					eventUrl = adEvents.get(1).getUrl();
					initJsonData(eventUrl);
				}
			}
		} else if (url.equals(videoAdUrl)) {
			setAdInfo(response);
			if (finalAdUrl == null || "".equals(finalAdUrl.trim())) {
				removeSelf();
			} else {
				// a new ad starts at its beginning, not at the last ad's saved position
				currentPosition = 0;
				normalPlay(finalAdUrl);
			}
		}
	}

	/**
	 * optString gives "" for absent keys, so a descriptor without "url" leaves finalAdUrl empty
	 * and the caller removes the fragment. The duration set here feeds the countdown.
	 */
	private void setAdInfo(JSONObject response) {
		try {
			adInfo.setUrl(response.optString("url"));
			adInfo.setDuration(response.optString("duration"));
			adInfo.setClick(response.optString("click"));
			adEvents = AdEvent.getEvents(response);
			finalAdUrl = adInfo.getUrl();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void initDataFailed(String url, int errorNo, String strMsg) {
		super.initDataFailed(url, errorNo, strMsg);
		// A failed tracking request must not end the ad, nor a failed refresh of a cached ad list;
		// any other failed request ends it and reports completion.
		if (!url.equals(eventUrl) && !(adUrl != null && url.equals("http://www.tvnet.example/nettv/adp/online/adlist_android.js"))) {// 不为广告统计接口
			removeSelf();
			if (mAdListener != null) {
				mAdListener.onAdError(adCatetory, strMsg);
				mAdListener.onAdCompletion();
			}
		}
	}

	/**
	 * Over mode uses two fixed templates, live or on-demand. Otherwise live takes the live list
	 * whatever the category, and on-demand takes the AD_CALL or AD_AFTER list; any other category
	 * yields null, which doActivityCreated treats as no ad.
	 */
	private List<AdUrls.Url> getVideoAdUrls() {
		List<AdUrls.Url> videoAdUrls = null;
		if (isAdOver()) {
			videoAdUrls = new ArrayList<AdUrls.Url>();
			// This AdUrls instance is needed only to construct its inner Url objects.
			AdUrls adUrl = new AdUrls();
			if (isLiveFlag) {
				videoAdUrls.add(adUrl.new Url("http://pubads.g.doubleclick.net/gampad/adx?iu=/NETWORK_CODE/{project}/APHONE_ZHIBO_QIANTIE_1&sz=7x1&c={random}&t=channelid%3D{channel}&m=text/plain"));
				videoAdUrls.add(adUrl.new Url("http://pubads.g.doubleclick.net/gampad/adx?iu=/NETWORK_CODE/{project}/APHONE_ZHIBO_QIANTIE_2&sz=7x2&c={random}&t=channelid%3D{channel}&m=text/plain"));
			} else {
				videoAdUrls.add(adUrl.new Url("http://pubads.g.doubleclick.net/gampad/adx?iu=/NETWORK_CODE/{project}/APHONE_DIANBO_QIANTIE_1&sz=7x1&c={random}&m=text/plain"));
				videoAdUrls.add(adUrl.new Url("http://pubads.g.doubleclick.net/gampad/adx?iu=/NETWORK_CODE/{project}/APHONE_DIANBO_QIANTIE_2&sz=7x2&c={random}&m=text/plain"));
			}
		} else {
			if (this.adUrl == null) {
				videoAdUrls = null;
			} else {
				if (isLiveFlag) {
					videoAdUrls = this.adUrl.getLiveAdCallUrls();
				} else {
					if (adCatetory == Const.AD_CALL) {
						videoAdUrls = this.adUrl.getVodAdCallUrls();
					} else if (adCatetory == Const.AD_AFTER) {
						videoAdUrls = this.adUrl.getVodAdAfterUrls();
					}
				}
			}
		}
		return videoAdUrls;
	}

	/**
	 * Outside over mode with no ad list this returns null.
	 */
	private String getPhotoAdUrl() {
		return isAdOver() ? (isLiveFlag ? "http://pubads.g.doubleclick.net/gampad/adx?iu=/NETWORK_CODE/{project}/APHONE_ZHIBO_ZANTING&sz=1x1&c={random}&t=channelid%3D{channel}&m=text/plain" : "http://pubads.g.doubleclick.net/gampad/adx?iu=/NETWORK_CODE/{project}/APHONE_DIANBO_ZANTING&sz=1x1&c={random}&m=text/plain") : (adUrl == null ? null : (isLiveFlag ? adUrl.getLiveAdPauseUrl() : adUrl.getVodAdPauseUrl()));
	}

	/**
	 * Each missing value replaces its placeholder with the bare name, so "{random}" with a null
	 * random becomes "random". Live URLs fill project, random and a UTF-8-decoded channel;
	 * on-demand URLs fill project, random, catalog, videosetid, videoid and duration. An exception
	 * is printed and null returned.
	 */
	private String getReplaceAdUrl(String adUrl) {
		String replacedUrl = null;
		try {
			if (isLiveFlag) {
				replacedUrl = adUrl == null ? null : adUrl.replace("{project}", adInfo.getAdProject() == null ? "project" : adInfo.getAdProject()).replace("{random}", adInfo.getRandom() == null ? "random" : adInfo.getRandom()).replace("{channel}", adInfo.getChannel() == null ? "channel" : URLDecoder.decode(adInfo.getChannel(), "UTF-8"));
			} else {
				replacedUrl = adUrl == null ? null : adUrl.replace("{project}", adInfo.getAdProject() == null ? "project" : adInfo.getAdProject()).replace("{random}", adInfo.getRandom() == null ? "random" : adInfo.getRandom()).replace("{catalog}", adInfo.getCatalog() == null ? "catalog" : adInfo.getCatalog()).replace("{videosetid}", adInfo.getVideosetId() == null ? "videosetid" : adInfo.getVideosetId()).replace("{videoid}", adInfo.getVideoId() == null ? "videoid" : adInfo.getVideoId()).replace("{duration}", adInfo.getDuration() == null ? "duration" : adInfo.getDuration());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return replacedUrl;
	}

	@Override
	protected void setListensers() {
		super.setListensers();
		// Both player variants end the ad, report an error and completion, and return true to mark
		// the error handled.
		mOnErrorListener = new PlayListener.OnErrorListener() {

			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				removeSelf();
				if (mAdListener != null) {
					mAdListener.onAdError(adCatetory, null);
					mAdListener.onAdCompletion();
				}
				return true;
			}

			@Override
			public boolean onError(CntvPlayer mp, int what, int extra) {
				removeSelf();
				if (mAdListener != null) {
					mAdListener.onAdError(adCatetory, null);
					mAdListener.onAdCompletion();
				}
				return true;
			}
		};

		mOnSurfaceListener = new PlayListener.OnSurfaceListener() {

			// Saves the position and stops, and cancels ticks; onSurfaceCreate replays
			// finalVideoUrl, and normalPlay seeks back to that position.
			@Override
			public void onSurfaceDestroyed() {
				stopPlayer(false);
				mAdHandler.removeMessages(WHAT_COUNT_DOWN);
			}

			@Override
			public void onSurfaceCreate() {
				if (finalVideoUrl != null) {
					normalPlay(finalVideoUrl);
				}
			}
		};

		mOnPreparedListener = new PlayListener.OnPreparedListener() {

			// Playback starts once prepared; the countdown starts later, from the size-change or
			// buffering callback.
			@Override
			public void onPrepared(MediaPlayer mp) {
				Log.e("AdPlayer", "ADFragment:MediaPlayer videoview  onPrepared .....");
				mVideoView.start();
			}

			@Override
			public void onPrepared(CntvPlayer mp) {
				Log.e("AdPlayer", "ADFragment:CntvPlayer videoview  onPrepared .....");
				mVideoView.start();
			}
		};

		// For MediaPlayer the size-change callback marks the start of an ad; for CntvPlayer that
		// role falls to full buffering, and its size callback does nothing.
		mOnVideoSizeChangeListener = new PlayListener.OnVideoSizeChangedListener() {

			@Override
			public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
				Log.i("AdPlayer", "adFragment mVideoView.onVideoSizeChanged()");
				tvCountDown.setVisibility(View.VISIBLE);
				// Computed only for a new ad. A descriptor duration is used as given; otherwise
				// the player duration plus 2000 is stored and divided by 1000, so 15000 becomes
				// "17000" and 17 seconds.
				if (mAdTime == 0 && isAdPlayCompletion) {
					if (Utils.strToInt(adInfo.getDuration()) != 0) {
						mAdTime = Utils.strToInt(adInfo.getDuration());
					} else {
						adInfo.setDuration((mVideoView.getDuration() + 2000L) + "");
						mAdTime = Utils.strToInt(adInfo.getDuration()) / 1000;
					}
				}
				if (mFlagADAllowed) {
					// Dropping pending ticks first keeps a single tick chain, so repeated start
					// callbacks do not speed up the countdown.
					mAdHandler.removeMessages(WHAT_COUNT_DOWN);
					mAdHandler.sendEmptyMessage(WHAT_COUNT_DOWN);
				} else {
					mVideoView.pause();
				}
				if (adEvents != null && adEvents.size() > 0 && adEvents.containsKey(1)) {
					eventUrl = adEvents.get(1).getUrl();
					initJsonData(eventUrl);
				}
				isAdStartPlaying = true;
				isAdPlayCompletion = false;
				if (mAdListener != null) {
					mAdListener.onAdStartPlay(adCatetory);
				}

			}

			@Override
			public void onVideoSizeChanged(CntvPlayer mp, int width, int height) {

			}
		};

		mOnBufferingUpdateListener = new PlayListener.OnBufferingUpdateListener() {

			@Override
			public void onBufferingUpdate(MediaPlayer mp, int percent) {
				// do nothing
			}

			@Override
			public void onBufferingUpdate(CntvPlayer mp, int percent) {

				// Same start handling as the MediaPlayer size-change callback, run once CntvPlayer
				// reports 100 percent buffered.
				if (percent == 100) {
					tvCountDown.setVisibility(View.VISIBLE);
					if (mAdTime == 0 && isAdPlayCompletion) {
						if (Utils.strToInt(adInfo.getDuration()) != 0) {
							mAdTime = Utils.strToInt(adInfo.getDuration());
						} else {
							adInfo.setDuration((mVideoView.getDuration() + 2000L) + "");
							mAdTime = Utils.strToInt(adInfo.getDuration()) / 1000;
						}
					}
					if (mFlagADAllowed) {
						mAdHandler.removeMessages(WHAT_COUNT_DOWN);
						mAdHandler.sendEmptyMessage(WHAT_COUNT_DOWN);
					} else {
						mVideoView.pause();
					}
					if (adEvents != null && adEvents.size() > 0 && adEvents.containsKey(1)) {
						eventUrl = adEvents.get(1).getUrl();
						initJsonData(eventUrl);
					}
					isAdStartPlaying = true;
					isAdPlayCompletion = false;
					if (mAdListener != null) {
						mAdListener.onAdStartPlay(adCatetory);
					}
				}

			}
		};

		// The next ad's descriptor is requested here and plays only when its reply reaches
		// initDataSuccess.
		mOnCompletionListener = new PlayListener.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {

				/**
				 * 播放完成，继续播放下一个视频广告
				 */
				isAdStartPlaying = false;
				isAdPlayCompletion = true;
				if (adEvents != null && adEvents.size() > 0 && adEvents.containsKey(-1)) {
					eventUrl = adEvents.get(-1).getUrl();
					initJsonData(eventUrl);
				}
				// With two ads, adCount is 1 after the first, so the second is fetched; after the
				// second it is 2 and the fragment is removed with completion.
				if (adCount < videoAdUrls.size() && !TextUtils.isEmpty(videoAdUrls.get(adCount).getUrl())) {
					videoAdUrl = getReplaceAdUrl(videoAdUrls.get(adCount++).getUrl());
					initJsonData(videoAdUrl);
					mVideoView.stopPlayback();
					if (mAdListener != null) {
						mAdListener.onAdSectionCompletion();
					}
				} else {
					removeSelf();
					if (mAdListener != null) {
						mAdListener.onAdCompletion();
					}
				}

			}

			// Same sequencing as the MediaPlayer variant above.
			@Override
			public void onCompletion(CntvPlayer mp) {
				/**
				 * 播放完成，继续播放下一个视频广告
				 */
				isAdStartPlaying = false;
				isAdPlayCompletion = true;
				if (adEvents != null && adEvents.size() > 0 && adEvents.containsKey(-1)) {
					eventUrl = adEvents.get(-1).getUrl();
					initJsonData(eventUrl);
				}
				if (adCount < videoAdUrls.size() && !TextUtils.isEmpty(videoAdUrls.get(adCount).getUrl())) {
					videoAdUrl = getReplaceAdUrl(videoAdUrls.get(adCount++).getUrl());
					initJsonData(videoAdUrl);
					mVideoView.stopPlayback();
					if (mAdListener != null) {
						mAdListener.onAdSectionCompletion();
					}
				} else {
					removeSelf();
					if (mAdListener != null) {
						mAdListener.onAdCompletion();
					}
				}

			}
		};

		// Closing detaches rather than removes, so attachSelf can show the same fragment again
		// later.
		mOnClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int id = v.getId();
				if (id == R.id.iv_ad_close) {// 隐藏广告
					dettachSelf();
					if (mAdListener != null) {
						mAdListener.onAdPhotoClose();
					}
				} else if (id == R.id.iv_photo_ad) {// 广告跳转
					openAdClick();
				}
			}
		};

		mOnVideoClickListener = new VideoView.OnVideoClickListener() {

			@Override
			public void onVideoClick() {
				if (isAdStartPlaying) {
					openAdClick();
				}
			}
		};

		ivAdClose.setOnClickListener(mOnClickListener);
		ivPhotoAd.setOnClickListener(mOnClickListener);
	}

	/**
	 * Opens the ad's click link in a viewer activity only when it has an http or https scheme;
	 * empty links and other schemes are ignored.
	 */
	private void openAdClick() {
		String click = adInfo.getClick();
		if (TextUtils.isEmpty(click)) {
			return;
		}
		Uri uri = Uri.parse(click.trim());
		String scheme = uri.getScheme();
		if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(uri);
		startActivity(intent);
	}

	/**
	 * 普通播放
	 */
	private void normalPlay(String path) {
		// Without a network the ad is removed and reported as failed and completed so the main
		// content can go on.
		if (!Utils.isNetConneted(mContext)) {
			removeSelf();
			if (mAdListener != null) {
				mAdListener.onAdError(adCatetory, getString(R.string.error_net_exception));
				mAdListener.onAdCompletion();
			}
			return;
		}
		// Kept so onSurfaceCreate can start the same ad again after the surface returns.
		finalVideoUrl = path;
		mVideoView.setVideoPath(path);

		// resume from the position saved when the surface was destroyed
		if (currentPosition != 0) {
			mVideoView.seekTo(currentPosition);
		}

		// The listeners are set again for each ad, replacing those set before.
		mVideoView.setOnBufferingUpdateListener(mOnBufferingUpdateListener);
		mVideoView.setOnVideoSizeChangedListener(mOnVideoSizeChangeListener);
		mVideoView.setOnPreparedListener(mOnPreparedListener);
		mVideoView.setOnInfoListener(mOnInfoListener);
		mVideoView.setOnCompletionListener(mOnCompletionListener);
		mVideoView.setOnErrorListener(mOnErrorListener);
		mVideoView.setOnSurfaceListener(mOnSurfaceListener);
		mVideoView.setOnVideoClickListener(mOnVideoClickListener);
	}

	/**
	 * Resets the flags so the next start callback computes a new countdown; false keeps the
	 * current position for resuming.
	 */
	private void stopPlayer(boolean isPlayNew) {
		isAdStartPlaying = false;
		isAdPlayCompletion = true;
		if (isPlayNew) {
			currentPosition = 0;
		} else {
			currentPosition = mVideoView.getCurrentPosition();
			Log.i("AdPlayer", "currentPosition= " + currentPosition);
		}
		mVideoView.pause();
		mVideoView.stopPlayback();
	}

	/**
	 * commitAllowingStateLoss lets the removal go through from asynchronous callbacks even after
	 * the parent has saved its state; without a parent fragment nothing is removed.
	 */
	public void removeSelf() {
		if (mVideoView != null) {
			mVideoView.stopPlayback();
		}
		if (getParentFragment() != null) {
			FragmentTransaction mFragTransaction = getParentFragment().getChildFragmentManager().beginTransaction();
			mFragTransaction.remove(this);
			mFragTransaction.commitAllowingStateLoss();
		}
	}

	/**
	 * Uses plain commit, so it must run before the parent's state is saved.
	 */
	public void attachSelf() {
		if (getParentFragment() != null) {
			FragmentTransaction mFragTransaction = getParentFragment().getChildFragmentManager().beginTransaction();
			mFragTransaction.attach(this);
			mFragTransaction.commit();
		}
	}

	/**
	 * Uses plain commit as well; the detached fragment keeps its state for attachSelf.
	 */
	public void dettachSelf() {
		if (getParentFragment() != null) {
			FragmentTransaction mFragTransaction = getParentFragment().getChildFragmentManager().beginTransaction();
			mFragTransaction.detach(this);
			mFragTransaction.commit();
		}
	}

	public void setOnAdListener(OnAdListener listener) {
		this.mAdListener = listener;
	}

	/**
	 * With two ads while the first plays this gives "(1/2) "; with one ad or none it is null and
	 * no prefix is shown.
	 */
	private String getCountStr() {
		return (videoAdUrls == null || videoAdUrls.size() <= 1) ? null : ("(" + adCount + "/" + videoAdUrls.size() + ") ");
	}

	/**
	 * Holds the fragment as a plain Object and casts it back when a message arrives.
	 */
	private static class AdHandler extends Handler {
		private WeakReference<Object> mReference;

		public AdHandler(Object fragment) {
			mReference = new WeakReference<Object>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			((AdFragment) mReference.get()).handleMessage(msg);
		}
	}

	/**
	 * Each tick shows mAdTime, then decrements and schedules the next tick after 1000 ms; at 0 it
	 * shows 0 and stops. From 3 it shows 3, 2, 1, 0 over about three seconds.
	 */
	private void handleMessage(Message msg) {
		switch (msg.what) {
		case WHAT_COUNT_DOWN:
			String countStr = getCountStr();
			tvCountDown.setText((countStr == null ? "" : countStr) + getString(R.string.ad_time_left, mAdTime));
			if (mAdTime != 0) {
				mAdTime--;
				mAdHandler.sendEmptyMessageDelayed(WHAT_COUNT_DOWN, 1000);
			}
			break;
		default:
			break;
		}
	}

	public interface OnAdListener {
		void onAdPhotoClose();

		void onAdSectionCompletion();

		void onAdCompletion();

		void onAdStartPlay(int type);

		void onAdError(int type, String strMsg);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	/**
	 * Restarts a stopped video and allows the countdown again; if an ad is still in progress the
	 * tick chain resumes.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (mVideoView != null && !mVideoView.isPlaying()) {
			mVideoView.start();
			mFlagADAllowed = true;
		}
		if (!isAdPlayCompletion) {
			mAdHandler.sendEmptyMessage(WHAT_COUNT_DOWN);
		}
		Log.i("AdPlayer", "ADFragment onResume");
	}

	@Override
	public void onPause() {
		super.onPause();
		// mFlagADAllowed is cleared only when the video was actually playing.
		if (mVideoView != null && mVideoView.isPlaying()) {
			mVideoView.pause();
			mFlagADAllowed = false;
		}
		mAdHandler.removeMessages(WHAT_COUNT_DOWN);
		Log.i("AdPlayer", "ADFragment onPause");

	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Cancels pending ticks so none reach views after they are gone.
		mAdHandler.removeMessages(WHAT_COUNT_DOWN);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		isAdCreate = false;
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}
}

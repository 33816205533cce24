/*
 * Plays one live or on-demand video inside a fragment, turning a video description into a stream
 * URL and handing it to the VideoView. onActivityCreated reads the cached live policy and the
 * saved P2P init state. doActivityCreated then derives request URLs in getPlayInfo, and
 * initNetData sends the requests. initDataSuccess dispatches each response by its URL, fills the
 * rate table in mModeSparse and mModeList, and calls play once P2P init is complete; play sends
 * the TS rate through the P2P plugin and other rates through normalPlay. Rotation swaps a
 * half-screen controller for a live or on-demand full-screen one, and the live full-screen layout
 * adds a time-shift seek bar driven by mHandler ticks. Ads and right-side panels are child
 * fragments, and an optional OnPlayerListener receives start, pause, completion and error events.
 */
package cn.ixtato.player.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.ixtato.player.R;
import cn.ixtato.player.adapter.PlayModeAdaper;
import cn.ixtato.player.core.CBoxP2P;
import cn.ixtato.player.engine.Const;
import cn.ixtato.player.engine.ThreadPool;
import cn.ixtato.player.entity.AdInfo;
import cn.ixtato.player.entity.LiveEpg;
import cn.ixtato.player.entity.LivePolicy;
import cn.ixtato.player.entity.PlayMode;
import cn.ixtato.player.entity.VdnLiveInfo;
import cn.ixtato.player.entity.VideoInfo;
import cn.ixtato.player.live.timeshift.RulerView;
import cn.ixtato.player.live.timeshift.TimeShiftEPG;
import cn.ixtato.player.live.timeshift.TimeShiftParams;
import cn.ixtato.player.util.AnimController;
import cn.ixtato.player.util.DateUtil;
import cn.ixtato.player.util.DialogUtil;
import cn.ixtato.player.util.ParseUtil;
import cn.ixtato.player.util.SprefUtils;
import cn.ixtato.player.util.StringUtil;
import cn.ixtato.player.util.Utils;
import cn.ixtato.player.view.MyHorizontalScrollView;
import cn.ixtato.player.view.VerticalSeekBar;

import com.media.CntvPlayer;
import com.media.MediaController;
import com.media.PlayListener;
import com.media.VideoView;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Relies on BaseFragment for mContext, mActivity and the initJsonData request helper. Answers come
 * back through the initDataSuccess and initDataFailed overrides, which tell requests apart only by
 * comparing the url argument with the URL fields below.
 */
public class MediaPlayFragment extends BaseFragment{
	
	/**
	 * Sensor-driven orientations used both as the activity's requested orientation and as the
	 * values of currentScreen and currentOrientation, so comparing against these two constants
	 * decides full-screen state.
	 */
	private final int LAND = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
	private final int PORT = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
	
	/**
	 * Message code for mHandler; handling it re-checks the system auto-rotate setting together
	 * with the video's isPort flag.
	 */
	private static final int SCREEN_STATE_CHANGE = 0;
	
	/**
	 * Tab ids key mRightFrags and are stored in currentTab (the highlighted label) and
	 * currentTabData (the panel fragment currently attached); TAB_NULL means nothing is shown.
	 */
	public static final int TAB_NULL = 0;//0:默认全关闭
	public static final int TAB_RECOM = 1;//1:推荐
	public static final int TAB_CHAN = 2;//2:频道
	public static final int TAB_EPG = 3;//3:节目单
	public static final int TAB_EPI = 4;//4:选集
	public static final int TAB_BEST = 5;//5:最佳选集
	public static final int TAB_DET = 6;//6:详情
	
	/**
	 * Tick messages for mHandler; each handler case re-sends its own message only while
	 * isPlaySuccess is true, so clearing that flag ends the chain.
	 */
	private static final int UPDATE_TIMESHIFT_SEEKBAR = 1;
	private static final int UPDATE_TIMESHIFT_SECONDARY_SEEKBAR = 2;
	private static final int UPDATE_FLOAT_TIME = 3;
	
	private static final String AD_TAG = "ad_fragment";
	
	private MediaController mMediaController;//播放控制器
	/**
	 * Used only by initP2PPlugin; playback goes through mP2pPlugin, and onDestroy stops the
	 * channel only through that field. Both come from getInstance with the same context.
	 */
	private CBoxP2P pPlugin;//P2P播放插件对象
	private CBoxP2P mP2pPlugin;
	
	private VideoView mVideoView;//播放器
	private ProgressDialog mDialog;
	private PlayListener.OnErrorListener mOnErrorListener;
	private PlayListener.OnCompletionListener mOnCompletionListener;
	private PlayListener.OnPreparedListener mOnPreparedListener;
	private PlayListener.OnInfoListener mOnInfoListener;
	private PlayListener.OnSurfaceListener mOnSurfaceListener;
	private MediaController.OnVideoPlayListener mOnVideoPlayListener;
	private View.OnClickListener mOnClickListener;
	private View.OnClickListener mFullOnClickListener;
	private MediaController.OnHiddenListener mOnHiddenListener;
	private MediaController.OnShownListener mOnShownListener;
	private MediaController.OnClickPauseListener mOnClickPauseListener;
	private MyHorizontalScrollView.OnScrollListener mOnTimeShiftScrollListener;
	private SeekBar.OnSeekBarChangeListener mOnTimeShiftSeekBarChangerListener;
	private View.OnTouchListener mOnSeekBarTouchListener;
	private VerticalSeekBar.OnSeekBarChangeListener mOnVerticalVolumeChangeListener;
	private OnShareListener mOnShareListener;
	private OnCollectListener mOnCollectListener;
	private OnPlayerListener mOnPlayerListener;
	
	private RelativeLayout mRlRoot;//播放器rootView的父容器
	private View halfScreenControllerView;//半屏播放控制器视图
	private View fullScreenControllerView;//全屏播放控制器视图
	private View liveControllerView;//全屏直播控制器视图
	private View vodControllerView;//全屏点播控制器视图
	
	
	
	private ImageButton mBtnExit;//退出全屏按钮
	private ImageButton btnFullScreen;//半屏设置全屏按钮
	
	private ImageButton mBtnShare;	
	private ImageButton mBtnCollect;
	
	private ImageButton mBtnPlayPre;
	private ImageButton mBtnPlayNext;
	
	private SeekBar seekbarHalf;
	private LinearLayout mLlLeft;
	private LinearLayout mLlRight;
	private ListView mLvRight;
	
	private VdnLiveInfo vdnLiveInfo;//VDN直播返回值对象
	
	private VideoInfo videoInfo;
	/**
	 * Position read back by normalPlay for on-demand video. stopPlayer, onPause and
	 * onSurfaceDestroyed save it; new videos, completion and initDefault reset it to zero.
	 */
	public long currentPosition;
	/**
	 * Stays zero until the first P2P buffer success, so onVideoPlay measures the start delay from
	 * startPlayTime for direct URLs and from this time for P2P.
	 */
	protected long p2pBufferTime;//P2P缓冲时间
	private long startPlayTime;//获取播放地址时间
	
	/**
	 * Last non-empty path given to normalPlay, kept so onSurfaceCreate can start it when the
	 * surface appears after the path was chosen.
	 */
	private String finalVideoUrl;
	
	private Map<Object,LivePolicy> mLivePolicy;
	
	/**
	 * Maps a rate constant to its PlayMode and holds the same objects as mModeList; play looks
	 * rates up here, while the list feeds the mode adapter. Each set*PlayModeList call clears and
	 * refills both.
	 */
	private SparseArray<PlayMode> mModeSparse;
	
	private AudioManager mAudioManager;
	private int mMaxVolume;// 最大音量  
	private int mCurrentVolume;// 当前音量  
	
	/**
	 * normalPlay hands the path to the VideoView only while this is true; otherwise the path waits
	 * in finalVideoUrl.
	 */
	private boolean isSufaceCreated;
	
	private String vId;
	private String channelId;
	private String p2pPlayId;
	private String videoTitle;//视频名字
	private String videoVodPlayUrl;
	private String videoLivePlayUrl;
	private String videoVodHlsUrl;
	private String videoVodUrl;
	private String videoLiveUrl;
	private String channelUrl;
	private String timeShiftUrl;
	private String epgUrl;
	private String adInfoUrl;
	private String recomUrl;//推荐接口
	private String shareUrl;
	private int copyright;//版权
	
	private boolean isLiveFlag;//值为true表示直播,false表示点播
	/**
	 * Live flag the controller layouts were last set up for; playVideo compares it with the new
	 * isLiveFlag to decide whether to rebuild the controllers.
	 */
	private boolean currentLiveFlag;
	protected boolean isProgressLarger;
	private boolean isFullScreen;//是否全屏播放
	/**
	 * True while a time-shifted stream built from the hls4 URL plays; completion and a mode change
	 * clear it and rebuild the ruler at the live edge.
	 */
	private boolean isTimeShifting;//是否处于时移状态
	
	private int currentScreen;
	private int currentRate;
	
	private long startTime;
	
	public int mP2pInitProgress;
	public boolean mP2pInitComplete = false;
	public boolean mP2pInitSuccess = false;
 
	private SeekBar mSeekBarFull;//播放进度条
	
	private OrientationEventListener mOrientationListener;
	/**
	 * Set by the orientation listener when the device is held near portrait. A later landscape
	 * reading rotates the screen only if this is set, and setPortrait clears it, so the sensor
	 * must see portrait again before it can move back to landscape.
	 */
	private boolean isAutoLandToPort;//竖屏
	/**
	 * Mirror of isAutoLandToPort: set by landscape readings, cleared by setLandscape, and required
	 * before a portrait reading returns the screen to portrait.
	 */
	private boolean isAutoPortToLand;//横屏
	private boolean isVideoInfoSet;
	private int currentOrientation;
	/**
	 * Time-shift zoom level, one of the TIME_SHIFT_FOR_SECOND, HOUR or DAY constants; the add
	 * button steps toward SECOND and the cut button toward DAY.
	 */
	private int currentType = Const.TIME_SHIFT_FOR_SECOND;
	/**
	 * Wall-clock milliseconds of the position the float label shows. Drags recompute it,
	 * UPDATE_FLOAT_TIME adds 1000 per tick, and it becomes begintimeabs of a time-shift URL.
	 */
	private long currentPlayTime = System.currentTimeMillis();
	
	private SparseArray<Fragment> mRightFrags;
	private int currentTab = 0;
	private int currentTabData = 0;
	/**
	 * Makes the first smoothScrollView call wait 500 ms; later scrolls are posted with no delay.
	 */
	private boolean isFirstSmooth = true;
	
	private int mCurrentAdCategory;
	/**
	 * Set when playback was paused by the user or held for an ad, so onResume and onVideoPlay
	 * leave the video paused.
	 */
	private boolean isVideoPasued;
	private int currentOrder;
	/**
	 * Set by onVideoPlay and cleared by stopPlayer and onDestroyView; it gates the handler ticks,
	 * the resume after an ad and pause-ad handling.
	 */
	private boolean isPlaySuccess;//播放成功标志
	private RotationObserver mRotationObserver;
	private TelephonyManager mTelephonyManager;
	private PhoneStateListener mPhoneStateListener;
	
	private ImageButton mBtnTimeShiftAdd;
	private ImageButton mBtnTimeShiftCut;
	private LinearLayout mLlTimeShift; 
	private MyHorizontalScrollView mHsvTimeShift;
	private LinearLayout mLlTimeShiftEpg;
	private LinearLayout mLlTimeShiftRuler;
	private TextView mTvFloatTime;
	private SeekBar mSeekBarTimeShift;
	private LinearLayout mLlTimeShiftAdjust;
	
	protected int nowProgress;
	private ImageButton mBtnVolume;
	private VerticalSeekBar mVsbVolume;
	private LinearLayout mLlVerticalVolume;
	
	private TextView mTvBite;
	private LinearLayout mLlPlayMode;
	private ListView mLvPlayMode;
	private PlayModeAdaper mModeAdapter;
	private List<PlayMode> mModeList;
	
	/**
	 * Time-shift geometry: mTimeShiftWidth is both the seek bar's pixel width and its max, so one
	 * progress step is one pixel and stands for dpToDate seconds. Secondary progress marks the
	 * live edge and mTimeShiftSeekProgress the played position.
	 */
	private int mTimeShiftHeight;
	private int mTimeShiftWidth;
	private int mTimeShiftSeekSecondaryProgress;
	private int mTimeShiftSeekProgress;
	private int mTimeShiftSbMax;
	private Map<String,LiveEpg> mTimeShiftEpgList;
	private List<LiveEpg.Program> mEpgInfos;
	private TimeShiftParams mTimeShiftParams;
	private long mTimeShiftBeginTime;
	private long mTimeShiftEndTime;
	private TimeShiftEPG mTimeShiftEpg;
	private LinearLayout mLlBottomRight;
	
	
	private TextView mTvTopRecommend;//顶部标签：直播 - 推荐
	private TextView mTvTopChannel;//顶部标签：直播 - 频道
	private TextView mTvTopEpg;//顶部标签：直播 - 节目单
	private TextView mTvTopEpiSelect;//顶部标签：点播 - 选集
	private TextView mTvTopBestSelect;//顶部标签：点播 - 精选
	private TextView mTvTopVodDetail;//顶部标签：点播 - 详情
	
	
	private LinearLayout llLoading;
	private LinearLayout llAdArea;//广告布局
	private AdFragment adFrag;
	/**
	 * Set when the pause ad is missing or failed; handlePauseAd then drops the ad fragment instead
	 * of showing it, and onAdCompletion does not resume the video.
	 */
	private boolean isAdPausePhotoError;
	
	/**
	 * Set when an on-demand video completes, so an ad that ends afterwards stops the player and
	 * reports completion.
	 */
	private boolean isPlayComplete;
	/**
	 * -------------------------------------------------
	 * 创建实例
	 */
	public static MediaPlayFragment newInstance(VideoInfo videoInfo) {
		// Stores the VideoInfo in the arguments under the class name; getVideoInfo and
		// onActivityCreated read it back with the same key.
		MediaPlayFragment mpFrag = new MediaPlayFragment();
		Bundle args = new Bundle();
		args.putSerializable(VideoInfo.class.getName(), videoInfo);
		mpFrag.setArguments(args);
		return mpFrag;
	}
	
	public static MediaPlayFragment newInstance() {
		return new MediaPlayFragment();
	}
	
	/**
	 * ------------------------------------------------------
	 * Getters & Setters
	 */
	public void setVideoInfo(VideoInfo videoInfo) {
		// Marks the info as set directly, so onActivityCreated does not replace it from the
		// arguments; initTimeShift also skips creating its helpers when this is set.
		isVideoInfoSet = true;
		this.videoInfo = videoInfo;
	}

	public VideoInfo getVideoInfo() {
		// Prefers the field and falls back to the arguments, so it can return the info before
		// onActivityCreated copies it over.
		if (videoInfo != null) {
			return videoInfo;
		} else {
			Bundle args = getArguments();
			return (VideoInfo) args.getSerializable(VideoInfo.class.getName());
		}
	}
	
	public boolean isFullScreen() {
		return isFullScreen;
	}
	
	/**
	 * -------------------------------------------------------
	 * implements super class
	 */
	@Override
	protected int setContentLayout() {
		return R.layout.player_frag_layout;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Service handles, the volume range and the rotation observer are set up once per
		// fragment, and the observer is unregistered in onDestroy. The starting volume read here
		// is what the volume popup and key handling step from.
		mTelephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
		mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
		mMaxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);// 获取最大音频流音量  
		mCurrentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);// 返回当前AudioManager对象的音量值
		mRotationObserver = new RotationObserver(new Handler());//开启旋转角度检测
		mRotationObserver.startObserver();
		// Full-screen state comes from the current configuration; the same value seeds
		// currentScreen, which the orientation listener checks before requesting a rotation.
		isFullScreen = !isPortraitScreen();
		currentOrientation = isFullScreen ? LAND : PORT;
		currentScreen = currentOrientation;
		mDialog = DialogUtil.getInstance().createProgress(mContext,R.string.p2p_ing);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Half-screen height is three quarters of the window width; for example, a 1080 px wide
		// window gives 810 px.
		setViewHeight(this.getView(), getPlayViewHeight());
		if (!isVideoInfoSet && getArguments() != null) {
			videoInfo = (VideoInfo) getArguments().getSerializable(VideoInfo.class.getName());
		}
		// With neither info nor arguments nothing plays and no error shows; with arguments but no
		// info, the error path runs.
		if (videoInfo == null) {
			if(getArguments() != null){
				playError(Const.ERROR_PLAYINFO_NULL, R.string.error_get_play_info_null);
			}
		} else {
			
			// P2P init state is persisted in preferences. onDestroy writes false, so the first
			// fragment of a new run initializes the plugin again.
			mP2pInitSuccess = SprefUtils.getInstance(mContext).getBoolean("p2pInitSuccess");
			mP2pInitComplete = mP2pInitSuccess;
			
			if(!mP2pInitComplete){// 如果没有初始化成功，再初始化一次
				initP2PPlugin();
			}
			
			// initDefault and initMediaController run before getPlayInfo has set isLiveFlag;
			// setFullScreenMediaController chooses the live or on-demand layout again once the
			// flag is known.
			initDefault();
			setVideoListeners();
			initMediaController();
			startTime = System.currentTimeMillis();
			//直播策略和监测在前
			mLivePolicy = getCacheLivePolicy();
			// The config request is sent on every start, so its response refreshes the cached
			// policy. When a cached policy exists, setup does not wait for it; without one, a live
			// video starts from the config response, or from its failure, in initDataSuccess or
			// initDataFailed.
			initJsonData("http://config.example/liveconfig/live.app");
			// 如果缓存的播放策略不为空或者为点播，则直接请求播放信息
			if(mLivePolicy != null || videoInfo.getFlag() == Const.VOD){ 
				doActivityCreated();
			}
			
			listeningPhoneState();
		}
	}
	
	/**
	 * Parses the last saved config response into LivePolicy objects keyed by each "channel" value
	 * inside "channel_info". It returns null when nothing is saved or parsing throws, and
	 * onActivityCreated then waits for the network config.
	 */
	private Map<Object,LivePolicy> getCacheLivePolicy(){
		Map<Object, LivePolicy> livePolicies = null;
		try {
			String livePolicy = SprefUtils.getInstance(mContext).getString("key_live_policy");
			if(!TextUtils.isEmpty(livePolicy)){
				livePolicies = ParseUtil.parseDataToMap(new JSONObject(livePolicy), "channel_info", "channel",LivePolicy.class);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return livePolicies;
	}
	
	/**
	 * getPlayInfo must run first because it sets isLiveFlag, which updateMediaController uses to
	 * choose the live or on-demand full-screen layout. Sensor rotation is enabled only for videos
	 * marked isPort.
	 */
	private void doActivityCreated(){
		getPlayInfo();
		currentLiveFlag = isLiveFlag;
		updateMediaController();
		initNetData();
		if(videoInfo.isPort()){
			mOrientationListener.enable();
		}else{
			mOrientationListener.disable();
		}
	}
	/**
	 * For on-demand video, a non-empty vid builds the API URL; otherwise the detail URL is used.
	 * For live video, a missing P2P id is built from the channel id with the fixed prefix, and a
	 * missing channel id is cut from the P2P id, so both are normally set before the EPG and live
	 * URLs are built. Time-shift is switched off for every new video.
	 */
	private void getPlayInfo() {
		videoInfo.setTimeShift(false);
		isLiveFlag = videoInfo.getFlag() == Const.LIVE;
		videoTitle = videoInfo.getTitle();
		
		if (!isLiveFlag) {
			vId = videoInfo.getVid();
			if (vId != null && !"".equals(vId)) {
				videoVodPlayUrl = "http://vod.example/api/getHttpVideoInfo.do?pid=" + vId;
			} else {
				videoVodPlayUrl = videoInfo.getDetailUrl();
			}
		} else {
			
			currentOrder = Utils.strToInt(videoInfo.getOrder());
			channelId = videoInfo.getChannelId();
			p2pPlayId = videoInfo.getP2pUrl();
			if(channelId != null && p2pPlayId == null){
				p2pPlayId = "pa://cctv_p2p_hd" + channelId;
			}else if(channelId == null && p2pPlayId != null){
				channelId = getChannelId(p2pPlayId);
			}
			epgUrl = "http://epg.example/api/epg/info2?d=0&c=" + channelId;
			
			isTimeShifting = false;
			// A P2P id selects the live info API; without one, the detail URL is requested
			// instead, and its JSON supplies the stream addresses directly.
			if(p2pPlayId != null && !"".equals(p2pPlayId)){
				videoLiveUrl = "http://live.example/api2/live.do?client=androidapp&channel=" + p2pPlayId;
			}else{
				videoInfo.setTimeShift(false);
				videoLivePlayUrl = videoInfo.getDetailUrl();
			}
		}
		setPlayTitle(videoTitle);
	}
	
	/**
	 * Drops as many leading characters as the fixed P2P prefix has; for example, the prefix
	 * followed by "12" yields "12".
	 */
	private String getChannelId(String p2pUrl){
		return p2pUrl == null ? null : p2pUrl.substring("pa://cctv_p2p_hd".length());
	}
	
	//播放其它视频
	public void playVideo(VideoInfo vInfo){
		// Stops with the position reset, so the new video starts from zero, and carries the
		// current rate over, so the chosen quality persists. Controllers are rebuilt only when
		// moving from a live to an on-demand video.
		stopPlayer(true);
		llLoading.setVisibility(View.VISIBLE);
		vInfo.setRate(videoInfo.getRate());
		videoInfo = vInfo;
		getPlayInfo();
		if(currentLiveFlag && !isLiveFlag){
			currentLiveFlag = isLiveFlag;
			initDefault();
			updateMediaController();
		}
		initNetData();
	}

	/**
	 * Live videos request either the live info API or the detail URL, plus the EPG when a channel
	 * id exists; on-demand videos request the play info URL. A missing URL is reported as a path
	 * error at once.
	 */
	private void initNetData() {
		if (isLiveFlag) {
			if(videoLiveUrl != null){
				initJsonData(videoLiveUrl);
			}else if (videoLivePlayUrl != null) {
				initJsonData(videoLivePlayUrl);
			} else {
				playError(Const.ERROR_PATH_NULL, R.string.error_path_null);
			}
			if (epgUrl != null && channelId != null) {
				initJsonData(epgUrl);
			}
		} else {
			if (videoVodPlayUrl != null) {
				initJsonData(videoVodPlayUrl);
			} else {
				playError(Const.ERROR_PATH_NULL, R.string.error_path_null);
			}
		}
	}
	/**
	 * Branches compare the url with the fields in a fixed order, so a url equal to two fields
	 * reaches only the first matching branch. Any exception during parsing or setup becomes an
	 * initDataFailed call with code 102, which reports a network error for any URL other than the
	 * config one.
	 */
	@Override
	protected void initDataSuccess(String url, JSONObject response) {
		super.initDataSuccess(url, response);
		try {
			if (url.equals("http://config.example/liveconfig/live.app")) {
				// The first start happens here only when no policy was cached and the flag is not
				// 100. Otherwise doActivityCreated already ran in onActivityCreated.
				if (mLivePolicy == null && videoInfo.getFlag() != Const.VOD) {
					mLivePolicy = ParseUtil.parseDataToMap(response, "channel_info", "channel",LivePolicy.class);
					doActivityCreated();
				}
				// The config response is cached on every success, including when the cached copy
				// was already used, so the next start uses the newer data.
				SprefUtils.getInstance(mContext).putString("key_live_policy", response.toString());//在直播策略缓存文件添加key属性为‘key_live_policy’
			} else if (url.equals(videoLiveUrl)) {
				vdnLiveInfo = ParseUtil.parseDataToEntity(response,VdnLiveInfo.class);
				if (vdnLiveInfo == null) {
					playError(Const.ERROR_LIVEINFO_NULL, R.string.error_liveinfo_null);
				} else {
					// Playback starts here only once P2P init has finished; otherwise the P2P init
					// callbacks call play or convertNormalPlay when they find a non-empty mode
					// table.
					setLivePlayModeList(vdnLiveInfo);
					if(mP2pInitComplete){
						play(videoInfo.getRate());
					}
				}
			} else if (url.equals(videoLivePlayUrl)) {
				// The "ipad" and "iphone" fields of the detail JSON become the HD and SD modes.
				setLivePlayModeList(response.optString("ipad"),response.optString("iphone"));
				if(mP2pInitComplete){
					play(videoInfo.getRate());
				}
			} else if (url.equals(videoVodPlayUrl)) {
				copyright = Utils.strToInt(response.optString("is_invalid_copyright"));
				if (copyright == 1) {
					playError(Const.ERROR_INVALID_COPYRIGHT, R.string.error_invalid_copyright);
				} else {
					videoVodHlsUrl = response.optString("hls_url");
					videoInfo.setHls_url(videoVodHlsUrl);
					initJsonData(videoVodHlsUrl, true);
				}
			} else if (url.equals(epgUrl)) {
				// EPG data is kept for createTimeShiftEPG. The ruler is built now only in live
				// full screen with time-shift on and no ad playing, because the time-shift views
				// exist only in the live full-screen layout and the end of an ad calls
				// initTimeShift itself.
				mTimeShiftEpgList = LiveEpg.getTimeShiftEpgList(response,channelId);
				if (isLiveFlag && isFullScreen && videoInfo.isTimeShift() && !mVideoView.isAdPlaying()) {
					initTimeShift();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			initDataFailed(url, 102,
					getString(R.string.server_data_exception));
		}
	}

	/**
	 * Only the HLS playlist text is handled here; parsing it fills the on-demand modes before
	 * play.
	 */
	@Override
	protected void initDataSuccess(String url, String response) {
		super.initDataSuccess(url, response);
		if (url.equals(videoVodHlsUrl)) {
			setVodPlayModeList(videoVodHlsUrl, response);
			if(mP2pInitComplete){
				play(videoInfo.getRate());
			}
		}
	}

	@Override
	protected void initDataFailed(String url, int errorNo, String strMsg) {
		super.initDataFailed(url, errorNo, strMsg);
		// A failed config fetch starts playback without the policy, unless onActivityCreated
		// already did. Any other failure is reported as a network error.
		if(url.equals("http://config.example/liveconfig/live.app")){
			if(mLivePolicy == null && videoInfo.getFlag() != Const.VOD){
				doActivityCreated();
			}
		}else{
			playError(Const.ERROR_NET_EXCEPTION, R.string.error_net_exception);
		}
	}

	/**
	 * Reuses one MediaController for the fragment's lifetime and swaps its view between the
	 * half-screen layout and the chosen full-screen layout.
	 */
	private void initMediaController() {
		if (mMediaController == null) {
			mMediaController = new MediaController(mContext);
		}
		fullScreenControllerView = isLiveFlag ? liveControllerView: vodControllerView;
		
		mMediaController.setControllerView(isFullScreen ? fullScreenControllerView : halfScreenControllerView);
		mMediaController.setLiveFlag(isLiveFlag);
		mMediaController.setOnVideoPlayListener(mOnVideoPlayListener);
		mMediaController.setOnHiddenListener(mOnHiddenListener);
		mMediaController.setOnShownListener(mOnShownListener);
		mMediaController.setOnClickPauseListener(mOnClickPauseListener);
		
		mVideoView.setMediaController(mMediaController);	
	}
	
	private void setPlayTitle(String title){
		if (mMediaController != null) {
			mMediaController.setFileName(title);
		}
	}
	
	private void updateMediaController() {
		if (getActivity() != null) {
			updateMediaController(getResources().getConfiguration());
		}
	}
	
	/**
	 * Orientations other than portrait and landscape change only the title.
	 */
	private void updateMediaController(Configuration newConfig) {
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			isFullScreen = false;
			setHalfScreenMediaController();
		} else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			isFullScreen = true;
			setFullScreenMediaController();
		}
		setPlayTitle(videoTitle);
	}
	
	/**
	 * Leaves full screen: restores the 3:4 height, hides the mode, volume, time-shift and side
	 * panels that belong to the full-screen layout, and rebinds the half-screen buttons.
	 */
	private void setHalfScreenMediaController(){
		mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setViewHeight(this.getView(), getPlayViewHeight());
		setViewGone(mLlPlayMode);
		setViewGone(mLlVerticalVolume);
		setViewGone(mLlTimeShiftAdjust);
		setViewGone(mLlRight);
		mMediaController.setControllerView(halfScreenControllerView);
		mVideoView.setMediaController(mMediaController);
		
		findHalfScreenControllerViews();
	}
	
	private void setViewGone(View view){
		if(view != null){
			view.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Enters full screen with the view as tall as the display. The full-screen views are looked up
	 * and bound before any time-shift setup, which needs them.
	 */
	private void setFullScreenMediaController(){
		mActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setViewHeight(this.getView(), getResources().getDisplayMetrics().heightPixels);
		setViewGone(mLlPlayMode);
		setViewGone(mLlVerticalVolume);
		setViewGone(mLlTimeShiftAdjust);
		setViewGone(mLlRight);		
		fullScreenControllerView = isLiveFlag ? liveControllerView: vodControllerView;
		mMediaController.setControllerView(fullScreenControllerView);
		mVideoView.setMediaController(mMediaController);		
		
		findFullScreenControllerViews();
		setFullScreenListener();
		// Live videos show either the time-shift strip or the plain live seek bar, depending on
		// the video's time-shift flag.
		if(isLiveFlag){
			if(videoInfo.isTimeShift()){
				mLlTimeShift.setVisibility(View.VISIBLE);
				mLlTimeShiftAdjust.setVisibility(View.VISIBLE);
				mSeekBarFull.setVisibility(View.GONE);
				initTimeShift();
			}else{
				mLlTimeShift.setVisibility(View.GONE);
				mLlTimeShiftAdjust.setVisibility(View.GONE);
				mSeekBarFull.setVisibility(View.VISIBLE);				
			}			
		}
	}
	
	
	/**
	 * Live video has no seekable range, so the half-screen bar is pinned full at 1000 of 1000 and
	 * disabled.
	 */
	private void findHalfScreenControllerViews() {
		mBtnExit = (ImageButton) halfScreenControllerView.findViewById(R.id.ibtn_exit);
		btnFullScreen = (ImageButton) halfScreenControllerView.findViewById(R.id.ibtn_fullscreen);
		seekbarHalf = (SeekBar) halfScreenControllerView.findViewById(R.id.sb_player_seekbar);
		if(isLiveFlag){
			seekbarHalf.setMax(1000);
			seekbarHalf.setProgress(1000);
			seekbarHalf.setEnabled(false);			
		}
		mBtnExit.setOnClickListener(mOnClickListener);
		btnFullScreen.setOnClickListener(mOnClickListener);
	}
	
	/**
	 * The full-screen layouts are inflated once in findViews, so these lookups return the same
	 * view objects on every switch. Time-shift views exist only in the live layout and the
	 * previous/next buttons only in the on-demand layout; collect is hidden for live video.
	 */
	private void findFullScreenControllerViews() {
		mBtnExit = (ImageButton) fullScreenControllerView.findViewById(R.id.ibtn_exit);
		
		mBtnShare = (ImageButton) fullScreenControllerView.findViewById(R.id.player_button_share);
		mBtnShare.setVisibility(videoInfo.isShared() ? View.VISIBLE : View.GONE);
		
		mBtnCollect = (ImageButton) fullScreenControllerView.findViewById(R.id.player_button_collect);
		mLlBottomRight = (LinearLayout) fullScreenControllerView.findViewById(R.id.ll_bottom_right);
		mTvBite = (TextView) fullScreenControllerView.findViewById(R.id.tv_bite_change);
		setBiteText();
		mLlPlayMode = (LinearLayout) fullScreenControllerView.findViewById(R.id.ll_play_mode);
		mLvPlayMode = (ListView) fullScreenControllerView.findViewById(R.id.lv_play_mode);
		mBtnVolume = (ImageButton) fullScreenControllerView.findViewById(R.id.ibtn_volume);
		mLlVerticalVolume = (LinearLayout) fullScreenControllerView.findViewById(R.id.ll_vetical_volume);
		mVsbVolume = (VerticalSeekBar) fullScreenControllerView.findViewById(R.id.vsb_volume);
		mVsbVolume.setMax(mMaxVolume);
		mLlLeft = (LinearLayout) fullScreenControllerView.findViewById(R.id.ll_left);
		mLlRight = (LinearLayout) fullScreenControllerView.findViewById(R.id.ll_right);
		mTvTopRecommend = (TextView) fullScreenControllerView.findViewById(R.id.tv_top_recommend);
		mTvTopChannel = (TextView) fullScreenControllerView.findViewById(R.id.tv_top_channel);
		mTvTopEpg = (TextView) fullScreenControllerView.findViewById(R.id.tv_top_program);
		mTvTopEpiSelect = (TextView) fullScreenControllerView.findViewById(R.id.tv_top_epi_select);
		mTvTopBestSelect = (TextView) fullScreenControllerView.findViewById(R.id.tv_top_best_select);
		mTvTopVodDetail = (TextView) fullScreenControllerView.findViewById(R.id.tv_top_vod_detail);
		setTopRightButtonVisibility();
		if(isLiveFlag){
			mLlTimeShiftAdjust = (LinearLayout)fullScreenControllerView.findViewById(R.id.ll_time_shift_layout);
			mBtnTimeShiftAdd = (ImageButton)mLlTimeShiftAdjust.findViewById(R.id.ibtn_timeshift_add);
			mBtnTimeShiftCut = (ImageButton)mLlTimeShiftAdjust.findViewById(R.id.ibtn_timeshift_cut);
			mLlTimeShift = (LinearLayout)fullScreenControllerView.findViewById(R.id.ll_time_shift);
			mHsvTimeShift = (MyHorizontalScrollView)mLlTimeShift.findViewById(R.id.hs_timeshift_scrollview);
			mLlTimeShiftEpg = (LinearLayout)mLlTimeShift.findViewById(R.id.ll_timeshift_epg);
			mLlTimeShiftRuler = (LinearLayout)mLlTimeShift.findViewById(R.id.ll_time_shift_ruler);
			mSeekBarTimeShift = (SeekBar) mLlTimeShift.findViewById(R.id.sb_timeshift_progressBar);
			mTvFloatTime = (TextView)mLlTimeShift.findViewById(R.id.tv_timeshit_float_time);
			
			mSeekBarFull = (SeekBar) fullScreenControllerView.findViewById(R.id.sb_live);
			mSeekBarFull.setEnabled(false);
			mBtnCollect.setVisibility(View.GONE);
		}else{
			mBtnPlayPre = (ImageButton) fullScreenControllerView.findViewById(R.id.ibtn_play_pre);
			mBtnPlayNext = (ImageButton) fullScreenControllerView.findViewById(R.id.ibtn_play_next);
			mBtnCollect.setVisibility(!videoInfo.isCollected() ? View.GONE : View.VISIBLE);
		}
	}
	
	/**
	 * Creates fresh listener objects on every full-screen switch and binds them to the views just
	 * looked up; live and on-demand layouts get different sets of buttons.
	 */
	private void setFullScreenListener(){
		mFullOnClickListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Every click first calls show() on the controller, so it stays on screen while
				// the user works the buttons.
				mMediaController.show();
				int id = v.getId();
				if (id == R.id.ibtn_exit) {
					// Exit returns to portrait for videos that allow it; otherwise it closes the
					// activity.
					if(videoInfo.isPort()){
						setPortrait();
					}else{
						mActivity.finish();
					}						
				} else if (id == R.id.tv_bite_change) {
					popupModeView();
				} else if (id == R.id.ibtn_volume) {
					popupVolumeView();
				} else if (id == R.id.player_button_share) {
					if(mOnShareListener != null){
						mOnShareListener.onShare(videoInfo);
					}
				} else if (id == R.id.player_button_collect) {
					if(mOnCollectListener != null){
						mOnCollectListener.onCollect(videoInfo);	
					}
				} else if (id == R.id.ibtn_timeshift_add) {
					// Add zooms in one step, from DAY to HOUR to SECOND, and does nothing at
					// SECOND; cut below zooms out the other way and stops at DAY.
					switch (currentType) {
					case Const.TIME_SHIFT_FOR_SECOND:
						break;
					case Const.TIME_SHIFT_FOR_HOUR:
						createTimeShiftEPG(Const.TIME_SHIFT_FOR_SECOND);
						break;
					case Const.TIME_SHIFT_FOR_DAY:
						createTimeShiftEPG(Const.TIME_SHIFT_FOR_HOUR);
						break;
					}
				} else if (id == R.id.ibtn_timeshift_cut) {
					switch (currentType) {
					case Const.TIME_SHIFT_FOR_SECOND:
						createTimeShiftEPG(Const.TIME_SHIFT_FOR_HOUR);
						break;
					case Const.TIME_SHIFT_FOR_HOUR:
						createTimeShiftEPG(Const.TIME_SHIFT_FOR_DAY);
						break;
					case Const.TIME_SHIFT_FOR_DAY:
						break;
					}
				} else if (id == R.id.tv_top_recommend) {
					showTopRightInfo(MediaPlayFragment.TAB_RECOM);
				} else if (id == R.id.tv_top_channel) {
					showTopRightInfo(MediaPlayFragment.TAB_CHAN);
				} else if (id == R.id.tv_top_program) {
					showTopRightInfo(MediaPlayFragment.TAB_EPG);
				} else if (id == R.id.tv_top_epi_select) {
					showTopRightInfo(MediaPlayFragment.TAB_EPI);
				} else if (id == R.id.tv_top_best_select) {
					showTopRightInfo(MediaPlayFragment.TAB_BEST);
				}
			}
		};
		mOnTimeShiftScrollListener = new MyHorizontalScrollView.OnScrollListener() {
			
			@Override
			public void onScroll(int scrollX) {
				mMediaController.show();				
			}
		};
		
		// A drag that ends at a new position not past the live edge restarts playback from the
		// hls4 URL, with begintimeabs set to currentPlayTime. The tick messages are removed so the
		// bar holds still until onVideoPlay restarts them.
		mOnTimeShiftSeekBarChangerListener = new SeekBar.OnSeekBarChangeListener(){

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				 nowProgress = seekBar.getProgress();
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				int newProgress = seekBar.getProgress();
				if(newProgress != nowProgress){
					if(newProgress <= mTimeShiftSeekSecondaryProgress){
						stopPlayer(false);
						isTimeShifting = true;
						llLoading.setVisibility(View.VISIBLE);
						String hls4 = vdnLiveInfo.getHls_url().getHls4();
						normalPlay(hls4+"?name="+channelId+"&begintimeabs="+currentPlayTime);
						mHandler.removeMessages(UPDATE_FLOAT_TIME);
						mHandler.removeMessages(UPDATE_TIMESHIFT_SEEKBAR);
					}					
				}				
			}
			

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {
				if(fromUser){
					mMediaController.show();
					// The thumb is clamped at the secondary progress, the live edge, so it cannot
					// be dragged into the future.
					if(progress >= mTimeShiftSeekSecondaryProgress){
						mSeekBarTimeShift.setProgress(mTimeShiftSeekSecondaryProgress);
						mTimeShiftSeekProgress = mTimeShiftSeekSecondaryProgress;
						isProgressLarger = true;
					}else{
						mTimeShiftSeekProgress = progress;
					}					
					// Maps pixels back to time; for example, dpToDate 30 and progress 120 give
					// 3,600,000 ms, one hour after mTimeShiftBeginTime.
					currentPlayTime = mTimeShiftBeginTime + mTimeShiftSeekProgress*mTimeShiftParams.dpToDate*1000;					
				}
				// The float label follows every progress change, including the programmatic ones
				// made by the tick messages.
				setFloatTimePosition(mTimeShiftSeekProgress,DateUtil.getTimeString(currentPlayTime, "HH:mm:ss"));
			}
		};
		
		// Stops the parent from intercepting the touch while a finger is down or moving on the
		// seek bar, and releases it on lift; returning false leaves the event to the seek bar
		// itself.
		mOnSeekBarTouchListener = new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					v.getParent().requestDisallowInterceptTouchEvent(true);
					break;
				case MotionEvent.ACTION_MOVE:
					v.getParent().requestDisallowInterceptTouchEvent(true);
					break;
				case MotionEvent.ACTION_UP:
					v.getParent().requestDisallowInterceptTouchEvent(false);
					break;
				}
				return false;
			}
		};
		
		mOnVerticalVolumeChangeListener = new VerticalSeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(VerticalSeekBar seekBar) {
				mMediaController.show();			
			}
			
			@Override
			public void onStartTrackingTouch(VerticalSeekBar seekBar) {
				mMediaController.show();				
			}
			
			@Override
			public void onProgressChanged(VerticalSeekBar seekBar, int progress,boolean fromUser) {
				// Only user drags set the stream volume; setVolume moves this bar itself, and the
				// fromUser check keeps that change from calling back in.
				if(fromUser){
					setVolume(progress);
				}
			}
		};
		
		mBtnExit.setOnClickListener(mFullOnClickListener);
		mTvBite.setOnClickListener(mFullOnClickListener);
		mBtnVolume.setOnClickListener(mFullOnClickListener);
		mVsbVolume.setOnSeekBarChangeListener(mOnVerticalVolumeChangeListener);
		if(mBtnCollect != null){
			mBtnCollect.setOnClickListener(mFullOnClickListener);
		}
		if(mBtnShare != null){
			mBtnShare.setOnClickListener(mFullOnClickListener);
		}
		// The time-shift touch listener is attached only when time-shift is on for this video.
		if(isLiveFlag){
			mHsvTimeShift.setOnScrollListener(mOnTimeShiftScrollListener);
			mSeekBarTimeShift.setOnSeekBarChangeListener(mOnTimeShiftSeekBarChangerListener);
			if(videoInfo.isTimeShift()){
				mSeekBarTimeShift.setOnTouchListener(mOnSeekBarTouchListener);
			}
			mBtnTimeShiftAdd.setOnClickListener(mFullOnClickListener);
			mBtnTimeShiftCut.setOnClickListener(mFullOnClickListener);
			mTvTopRecommend.setOnClickListener(mFullOnClickListener);
			mTvTopChannel.setOnClickListener(mFullOnClickListener);
			mTvTopEpg.setOnClickListener(mFullOnClickListener);
		}else{
			mBtnPlayPre.setOnClickListener(mFullOnClickListener);
			mBtnPlayNext.setOnClickListener(mFullOnClickListener);
			mTvTopEpiSelect.setOnClickListener(mFullOnClickListener);
			mTvTopBestSelect.setOnClickListener(mFullOnClickListener);
			mTvTopVodDetail.setOnClickListener(mFullOnClickListener);
			mTvTopRecommend.setOnClickListener(mFullOnClickListener);
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		updateMediaController(newConfig);
	}
	
	/**
	 * Controller layouts are inflated once with no parent and reused across every orientation
	 * switch and video change.
	 */
	@Override
	protected void findViews(View rootView) {
		super.findViews(rootView);
		mRlRoot = (RelativeLayout) rootView.findViewById(R.id.rl_root_video);
		mVideoView = (VideoView) rootView.findViewById(R.id.cmv_surfaceView);
		llAdArea = (LinearLayout) rootView.findViewById(R.id.ll_ad_area);
		llLoading = (LinearLayout) rootView.findViewById(R.id.ll_loading);
		
		halfScreenControllerView = View.inflate(mContext,R.layout.player_control_halfscreen, null);
		liveControllerView = View.inflate(mContext,R.layout.player_control_live_fullscreen, null);
		vodControllerView = View.inflate(mContext,R.layout.player_control_vod_fullscreen, null);
	}
	
	@Override
	protected void setListensers() {
		super.setListensers();
		// Buffering events are only logged; the MediaPlayer overload reports them as handled,
		// while the other overload returns false.
		mOnInfoListener = new PlayListener.OnInfoListener() {

			@Override
			public boolean onInfo(MediaPlayer mp, int what, int extra) {
				switch (what) {
				case MediaPlayer.MEDIA_INFO_BUFFERING_START:
					Log.i("zl", "MEDIA_INFO_BUFFERING_START ");
					break;
				case MediaPlayer.MEDIA_INFO_BUFFERING_END:
					Log.i("zl", "MEDIA_INFO_BUFFERING_END + percent = " + mVideoView.getBufferPercentage());
					break;
				}
				return true;
			}
			
			@Override
			public boolean onInfo(CntvPlayer mp, int what, int extra) {
				return false;
			}
		};
		// Reports the start, then either hides the loading view or, if an ad is playing or the
		// user paused, pauses the video again. In live full screen with time-shift, it scrolls to
		// the thumb and starts the float-time tick at once; the two seek bar ticks first wait one
		// dpToDate period.
		mOnVideoPlayListener = new MediaController.OnVideoPlayListener() {

			@Override
			public void onVideoLoading() {
				llLoading.setVisibility(View.VISIBLE);				
			}

			@Override
			public void onVideoPlay() {
				long nowTime = System.currentTimeMillis();
				if(p2pBufferTime == 0){
					Log.i("zl", "地址缓冲时长：" + (nowTime - startPlayTime));
				}else{
					Log.i("zl", "地址缓冲时长：" + (nowTime - p2pBufferTime));
				}
				Log.i("zl", "播放总时长：" + (nowTime - startTime));
				isPlaySuccess = true;
				isPlayComplete = false;
				if(mOnPlayerListener != null){
					mOnPlayerListener.onPlayStart();
				}
				if (!mVideoView.isAdPlaying() && !isVideoPasued) {
					isVideoPasued = false;
					llLoading.setVisibility(View.GONE);
					if (isLiveFlag && isFullScreen && videoInfo.isTimeShift()) {
						smoothScrollView();
						
						mHandler.removeMessages(UPDATE_FLOAT_TIME);
						mHandler.sendEmptyMessage(UPDATE_FLOAT_TIME);						
						if(mTimeShiftParams != null){
							mHandler.removeMessages(UPDATE_TIMESHIFT_SEEKBAR);
							mHandler.sendEmptyMessageDelayed(UPDATE_TIMESHIFT_SEEKBAR, mTimeShiftParams.dpToDate * 1000);
							
							mHandler.removeMessages(UPDATE_TIMESHIFT_SECONDARY_SEEKBAR);
							mHandler.sendEmptyMessageDelayed(UPDATE_TIMESHIFT_SECONDARY_SEEKBAR,mTimeShiftParams.dpToDate * 1000);
						}
						
					}
				} else {
					Log.i("zl", "mVideoView.pause()");
					mVideoView.pause();
					// During a pause ad the loading view is hidden; for other ad categories it
					// stays as it was.
					if (mCurrentAdCategory == Const.AD_PAUSE) {
						llLoading.setVisibility(View.GONE);
					}
					isVideoPasued = true;
				}
			}

			@Override
			public void onVideoPlayComplete() {
				if(!isLiveFlag && mOnPlayerListener != null){
					mOnPlayerListener.onPlayComplete();
				}
			}
		};
		
		// Playback starts as soon as either player type reports it is prepared.
		mOnPreparedListener = new PlayListener.OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {
				mVideoView.start();

			}

			@Override
			public void onPrepared(CntvPlayer mp) {
				mVideoView.start();
			}
		};
		// For live video, completion means the stream ended. A time-shifted stream returns to the
		// live edge with the ruler rebuilt at the current zoom, and playback restarts at the
		// current rate if nothing is playing. For on-demand video, completion sets isPlayComplete
		// and notifies the listener.
		mOnCompletionListener = new PlayListener.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				Log.i("zl", "mOnCompletionListener....mOnCompletionListener");
				currentPosition = 0;
				if (isLiveFlag) {
					// Only the MediaPlayer overload checks connectivity first; the other overload
					// goes straight to the restart.
					if(!Utils.isNetConneted(mContext)){
						playError(Const.ERROR_NET_EXCEPTION, R.string.error_net_exception);
					}else{
						if(isTimeShifting){
							Toast.makeText(mContext, R.string.timeshift_renew_live, Toast.LENGTH_SHORT).show();
							isTimeShifting = false;						
							createTimeShiftEPG(currentType);
						}
						if(!mVideoView.isPlaying()){
							llLoading.setVisibility(View.VISIBLE);
							stopPlayer(false);
							play(videoInfo.getRate());
						}
					}
				} else {
					if(mOnPlayerListener != null){
						isPlayComplete = true;
						mOnPlayerListener.onPlayComplete();
					}
				}
			}

			@Override
			public void onCompletion(CntvPlayer mp) {
				currentPosition = 0;
				if (isLiveFlag) {
					if(isTimeShifting){
						Toast.makeText(mContext, R.string.timeshift_renew_live, Toast.LENGTH_SHORT).show();
						isTimeShifting = false;						
						createTimeShiftEPG(currentType);
					}
					if(!mVideoView.isPlaying()){
						llLoading.setVisibility(View.VISIBLE);
						stopPlayer(false);
						play(videoInfo.getRate());
					}
				} else {
					if(mOnPlayerListener != null){
						isPlayComplete = true;
						mOnPlayerListener.onPlayComplete();
					}
				}	
			}
		};
		// Every player error becomes the same ERROR_PLAY report and is marked as handled.
		mOnErrorListener = new PlayListener.OnErrorListener() {

			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				Log.i("zl", "OnErrorListener....OnErrorListener");
				playError(Const.ERROR_PLAY, R.string.error_exception);
				return true;
			}

			@Override
			public boolean onError(CntvPlayer mp, int what, int extra) {
				Log.i("zl", "OnErrorListener....OnErrorListener");
				playError(Const.ERROR_PLAY, R.string.error_exception);
				return true;
			}
		};
		// normalPlay only stores the path while no surface exists, so surface creation starts the
		// stored path. Losing the surface stops playback and saves the position, which the next
		// normalPlay resumes for on-demand video.
		mOnSurfaceListener = new PlayListener.OnSurfaceListener() {
			@Override
			public void onSurfaceCreate() {			
				isSufaceCreated = true;
				llLoading.setVisibility(View.VISIBLE);
				if(finalVideoUrl != null){
					normalPlay(finalVideoUrl);					
				}
			}

			@Override
			public void onSurfaceDestroyed() {
				isSufaceCreated = false;
				stopPlayer(false);			
			}
		};
		// Half-screen buttons: full screen requests landscape, and exit closes the activity.
		mOnClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int id = v.getId();
				if (id == R.id.ibtn_fullscreen) {
					setLandscape();
				} else if (id == R.id.ibtn_exit) {
					mActivity.finish();
				}
			}
		};
		// When the controller hides, the tab highlight and the mode label's selection are cleared.
		mOnHiddenListener = new MediaController.OnHiddenListener() {
			@Override
			public void onHidden() {
				currentTab = TAB_NULL;
				setTopRightTextSelected(currentTab);
				setSelected(mTvBite, false);
			}
		};
		mOnShownListener = new MediaController.OnShownListener() {
			@Override
			public void onShown() {
				// The time-shift zoom buttons fade in only in live full screen with time-shift on.
				if(isLiveFlag && isFullScreen && videoInfo.isTimeShift()){
					AnimController.getInstance().fadeIn(mLlTimeShiftAdjust);		
				}
			}
		};
		mOnClickPauseListener = new MediaController.OnClickPauseListener() {
			
			@Override
			public void onClickPause() {
				// Pause state is read from isPlaying when this listener runs and is forwarded to
				// the player listener.
				isVideoPasued = !mVideoView.isPlaying();
				if(mOnPlayerListener != null){
					mOnPlayerListener.onPlayPauseChanged(isVideoPasued);
				}
			}
		};		
		// Readings within 30 degrees of 0, or between 170 and 190, count as portrait; 70 to 120
		// and 230 to 310 count as landscape. The gaps between the ranges and the unknown value -1
		// change nothing. For example, 250 sets isAutoPortToLand and rotates to landscape only if
		// a portrait reading has been seen since the last manual portrait request and the screen
		// is not already landscape.
		mOrientationListener = new OrientationEventListener(mContext) {
			@Override
			public void onOrientationChanged(int rotation) {
				
				if (((rotation >= 0) && (rotation <= 30))	|| (rotation >= 330) || ((rotation > 170) && (rotation < 190))) {
					isAutoLandToPort = true;
					if(isAutoPortToLand && currentScreen != PORT){
						setActivityOriention(PORT);
					}					
				} else if (((rotation >= 230) && (rotation <= 310)) || ((rotation >= 70) && (rotation <=120))) 
				{
					isAutoPortToLand = true;
					if(isAutoLandToPort && currentScreen != LAND){
						setActivityOriention(LAND);
					}
				}
			}
		};
	}
	
	//移除当前fragment
	public void removeSelf() {
		// Removes itself through the parent fragment's child manager when nested, otherwise
		// through the activity's manager.
		FragmentTransaction mFragTransaction;
		if (getParentFragment() == null) {
			mFragTransaction = ((FragmentActivity) mActivity).getSupportFragmentManager().beginTransaction();
		} else {
			mFragTransaction = getParentFragment().getChildFragmentManager().beginTransaction();
		}
		mFragTransaction.remove(this);
		mFragTransaction.commit();
	}
	
	/**
	 * Errors are dropped when the fragment has no activity, because the string lookup and the
	 * dialog need one.
	 */
	private void playError(int errNo,int errMsgId){
		if(this.getActivity() != null){
			playError(errNo,getString(errMsgId));			
		}
	}
	
	/**
	 * Any ad fragment is removed first. With a player listener, the error is only forwarded.
	 * Otherwise the fragment removes itself and shows a dialog whose button closes the activity,
	 * falling back to the generic error text when the message is empty.
	 */
	private void playError(int errNo,String errMsg){
		if(this.getActivity() != null){
			if(adFrag != null){
				adFrag.removeSelf();
			}
			if(mOnPlayerListener != null){
				mOnPlayerListener.onPlayError(errNo, errMsg);
			}else{
				removeSelf();
				String s = TextUtils.isEmpty(errMsg) ? getString(R.string.error_exception) : errMsg;
				new AlertDialog.Builder(mContext).setTitle("提示")
				.setMessage(s)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,int which) {
						dialog.dismiss();
						mActivity.finish();
					}
				}).show();
			}
		}
		
	}
	
	/**
	 * 设置播放器视图的高度，宽度填满父容器
	 */
	private void setViewHeight(View iv,int height) {
		// Does nothing when the view has no layout params yet.
		ViewGroup.LayoutParams layoutParams = iv.getLayoutParams();
		if (layoutParams != null) {
			layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
			layoutParams.height = height;
			iv.setLayoutParams(layoutParams);
		}
	}
	
	/**
	 * Height for a 4:3 player at full window width; for example, 720 px wide gives 540 px.
	 */
	private int getPlayViewHeight(){
		DisplayMetrics metrics = new DisplayMetrics();
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int screenWidth = metrics.widthPixels;
		return screenWidth * 3 / 4;
	}
	
	/**
	 * 初始化时移功能
	 */
	private void initTimeShift(){
				
		// isVideoInfoSet is set by setVideoInfo. In that case the time-shift helpers are not created
		// here and must already exist.
		if(mTimeShiftParams == null && !isVideoInfoSet){
			mTimeShiftParams = new TimeShiftParams(mHsvTimeShift);
		}
		
		if(mTimeShiftEpg == null && !isVideoInfoSet){
			mTimeShiftEpg = new TimeShiftEPG(mContext,mLlTimeShiftEpg);
		}
		
		// Rebuilds the ruler, EPG strip and seek bar at the current zoom.
		createTimeShiftEPG(currentType);
		
		// The seek bar is disabled while the TS rate is chosen and enabled for other rates; the
		// mode picker and convertNormalPlay follow the same rule.
		if(videoInfo.getRate() == Const.PLAYER_MODE_TS){
			mSeekBarTimeShift.setEnabled(false);
		}else{
			mSeekBarTimeShift.setEnabled(true);
		}
	}
	
	/**
	 * 创建时移的epg，进度条，标尺
	 */
	private void createTimeShiftEPG(int type){
		long nowTime = System.currentTimeMillis();
		// While time-shifting, the chosen time is kept; otherwise the position is now.
		currentPlayTime = currentPlayTime != 0 && isTimeShifting ? currentPlayTime : nowTime;
		switch (type) {
			case Const.TIME_SHIFT_FOR_SECOND:
				mTimeShiftParams.setSecond();
				// Second zoom covers the day containing currentPlayTime. Hour and day zoom end at
				// the end of today and start dayToCanvas-1 days earlier; for example, dayToCanvas
				// 3 starts at midnight two days ago.
				mTimeShiftBeginTime = DateUtil.getDayStartMilliseconds(currentPlayTime);
				break;
			case Const.TIME_SHIFT_FOR_HOUR:
				mTimeShiftParams.setHour();
				mTimeShiftBeginTime = DateUtil.getDayStartMilliseconds()-(mTimeShiftParams.dayToCanvas-1)*24*60*60*1000;
				break;
			case Const.TIME_SHIFT_FOR_DAY:
				mTimeShiftParams.setDay();
				mTimeShiftBeginTime = DateUtil.getDayStartMilliseconds()-(mTimeShiftParams.dayToCanvas-1)*24*60*60*1000;
				break;
		}
		currentType = type;
		
		if(mTimeShiftEpgList != null){
			// Epg lookup is keyed by the begin time's date string. A missing day gives no programs.
			LiveEpg epg = mTimeShiftEpgList.get(DateUtil.getTimeString(mTimeShiftBeginTime));
			// A day missing from the EPG map leaves mEpgInfos null.
			mEpgInfos = epg == null ? null : epg.getProgram();
		}
		
		// Window end and bar width follow from the zoom; for example, secondToCanvas 86400 and
		// dpToDate 30 give an end one day after the begin time and a bar 2880 px wide.
		mTimeShiftEndTime = mTimeShiftBeginTime + mTimeShiftParams.secondToCanvas*1000;
		
		mTimeShiftWidth = mTimeShiftParams.secondToCanvas/mTimeShiftParams.dpToDate;
		mTimeShiftHeight = getResources().getDimensionPixelOffset(R.dimen.time_shift_seek_layout_height);
		setTimeShiftLayout();
		mTimeShiftSbMax = mTimeShiftWidth;
		
		// Live edge in pixels; for example, at noon of the shown day with dpToDate 30 it is
		// 43,200,000 / 30,000 = 1440. The played position uses the same formula but falls back to
		// the live edge unless time-shifting with a non-zero result.
		mTimeShiftSeekSecondaryProgress = (int) ((nowTime-mTimeShiftBeginTime)/(mTimeShiftParams.dpToDate*1000));
		mTimeShiftSeekProgress = (int) ((currentPlayTime-mTimeShiftBeginTime)/(mTimeShiftParams.dpToDate*1000));
		mTimeShiftSeekProgress = mTimeShiftSeekProgress != 0 && isTimeShifting ? mTimeShiftSeekProgress : mTimeShiftSeekSecondaryProgress;
		mSeekBarTimeShift.setMax(mTimeShiftSbMax);
		mSeekBarTimeShift.setSecondaryProgress(mTimeShiftSeekSecondaryProgress);	
		mSeekBarTimeShift.setProgress(mTimeShiftSeekProgress);	
		
		setFloatTimePosition(mTimeShiftSeekProgress,DateUtil.getTimeString(currentPlayTime, "HH:mm:ss"));
		
		// Ticks restart here only after playback has succeeded; before that, onVideoPlay starts
		// them.
		if(isPlaySuccess){
			mHandler.removeMessages(UPDATE_FLOAT_TIME);
			mHandler.sendEmptyMessageDelayed(UPDATE_FLOAT_TIME, 1000);
			
			mHandler.removeMessages(UPDATE_TIMESHIFT_SEEKBAR);
			mHandler.sendEmptyMessageDelayed(UPDATE_TIMESHIFT_SEEKBAR, mTimeShiftParams.dpToDate*1000);
			
			mHandler.removeMessages(UPDATE_TIMESHIFT_SECONDARY_SEEKBAR);
			mHandler.sendEmptyMessageDelayed(UPDATE_TIMESHIFT_SECONDARY_SEEKBAR, mTimeShiftParams.dpToDate*1000);
		}
		
		
		// Program strips are drawn only at second zoom; coarser zooms clear them.
		if(type == Const.TIME_SHIFT_FOR_SECOND){
			createEpgView();
		}else{
			clearEpgView();
		}	
		createRulerView();
		smoothScrollView();
	}
	
	/**
	 * Centers the thumb by scrolling to progress minus half the screen width, treating progress as
	 * a pixel offset; for example, progress 1440 on a 1920 px screen scrolls to 480.
	 */
	private void smoothScrollView(){
		if(mHsvTimeShift != null){
			mHsvTimeShift.postDelayed(new Runnable() {
				@Override
				public void run() {
					mHsvTimeShift.smoothScrollTo(mTimeShiftSeekProgress - (Utils.screenWidth(mContext))/2, 0);
					isFirstSmooth = false;
				}
			}, isFirstSmooth? 500 : 0);
			
		}
	}
	
	private void setTimeShiftLayout(){
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mSeekBarTimeShift.getLayoutParams();
		// Width equals mTimeShiftWidth, which keeps the one-pixel-per-step scale.
		layoutParams.width = mTimeShiftWidth;
		mSeekBarTimeShift.setLayoutParams(layoutParams);
	}
	
	/**
	 * Measures with unspecified specs to get the text width, then centers the label over the
	 * thumb; for example, progress 1440 and width 80 give a left margin of 1400.
	 */
	private void setFloatTimePosition(int leftMargin,String text){
		mTvFloatTime.setText(text);
		mTvFloatTime.measure(0, 0); 
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mTvFloatTime.getLayoutParams();
		layoutParams.leftMargin = leftMargin - mTvFloatTime.getMeasuredWidth()/2;		
		mTvFloatTime.setLayoutParams(layoutParams);
	}
	
	private void createRulerView(){
		mLlTimeShiftRuler.removeAllViews();
		// The ruler view is replaced on every rebuild, not updated in place.
		RulerView ruler = new RulerView(mContext, mTimeShiftWidth, mTimeShiftBeginTime, mTimeShiftParams);	
		mLlTimeShiftRuler.addView(ruler);	
	}
	
	private void createEpgView(){
		mTimeShiftEpg.create(mTimeShiftEpgList, mTimeShiftParams, mTimeShiftBeginTime, mTimeShiftEndTime, null);
	}
	
	private void clearEpgView(){
		mTimeShiftEpg.clear(mTimeShiftParams);
	}
	
	/**
	 * An empty table is a path error. For live video, a present rate plays through P2P for TS and
	 * directly otherwise; a missing rate falls back to keyAt(0), the smallest key in the
	 * SparseArray, after a toast and a label update. For on-demand video, a missing rate falls
	 * back to SD, then to the smallest key.
	 */
	private void play(int rate) {
		if(mModeSparse == null || mModeSparse.size() == 0){
			playError(Const.ERROR_PATH_NULL, R.string.error_path_null);
			return;
		}
		startPlayTime = System.currentTimeMillis();
		Log.i("zl", "加载播放地址时长: " + (startPlayTime - startTime));
		
		if (isLiveFlag) {
			if (mModeSparse.indexOfKey(rate) >= 0) {
				if (rate == Const.PLAYER_MODE_TS) {
					p2pPlay(mModeSparse.get(rate).getPlayUrl());
				} else {
					normalPlay(mModeSparse.get(rate).getPlayUrl());
				}
			} else {
				Toast.makeText(mContext, R.string.switch_play_mode,	Toast.LENGTH_SHORT).show();
				videoInfo.setRate(mModeSparse.keyAt(0));
				setModeListChecked(videoInfo.getRate());
				setBiteText();
				if (videoInfo.getRate() == Const.PLAYER_MODE_TS) {
					p2pPlay(mModeSparse.valueAt(0).getPlayUrl());
				} else {
					normalPlay(mModeSparse.valueAt(0).getPlayUrl());
				}
			}
		} else {
			if (mModeSparse.indexOfKey(rate) >= 0) {	
				normalPlay(mModeSparse.get(rate).getPlayUrl());
			} else {
				if (mModeSparse.indexOfKey(Const.PLAYER_MODE_SD) >= 0) {
					Toast.makeText(mContext, R.string.switch_play_mode,Toast.LENGTH_SHORT).show();
					videoInfo.setRate(Const.PLAYER_MODE_SD);
					setModeListChecked(videoInfo.getRate());
					setBiteText();
					normalPlay(mModeSparse.get(Const.PLAYER_MODE_SD).getPlayUrl());
				} else {
					Toast.makeText(mContext, R.string.switch_play_mode,Toast.LENGTH_SHORT).show();
					videoInfo.setRate(mModeSparse.keyAt(0));
					setModeListChecked(videoInfo.getRate());
					setBiteText();
					normalPlay(mModeSparse.valueAt(0).getPlayUrl());
				}
			}
		}
	}
	
	/**
	 * Connectivity is checked first. The path and rate are recorded even when the surface is not
	 * ready, and playback then starts from onSurfaceCreate; on-demand video resumes at
	 * currentPosition when it is non-zero.
	 */
	private void normalPlay(String path) {
		if(!Utils.isNetConneted(mContext)){
			playError(Const.ERROR_NET_EXCEPTION, R.string.error_net_exception);
		}else{
			if (path != null && !"".equals(path.trim())) {
				Log.i("zl", "setVideoPath isSufaceCreated = " + isSufaceCreated);
				finalVideoUrl = path;
				currentRate = videoInfo.getRate();
				if(isSufaceCreated){
					mVideoView.setVideoPath(finalVideoUrl);					
					if (!isLiveFlag && currentPosition != 0) {
						mVideoView.seekTo(currentPosition);
					}
				}
			} else {
				playError(Const.ERROR_PATH_NULL, R.string.error_path_null);
			}			
		}
	}
	
	private void setVideoListeners(){
		mVideoView.setOnPreparedListener(mOnPreparedListener);
		mVideoView.setOnInfoListener(mOnInfoListener);
		mVideoView.setOnCompletionListener(mOnCompletionListener);
		mVideoView.setOnErrorListener(mOnErrorListener);
		mVideoView.setOnSurfaceListener(mOnSurfaceListener);
	}
	
	private void p2pPlay(String playId) {
		mP2pPlugin = CBoxP2P.getInstance(mContext);
		mP2pPlugin.play(playId);
		mP2pPlugin.setOnP2PBufferListener(new CBoxP2P.OnP2PBufferListener() {

			@Override
			public void p2pBufferSuccess(String p2pUrl) {
				Log.i("zl", "p2pBufferSuccess start play fast....");
				p2pBufferTime = System.currentTimeMillis();
				Log.i("zl", "p2pBuffer Time = " + (p2pBufferTime - startPlayTime));
				normalPlay(p2pUrl);
			}

			@Override
			public void p2pBufferFailed(int errNum, String errInfo) {
				Log.i("zl", "p2pBufferFailed start play slow.... errInfo = " + errInfo + ",errNum = " + errNum);
				if(errNum == 504){
					playError(Const.ERROR_INVALID_COPYRIGHT, R.string.error_invalid_copyright);
				}else{
					if(mModeSparse != null && mModeSparse.size() == 1){
						playError(errNum, errInfo);
					}else{
						convertNormalPlay();
					}
				}
			}
		});
	}
	
	/**
	 * Picks the first of SD, HD and AUTO that exists; for example, a table holding TS and HD
	 * switches to HD. No other rates are tried, and a table with none of the three is reported as
	 * an error. The time-shift seek bar is enabled because the new rate is not TS.
	 */
	private void convertNormalPlay(){
		if(isLiveFlag && isFullScreen){
			mSeekBarTimeShift.setEnabled(true);
		}
		if (mModeSparse.indexOfKey(Const.PLAYER_MODE_SD) >= 0) {
			videoInfo.setRate(Const.PLAYER_MODE_SD);
		} else if (mModeSparse.indexOfKey(Const.PLAYER_MODE_HD) >= 0) {
			videoInfo.setRate(Const.PLAYER_MODE_HD);
		} else if (mModeSparse.indexOfKey(Const.PLAYER_MODE_AUTO) >= 0) {
			videoInfo.setRate(Const.PLAYER_MODE_AUTO);
		} else {
			playError(Const.ERROR_PATH_NULL, R.string.error_exception);
			return;
		}
		setModeListChecked(videoInfo.getRate());
		setBiteText();
		play(videoInfo.getRate());
	}
	
	private void stopPlayer(boolean isPlayNew) {
		// Clearing isPlaySuccess ends the tick chains. A new video resets the saved position,
		// while a restart keeps it for normalPlay's seek.
		isPlaySuccess = false;
		if (isPlayNew) {
			currentPosition = 0;
		} else {
			currentPosition = mVideoView.getCurrentPosition();
		}
		mVideoView.pause();
		mVideoView.stopPlayback();
	}
	
	/**
	 * Rates without a case, such as PLAYER_MODE_UHD, leave the text unchanged; nothing happens
	 * before the full-screen views are looked up or while detached.
	 */
	private void setBiteText(){
		if(mTvBite != null && getActivity() != null){
			switch (videoInfo.getRate()) {
			case Const.PLAYER_MODE_TS:
				mTvBite.setText(getString(R.string.player_mode_ts));
				break;
			case Const.PLAYER_MODE_SD:
				mTvBite.setText(getString(R.string.player_mode_sd));
				break;
			case Const.PLAYER_MODE_HD:
				mTvBite.setText(getString(R.string.player_mode_hd));
				break;
			case Const.PLAYER_MODE_PD:
				mTvBite.setText(getString(R.string.player_mode_pd));
				break;
			case Const.PLAYER_MODE_AUTO:
				mTvBite.setText(getString(R.string.player_mode_auto));
				break;
			}
		}		
	}
	
	/**
	 * 设置点播可选分辨率
	 */
	private void setVodPlayModeList(String hlsUrl,String hlsInfo) {
		// Reads the playlist line by line. Each BANDWIDTH line is classified and the following
		// line is taken as its URI, which StringUtil.fitVodModeUrl combines with the playlist URL.
		if(getActivity() == null) return;
		
		if (mModeList == null) {
			mModeList = new ArrayList<PlayMode>();
		} else {
			mModeList.clear();
		}
		if (mModeSparse == null) {
			mModeSparse = new SparseArray<PlayMode>();
		} else {
			mModeSparse.clear();
		}
		
		ByteArrayInputStream bais = null;
		InputStreamReader isr = null;
		BufferedReader br = null;
		try {
			bais = new ByteArrayInputStream(hlsInfo.getBytes());
			isr = new InputStreamReader(bais);
			br = new BufferedReader(isr);
			String line = null;
			PlayMode playMode;
			while ((line = br.readLine()) != null) {
				// Each BANDWIDTH line is expected to be followed by its URI line, read with
				// br.readLine(). Bandwidth is compared in thousands: above 1600 gives 204, above
				// 900 gives 203, above 600 gives 202, above 300 gives 201, and anything else gives
				// 200. A later stream of the same class replaces the earlier one in the map, except
				// for UHD, which keeps the first.
				if (line.contains("BANDWIDTH")) {
					// Takes BANDWIDTH as the second comma-separated attribute; for example,
					// "#EXT-X-STREAM-INF:PROGRAM-ID=1,BANDWIDTH=800000" gives "BANDWIDTH=800000",
					// then 800000, which is 800 thousand and therefore HD.
					String bandWidth = line.split(",")[1].trim();
					int width = Utils.strToInt(bandWidth.split("=")[1]);
					if(width/1000 > 1600){
						if(mModeSparse.indexOfKey(Const.PLAYER_MODE_UHD) < 0){
							playMode = new PlayMode();
							playMode.setTitle(getString(R.string.player_mode_uhd));
							playMode.setPlayUrl(StringUtil.fitVodModeUrl(hlsUrl,br.readLine()));
							playMode.setRate(Const.PLAYER_MODE_UHD);
							playMode.setChecked(videoInfo.getRate() == Const.PLAYER_MODE_UHD);
							mModeList.add(playMode);
							mModeSparse.put(Const.PLAYER_MODE_UHD, playMode);
						}
						
					}else if((width/1000 > 900)
							&& (width/1000 <= 1600)){
						playMode = new PlayMode();
						playMode.setTitle(getString(R.string.player_mode_pd));
						playMode.setPlayUrl(StringUtil.fitVodModeUrl(hlsUrl,br.readLine()));
						playMode.setRate(Const.PLAYER_MODE_PD);
						playMode.setChecked(videoInfo.getRate() == Const.PLAYER_MODE_PD);
						mModeList.add(playMode);
						mModeSparse.put(Const.PLAYER_MODE_PD, playMode);
					}else if((width/1000 > 600)
							&& (width/1000 <= 900)){
						playMode = new PlayMode();
						playMode.setTitle(getString(R.string.player_mode_hd));
						playMode.setPlayUrl(StringUtil.fitVodModeUrl(hlsUrl,br.readLine()));
						playMode.setRate(Const.PLAYER_MODE_HD);
						playMode.setChecked(videoInfo.getRate() == Const.PLAYER_MODE_HD);
						mModeList.add(playMode);
						mModeSparse.put(Const.PLAYER_MODE_HD, playMode);
					}else if((width/1000 > 300)
							&& (width/1000 <= 600)){
						playMode = new PlayMode();
						playMode.setTitle(getString(R.string.player_mode_sd));
						playMode.setPlayUrl(StringUtil.fitVodModeUrl(hlsUrl,br.readLine()));
						playMode.setRate(Const.PLAYER_MODE_SD);
						playMode.setChecked(videoInfo.getRate() == Const.PLAYER_MODE_SD);
						mModeList.add(playMode);
						mModeSparse.put(Const.PLAYER_MODE_SD, playMode);
					}else if((width/1000 <= 300)){
						playMode = new PlayMode();
						playMode.setTitle(getString(R.string.player_mode_ts));
						playMode.setPlayUrl(StringUtil.fitVodModeUrl(hlsUrl,br.readLine()));
						playMode.setRate(Const.PLAYER_MODE_TS);
						playMode.setChecked(videoInfo.getRate() == Const.PLAYER_MODE_TS);
						mModeList.add(playMode);
						mModeSparse.put(Const.PLAYER_MODE_TS, playMode);
					}
				}
			}
		} catch (Exception e) {
			// A parsing exception is only logged, and the modes added before it stay.
			e.printStackTrace();
		} finally {
			try {
				if (br != null) {
					br.close();
				}
				if (isr != null) {
					isr.close();
				}
				if (bais != null) {
					bais.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// The list is sorted highest rate first for display.
		sortModeList(mModeList);
	}
	
	/**
	 * 排序
	 */
	private void sortModeList(List<PlayMode> modes){
		// Orders by rate constant, descending; equal rates keep their order because
		// Collections.sort is stable.
		if(modes != null && modes.size() > 0){
			Collections.sort(modes, new Comparator<PlayMode>() {
				@Override
				public int compare(PlayMode lhs, PlayMode rhs) {
					return lhs.getRate() > rhs.getRate()? -1 : lhs.getRate() < rhs.getRate() ? 1 : 0;
				}
			});
		}
	}
	
	/**
	 * 设置直播可选播放模式列表
	 */
	private void setLivePlayModeList(String hdUrl,String sdUrl){
		// HD is added before SD, and this list is not sorted; a null URL skips its mode.
		if(getActivity() == null) return;
		
		if (mModeList == null) {
			mModeList = new ArrayList<PlayMode>();
		} else {
			mModeList.clear();
		}
		
		if (mModeSparse == null) {
			mModeSparse = new SparseArray<PlayMode>();
		} else {
			mModeSparse.clear();
		}
		PlayMode playMode;
		if(hdUrl != null){
			playMode = new PlayMode();
			playMode.setTitle(getString(R.string.player_mode_hd));
			playMode.setPlayUrl(hdUrl);
			playMode.setRate(Const.PLAYER_MODE_HD);
			playMode.setChecked(videoInfo.getRate() == Const.PLAYER_MODE_HD);
			mModeList.add(playMode);
			mModeSparse.put(Const.PLAYER_MODE_HD, playMode);
		}
		
		if(sdUrl != null){
			playMode = new PlayMode();
			playMode.setTitle(getString(R.string.player_mode_sd));
			playMode.setPlayUrl(sdUrl);
			playMode.setRate(Const.PLAYER_MODE_SD);
			playMode.setChecked(videoInfo.getRate() == Const.PLAYER_MODE_SD);
			mModeList.add(playMode);
			mModeSparse.put(Const.PLAYER_MODE_SD, playMode);
		}
	}
	
	/**
	 * 设置直播可选播放模式列表
	 */
	private void setLivePlayModeList(VdnLiveInfo liveInfo){
		// The TS mode is always added, with the P2P id as its URL, and plays through p2pPlay. HD
		// (hls2) and AUTO (hls1) are added only when a policy is loaded, the channel is open and
		// the URL is non-empty. Without a policy the table holds TS alone, so a P2P buffer failure
		// then ends in an error.
		if(getActivity() == null) return;
		
		if (mModeList == null) {
			mModeList = new ArrayList<PlayMode>();
		} else {
			mModeList.clear();
		}
		if (mModeSparse == null) {
			mModeSparse = new SparseArray<PlayMode>();
		} else {
			mModeSparse.clear();
		}
		
		PlayMode playMode;
		playMode = new PlayMode();
		playMode.setTitle(getString(R.string.player_mode_ts));
		playMode.setPlayUrl(p2pPlayId);
		playMode.setRate(Const.PLAYER_MODE_TS);
		playMode.setChecked(videoInfo.getRate() == Const.PLAYER_MODE_TS);
		mModeList.add(playMode);
		mModeSparse.put(Const.PLAYER_MODE_TS, playMode);
		
		if(mLivePolicy != null){
			if(isLivePolicyOpen(channelId) && liveInfo.getHls_url() != null && !TextUtils.isEmpty(liveInfo.getHls_url().getHls2())){
				playMode = new PlayMode();
				playMode.setTitle(getString(R.string.player_mode_hd));
				playMode.setPlayUrl(liveInfo.getHls_url().getHls2());
				playMode.setRate(Const.PLAYER_MODE_HD);
				playMode.setChecked(videoInfo.getRate() == Const.PLAYER_MODE_HD);
				mModeList.add(playMode);
				mModeSparse.put(Const.PLAYER_MODE_HD, playMode);
			}
			if(isLivePolicyOpen(channelId) && liveInfo.getHls_url() != null && !TextUtils.isEmpty(liveInfo.getHls_url().getHls1())){
				playMode = new PlayMode();
				playMode.setTitle(getString(R.string.player_mode_auto));
				playMode.setPlayUrl(liveInfo.getHls_url().getHls1());
				playMode.setRate(Const.PLAYER_MODE_AUTO);
				playMode.setChecked(videoInfo.getRate() == Const.PLAYER_MODE_AUTO);
				mModeList.add(playMode);
				mModeSparse.put(Const.PLAYER_MODE_AUTO, playMode);
			}
			sortModeList(mModeList);
		}		
	}
	
	private boolean isLivePolicyOpen(String channelId){
		// Channels missing from the policy count as open; listed channels are open when their db
		// value parses to 1.
		return mLivePolicy.get(channelId) == null ? true : (Utils.strToInt(mLivePolicy.get(channelId).getDb()) == 1);		
	}
	
	private void setModeListChecked(int currentRate){
		// Checks every entry with currentRate and unchecks the rest. The adapter is refreshed only
		// in full screen, where the list view exists.
		for (PlayMode playMode : mModeList) {
			if(playMode.getRate() == currentRate){
				playMode.setChecked(true);
			}else{
				playMode.setChecked(false);
			}
		}
		if(isFullScreen){
			setModeAdapter();
		}
	}
	
	private void setModeAdapter(){
		// The adapter is created once and bound; later calls pass it the same list and refresh it.
		if(mModeAdapter == null){
			mModeAdapter = new PlayModeAdaper(mContext, mModeList, R.layout.player_mode_item_view);
			mLvPlayMode.setAdapter(mModeAdapter);
		}else{
			mModeAdapter.setData(mModeList);
			mModeAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * 弹出可选择分辨率ListView
	 */
	private void popupModeView() {
		// Toggles the popup; an empty mode list opens nothing.
		if (mLlPlayMode.isShown()) {
			AnimController.getInstance().scaleOut(mLlPlayMode, 200L, 0L);
			setSelected(mTvBite, false);
		} else {
			if (mModeList == null || mModeList.size() == 0){
				return;
			}
			setModeAdapter();
			
			int[] location = new int[2];
			mTvBite.getLocationOnScreen(location);
			RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) mLlPlayMode.getLayoutParams();
			// Places the popup above the mode label: right margin = screen width − label x − 1.25
			// label widths, and bottom margin = screen height − label y. For example, a 1920 px
			// screen, x 1700 and width 80 give 120.
			linearParams.rightMargin = Utils.screenWidth(mContext)- location[0] - (mTvBite.getWidth()*5/4);
			linearParams.bottomMargin = Utils.screenHeight(mContext)	- location[1];
			mLlPlayMode.setLayoutParams(linearParams);
			mLlPlayMode.setVisibility(View.VISIBLE);
			AnimController.getInstance().scaleIn(mLlPlayMode, 200L, 0L);
			
			setSelected(mTvBite, true);
			mLvPlayMode.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
					// Tapping the checked mode does nothing. Otherwise the player stops but keeps
					// its position, the rate, label and checks are updated, a live time-shift
					// returns to the live edge, the TS seek-bar rule is applied, and play starts
					// the new rate.
					PlayMode playMode = mModeList.get(position);
					if (playMode.isChecked()) {
						return;
					} else {					
						AnimController.getInstance().scaleOut(mLlPlayMode, 200L, 0L);
						
						setSelected(mTvBite, false);
						
						stopPlayer(false);
						
						videoInfo.setRate(playMode.getRate());
						llLoading.setVisibility(View.VISIBLE);
						mTvBite.setText(playMode.getTitle());
						setModeListChecked(playMode.getRate());
						if(isLiveFlag && isTimeShifting){
							Toast.makeText(mContext, R.string.timeshift_renew_live, Toast.LENGTH_SHORT).show();
							isTimeShifting = false;							
							createTimeShiftEPG(currentType);
						}
						if(isLiveFlag){
							if(videoInfo.getRate() == Const.PLAYER_MODE_TS){
								mSeekBarTimeShift.setEnabled(false);
							}else{
								mSeekBarTimeShift.setEnabled(true);
							}
						}
						play(playMode.getRate());
					}
				}
			});
		} 
	}
	
	/**
	 * 弹出音量调节ListView
	 */
	private void popupVolumeView(){
		// Toggles the popup; opening it syncs the bar to mCurrentVolume and measures the popup
		// before placing it.
		if(mLlVerticalVolume.isShown()){
			AnimController.getInstance().scaleOut(mLlVerticalVolume, 200L, 0L);
		}else{
			mVsbVolume.setProgress(mCurrentVolume);
			mLlVerticalVolume.measure(0, 0);//提前测量宽度，用于计算弹出位置
						
			int[] location = new int[2];
			mBtnVolume.getLocationOnScreen(location);
			RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) mLlVerticalVolume.getLayoutParams();
			
			// Centers the popup over the button; for example, a 1920 px screen, button x 100,
			// button width 60 and popup width 40 give a right margin of 1770.
			linearParams.rightMargin = Utils.screenWidth(mContext)
					- location[0] - (mBtnVolume.getWidth()+mLlVerticalVolume.getMeasuredWidth())/2;
			linearParams.bottomMargin = Utils.screenHeight(mContext)- location[1];

			mLlVerticalVolume.setLayoutParams(linearParams);
			mLlVerticalVolume.setVisibility(View.VISIBLE);
			AnimController.getInstance().scaleIn(mLlVerticalVolume, 200L, 0L);
		}
	}
	
	public void setVolume(int index) {
		if (mAudioManager != null) {
			// Flags 0 show no system volume UI. mCurrentVolume is kept in step, so key handling
			// and the popup start from the last value set.
			mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, index, 0);
			if(mVsbVolume != null){
				mVsbVolume.setProgress(index);
			}
			mCurrentVolume = index;
		}
	}

	public void onKeyDownVolume(int keyCode, KeyEvent event) {
		// The host must forward volume keys here. Steps stay within 0 to mMaxVolume; for example,
		// at 0 a down key keeps 0, and setVolume(0) still runs.
		if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {// 音量减小
			if (mCurrentVolume >= 1) {
				mCurrentVolume--;
			}
			setVolume(mCurrentVolume);
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {// 音量增大
			if (mCurrentVolume < mMaxVolume) {
				mCurrentVolume++;
			}
			setVolume(mCurrentVolume);
		}
	}
	
	public boolean isPortraitScreen() {
		// Reports portrait when detached.
		if (getActivity() != null) {
			return getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
		}
		return true;
	}
	
	public void setPortrait(){
		// Clearing isAutoLandToPort means the sensor will not rotate back to landscape until it
		// has first seen the device in portrait.
		setActivityOriention(PORT);
		isAutoLandToPort = false;
	}
	
	public void setLandscape(){
		// Clearing isAutoPortToLand means the sensor will not return to portrait until it has
		// first seen the device in landscape.
		setActivityOriention(LAND);
		isAutoPortToLand = false;
	}
	
	public void setActivityOriention(int oriention){
		// isFullScreen and currentScreen change immediately, before any configuration change
		// arrives; the request is skipped when that orientation is already requested.
		currentScreen = oriention;
		isFullScreen = oriention == LAND;
		if(mActivity.getRequestedOrientation() != oriention){
			mActivity.setRequestedOrientation(oriention);
		}
	}
	
	private int getRotationStatus(){
		// A value of 1 means auto-rotate is on; a missing setting gives 0.
		int status = 0;
		try {
			status = Settings.System.getInt(mContext.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION);
		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
		}
		return status;
	}
	
	private void handlePauseAd(){
		// Acts only after playback has succeeded. While the video is playing, the ad flag is
		// cleared and the ad fragment detached. While paused, a pause-ad error drops the fragment,
		// a detached fragment is reattached, and otherwise a new pause ad is shown.
		if(isPlaySuccess){
			if(mVideoView.isPlaying()){
				mVideoView.setAdPlaying(false);
				if (adFrag != null && adFrag.isAdded()) {
					adFrag.dettachSelf();
				}
			}else{
				if(isAdPausePhotoError){
					adFrag = null;
				}else if(adFrag != null && adFrag.isDetached()){
					adFrag.attachSelf();
				} else {
					showAd(Const.AD_PAUSE);
				}
			}		
		}		
	}
	
	private boolean hasAfterAd(){
		// Without ad info both methods return false; otherwise exactly one is true, depending on
		// whether the mode is "ad_mode_over".
		return videoInfo.getAdInfo() == null ? false : !"ad_mode_over".equals(videoInfo.getAdInfo().getAdMode());
	}
	
	private boolean isAdOver(){
		return (videoInfo.getAdInfo() == null) ? false : "ad_mode_over".equals(videoInfo.getAdInfo().getAdMode());
	}
	
	private void showAd(int category) {
		// Missing ad info counts as a pause-photo error. Live ads use the P2P id when the mode is
		// "ad_mode_over" and the channel id otherwise. Non-pause ads set the ad-playing flag,
		// which makes onVideoPlay pause the video. The listener is set after commit, which
		// FragmentTransaction runs asynchronously.
		AdInfo adInfo = videoInfo.getAdInfo();
		if (adInfo == null) {
			isAdPausePhotoError = true;
			return;
		} else {
			if (isLiveFlag) {
				adInfo.setChannel(isAdOver() ? p2pPlayId : channelId);
				adInfo.setFlag(videoInfo.getFlag());
				adInfo.setCategory(category);
				adInfo.setRandom(Utils.generateRandom()+"");
			} else {
				adInfo.setFlag(videoInfo.getFlag());
				adInfo.setCategory(category);
				adInfo.setRandom(Utils.generateRandom()+"");
			}
			llAdArea.setVisibility(View.VISIBLE);
			
			if(category != Const.AD_PAUSE){
				mVideoView.setAdPlaying(true);
			}
			FragmentTransaction ft = getChildFragmentManager().beginTransaction();
			adFrag = AdFragment.newInstance(adInfo);
			
			ft.add(R.id.ll_ad_area, adFrag, AD_TAG);
			ft.commit();
			adFrag.setOnAdListener(new AdFragment.OnAdListener() {

				@Override
				public void onAdStartPlay(int adCategory) {
					llLoading.setVisibility(View.GONE);
					llAdArea.setVisibility(View.VISIBLE);
					mVideoView.setAdPlaying(true);
					mCurrentAdCategory = adCategory;
				}
				
				@Override
				public void onAdSectionCompletion() {
					llLoading.setVisibility(View.VISIBLE);
				}

				@Override
				public void onAdCompletion() {
					Log.i("zl", " adFrag setOnAdCompletonListener");
					Log.i("zl", "adFrag playSuccess = " + isPlaySuccess);
					// Acts only while the ad flag is set, then shows the video again. If playback
					// has already succeeded and there is no pause-photo error, the video resumes
					// and live full-screen time-shift is rebuilt. If playback has not succeeded,
					// loading shows, and an on-demand video that had already completed is stopped
					// and reported complete.
					if (mVideoView.isAdPlaying()) {
						llAdArea.setVisibility(View.GONE);
						mVideoView.setVisibility(View.VISIBLE);
						
						mVideoView.setAdPlaying(false);
						if (isPlaySuccess) {
							if(!isAdPausePhotoError){
								llLoading.setVisibility(View.GONE);
								mVideoView.start();
								isVideoPasued = false;
								if(isLiveFlag && isFullScreen && videoInfo.isTimeShift()){
									initTimeShift();
								}
								mMediaController.show();
							}							 
						}
						else {
							llLoading.setVisibility(View.VISIBLE);
							if(isPlayComplete){
								stopPlayer(true);
								if(mOnPlayerListener != null){									
									mOnPlayerListener.onPlayComplete();
								}
							}
						}
					}
				}
				
				@Override
				public void onAdError(int adCategory,String errMsg) {
					// Only a pause-ad error sets the flag; an error in any other category clears
					// it.
					isAdPausePhotoError = adCategory == Const.AD_PAUSE;
				}
				
				@Override
				public void onAdPhotoClose() {
					mVideoView.setAdPlaying(false);
					mMediaController.show();			
				}

			});
		}
	}
	
	public void addRightInfo(int tab,Fragment fragment){
		// Replaces any fragment stored for the tab and shows its label if the full-screen views
		// already exist; otherwise setTopRightButtonVisibility applies the labels at the next
		// full-screen setup. TAB_DET has no label case.
		if(fragment != null){
			if(mRightFrags == null){
				mRightFrags = new SparseArray<Fragment>();
			}
			if(mRightFrags.indexOfKey(tab) >= 0){
				mRightFrags.remove(tab);
			}
			mRightFrags.put(tab, fragment);
			switch (tab) {
			case TAB_RECOM:
				if(mTvTopRecommend != null){
					mTvTopRecommend.setVisibility(View.VISIBLE);
				}
				break;
			case TAB_CHAN:
				if(mTvTopChannel != null){
					mTvTopChannel.setVisibility(View.VISIBLE);
				}
				break;
			case TAB_EPG:
				if(mTvTopEpg != null){
					mTvTopEpg.setVisibility(View.VISIBLE);
				}
				break;
			case TAB_EPI:
				if(mTvTopEpiSelect != null){
					mTvTopEpiSelect.setVisibility(View.VISIBLE);
				}
				break;
			case TAB_BEST:
				if(mTvTopBestSelect != null){
					mTvTopBestSelect.setVisibility(View.VISIBLE);
				}
				break;
			}
		}
	}
	
	private void setTopRightButtonVisibility(){
		// With no registered fragments, the labels keep the visibility set in their layout.
		if(mRightFrags == null || mRightFrags.size() == 0) return;
		
		if(mRightFrags.indexOfKey(TAB_RECOM) >= 0 && mTvTopRecommend != null){
			mTvTopRecommend.setVisibility(View.VISIBLE);
		}else{
			if(mTvTopRecommend != null){
				mTvTopRecommend.setVisibility(View.GONE);
			}
		}
		if(mRightFrags.indexOfKey(TAB_CHAN) >= 0 && mTvTopChannel != null){
			mTvTopChannel.setVisibility(View.VISIBLE);
		}else{
			if(mTvTopChannel != null){
				mTvTopChannel.setVisibility(View.GONE);
			}
		}
		if(mRightFrags.indexOfKey(TAB_EPG) >= 0 && mTvTopEpg != null){
			mTvTopEpg.setVisibility(View.VISIBLE);
		}else{
			if(mTvTopEpg != null){
				mTvTopEpg.setVisibility(View.GONE);
			}
		}
		if(mRightFrags.indexOfKey(TAB_EPI) >= 0 && mTvTopEpiSelect != null){
			mTvTopEpiSelect.setVisibility(View.VISIBLE);
		}else{
			if(mTvTopEpiSelect != null){
				mTvTopEpiSelect.setVisibility(View.GONE);
			}
		}
		if(mRightFrags.indexOfKey(TAB_BEST) >= 0 && mTvTopBestSelect != null){
			mTvTopBestSelect.setVisibility(View.VISIBLE);
		}else{
			if(mTvTopBestSelect != null){
				mTvTopBestSelect.setVisibility(View.GONE);
			}
		}
	}
	
	private void showTopRightInfo(final int nowTab){
		// Tapping the open tab closes the panel. Another tab is highlighted and the panel slides
		// in; the old fragment is detached at animation start only when a different tab's fragment
		// is attached, and the new one is added or attached at animation end.
		if(currentTab == nowTab){
			setTopRightTextSelected(TAB_NULL);
			AnimController.getInstance().slideRightOut(mLlRight, 350L, 0L);
			currentTab = TAB_NULL;
		}else{			
			setTopRightTextSelected(nowTab);
			currentTab = nowTab;
			AnimController.getInstance().slideRightIn(mLlRight, 350L, 0L, new AnimController.AnimCallback() {
				
				@Override
				public void onAnimationStart() {
					if(nowTab != currentTabData){
						detachPreFrag();
					}					
				}
				
				@Override
				public void onAnimationEnd() {
					addNextFrag(nowTab);
				}
			});
		}
	}
	
	private void detachPreFrag(){
		String currentTag = getTag(currentTabData);
		FragmentManager fragMgr = getChildFragmentManager();
		FragmentTransaction fragTran = fragMgr.beginTransaction();
		// The transaction is committed even when there is no tag to detach.
		if(currentTag != null){
			fragTran.detach(fragMgr.findFragmentByTag(currentTag));
		}
		fragTran.commit();		
	}
	
	private void addNextFrag(int nowTab){
		// A previously detached fragment is reattached; otherwise it is added with its tag, so
		// detachPreFrag and initDefault can find it by tag.
		if(currentTabData != nowTab){
			String nowTag = getTag(nowTab);
			FragmentManager fragMgr = getChildFragmentManager();
			FragmentTransaction fragTran = fragMgr.beginTransaction();
			if(mRightFrags.get(nowTab).isDetached()){
				fragTran.attach(mRightFrags.get(nowTab));
			}else{
				fragTran.add(R.id.ll_right, mRightFrags.get(nowTab),nowTag);
			}			
			currentTabData = nowTab;
			fragTran.commit();
		}	
	}
	
	private void initDefault(){
		// Resets the position and detaches any attached panel, so a new video starts with no panel
		// content.
		currentPosition = 0;
		currentTab = TAB_NULL;
		if(currentTabData != TAB_NULL){
			String currentTag = getTag(currentTabData);
			FragmentManager fragMgr = getChildFragmentManager();
			FragmentTransaction fragTran = fragMgr.beginTransaction();
			if(currentTag != null){
				fragTran.detach(fragMgr.findFragmentByTag(currentTag));
			}
			fragTran.commit();		
			currentTabData = TAB_NULL;
		}
	}
	
	private String getTag(int tab){
		// TAB_NULL and unknown values give null, which callers treat as nothing to detach.
		String tag = null;
		switch (tab) {
		case TAB_RECOM:
			tag = "recommend";
			break;
		case TAB_CHAN:
			tag = "channel";
			break;
		case TAB_EPG:
			tag = "epg";
			break;
		case TAB_EPI:
			tag = "epiSelect";
			break;
		case TAB_BEST:
			tag = "bestSelect";
			break;
		case TAB_DET:
			tag = "detail";
			break;
		}
		return tag;
	}	
	
	private void setSelected(TextView view,boolean selected){
		if(view != null){
			view.setSelected(selected);
		}
	}
	
	private void setTopRightTextSelected(int nowTab){
		// Live video uses the recommend, channel and EPG labels; on-demand video uses recommend,
		// episode, best and detail. Tabs that do not belong to the current kind change nothing.
		if(isLiveFlag){
			switch (nowTab) {
			case TAB_NULL:
				setSelected(mTvTopRecommend, false);
				setSelected(mTvTopChannel, false);
				setSelected(mTvTopEpg, false);
				break;
			case TAB_RECOM:
				setSelected(mTvTopRecommend, true);
				setSelected(mTvTopChannel, false);
				setSelected(mTvTopEpg, false);
				break;
			case TAB_CHAN:
				setSelected(mTvTopRecommend, false);
				setSelected(mTvTopChannel, true);
				setSelected(mTvTopEpg, false);
				break;
			case TAB_EPG:
				setSelected(mTvTopRecommend, false);
				setSelected(mTvTopChannel, false);
				setSelected(mTvTopEpg, true);
				break;
			}
		}else{
			switch (nowTab) {
			case TAB_NULL:
				setSelected(mTvTopRecommend, false);
				setSelected(mTvTopEpiSelect, false);
				setSelected(mTvTopBestSelect, false);
				setSelected(mTvTopVodDetail, false);
				break;
			case TAB_RECOM:
				setSelected(mTvTopRecommend, true);
				setSelected(mTvTopEpiSelect, false);
				setSelected(mTvTopBestSelect, false);
				setSelected(mTvTopVodDetail, false);
				break;
			case TAB_EPI:
				setSelected(mTvTopRecommend, false);
				setSelected(mTvTopEpiSelect, true);
				setSelected(mTvTopBestSelect, false);
				setSelected(mTvTopVodDetail, false);
				break;
			case TAB_BEST:
				setSelected(mTvTopRecommend, false);
				setSelected(mTvTopEpiSelect, false);
				setSelected(mTvTopBestSelect, true);
				setSelected(mTvTopVodDetail, false);
				break;
			case TAB_DET:
				setSelected(mTvTopRecommend, false);
				setSelected(mTvTopEpiSelect, false);
				setSelected(mTvTopBestSelect, false);
				setSelected(mTvTopVodDetail, true);
				break;
			}
		}
	}
	
	public void setOnShareListener(OnShareListener listener){
		this.mOnShareListener = listener;
	}
	
	public void setOnCollectListener(OnCollectListener listener){
		this.mOnCollectListener = listener;
	}
	
	public void setOnPlayerListener(OnPlayerListener listener){
		this.mOnPlayerListener = listener;
	}
	
	public VideoView getVideoView(){
		return mVideoView;
	}
	
	public MediaController getMediaController(){
		return mMediaController;
	}
	
	public boolean isVideoPaused(){
		return isVideoPasued;
	}
	public interface OnShareListener{
		public void onShare(VideoInfo vInfo);
	}
	
	public interface OnCollectListener{
		public void onCollect(VideoInfo vInfo);
	}
	
	/**
	 * When set, errors go here instead of the fragment's own dialog; the completion listener of
	 * the play controller reports onPlayComplete only for on-demand video.
	 */
	public interface OnPlayerListener{
		public void onPlayStart();
		public void onPlayError(int errNo,String errMsg);
		public void onPlayPauseChanged(boolean isPaused);		
		public void onPlayComplete();
	}
	/**
	 * Watches the system auto-rotate setting and enables or disables the orientation listener to
	 * match; it is registered in onCreate and unregistered in onDestroy.
	 */
	class RotationObserver extends ContentObserver{
		ContentResolver mResolver;
	    public RotationObserver(Handler handler) {
	        super(handler);
	        mResolver = mContext.getContentResolver();
	    }
	    
	    @Override
	    public void onChange(boolean selfChange) {
	        super.onChange(selfChange);
	        if(getRotationStatus() == 1){
	        	mOrientationListener.enable();
	        }else{
	        	mOrientationListener.disable();
	        }
	    }
	    
	    public void startObserver(){
	        mResolver.registerContentObserver(
	                Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION), false, this);
	    }

	    public void stopObserver(){
	        mResolver.unregisterContentObserver(this);
	    }
	}
	
	/**
	 * The seek bar ticks advance progress one step every dpToDate seconds, matching the pixel
	 * scale, and the float-time tick adds one second each second. Every chain stops once
	 * isPlaySuccess is false.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SCREEN_STATE_CHANGE:
				if(getRotationStatus() == 1 && videoInfo.isPort()){
					mOrientationListener.enable();
				}else{
					mOrientationListener.disable();
				}
				break;
			case UPDATE_TIMESHIFT_SEEKBAR:
				if(isPlaySuccess){
					mTimeShiftSeekProgress++;
					mSeekBarTimeShift.setProgress(mTimeShiftSeekProgress);
					mHandler.sendEmptyMessageDelayed(UPDATE_TIMESHIFT_SEEKBAR, mTimeShiftParams.dpToDate*1000); 
				}
				break;
			case UPDATE_TIMESHIFT_SECONDARY_SEEKBAR:
				if(isPlaySuccess){
					mTimeShiftSeekSecondaryProgress++;
					mSeekBarTimeShift.setSecondaryProgress(mTimeShiftSeekSecondaryProgress);
					mHandler.sendEmptyMessageDelayed(UPDATE_TIMESHIFT_SECONDARY_SEEKBAR, mTimeShiftParams.dpToDate*1000); 
				}
				break;
			case UPDATE_FLOAT_TIME:
				if(isPlaySuccess){
					currentPlayTime +=1000;
					mTvFloatTime.setText(DateUtil.getTimeString(currentPlayTime, "HH:mm:ss"));
					mHandler.sendEmptyMessageDelayed(UPDATE_FLOAT_TIME, 1000); 
				}
				break;
			}
		}	
	};
	
	private void listeningPhoneState() {
		// Pauses during any non-idle call state and starts the video when the call state returns
		// to idle; registered in onActivityCreated and removed in onDestroyView.
		mPhoneStateListener = new PhoneStateListener() {
			@Override
			public void onCallStateChanged(int state, String incomingNumber) {
				switch (state) {
				case TelephonyManager.CALL_STATE_IDLE:// 闲置状态
					if (mVideoView != null) {
						mVideoView.start();
					}
					break;
				default:// 通话状态
					if (mVideoView != null) {
						mVideoView.pause();
					}
					break;
				}
			}

		};
		mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
	}
	
	private void cancelPhoneStateListen() {
		mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
	}
	
	private void initP2PPlugin(){
		// Success persists the flag and plays if modes are ready. Failure still marks init
		// complete and, with modes ready, switches to a direct rate. When modes arrive later,
		// initDataSuccess plays them because mP2pInitComplete is then set.
		pPlugin = CBoxP2P.getInstance(mContext);
		pPlugin.init();
		pPlugin.setOnP2PInitListener(new CBoxP2P.OnP2PInitListener() {
			@Override
			public void p2pInitUpdate(String msgInfo) {
			}

			@Override
			public void p2pInitSuccess() {
				mP2pInitComplete = true;
				mP2pInitSuccess = true;
				Log.i("zl", "p2pInitSuccess... ");
				SprefUtils.getInstance(mContext).putBoolean("p2pInitSuccess", true);
				
				if (mDialog.isShowing()) {
					mDialog.cancel();
				}	
				if(mModeSparse != null && mModeSparse.size() > 0){
					play(videoInfo.getRate());	
				}		
			}

			@Override
			public void p2pInitFailed() {
				mP2pInitComplete = true;
				mP2pInitSuccess = false;
				Log.i("zl", "p2pInitFailed... ");
				if (mDialog.isShowing()) {
					mDialog.cancel();
				}
				if(mModeSparse != null && mModeSparse.size() > 0){
					convertNormalPlay();
				}				
			}
		});
	}
	/**-------------------生命周期------------------------*/
	
	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Restarts the video unless it was paused by the user or held for an ad.
		if(mVideoView != null){
			if (!isVideoPasued) {
				mVideoView.start();
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pauses and saves the position, which normalPlay uses for on-demand video.
		if(mVideoView != null){
			mVideoView.pause();
			currentPosition = mVideoView.getCurrentPosition();
		}		
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Stops the ticks before the views go away, then hides the controller, stops playback and
		// the sensor, and ends the phone-state subscription.
		isPlaySuccess = false;
		mHandler.removeMessages(UPDATE_FLOAT_TIME);
		mHandler.removeMessages(UPDATE_TIMESHIFT_SEEKBAR);
		mHandler.removeMessages(UPDATE_TIMESHIFT_SECONDARY_SEEKBAR);
		
		if(mMediaController != null){
			mMediaController.hide(); 
		}
		if(mVideoView != null){
			mVideoView.stopPlayback();
		}		
		if(mOrientationListener != null){
			mOrientationListener.disable();
		}
		cancelPhoneStateListen();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the P2P channel on ThreadPool, off the main thread, and resets the saved init
		// flag, so the next start initializes the plugin again.
		mRotationObserver.stopObserver();
		if(mP2pPlugin != null){
			ThreadPool.getInstance().execute(new Runnable() {
				@Override
				public void run() {
					mP2pPlugin.stopChannel();					
				}
			});
		}
		SprefUtils.getInstance(mContext).putBoolean("p2pInitSuccess", false);
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
	}
}

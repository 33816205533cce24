/*
 * Gathers the player engine's shared constants. These are the database file name, bare parameter
 * names and their brace-wrapped placeholder forms, and integer codes for play type, time shift,
 * player mode, switches, errors and ad positions. It also holds configuration keys, panel tags,
 * date patterns and a P2P address prefix. Every member is public static final, so the class holds
 * no changing state and needs no call order. Callers refer to the fields directly.
 */
package cn.ixtato.player.engine;

public class Const {

	public static final String DB_NAME = "cntvPlayDb.db";

	/**
	 * Bare parameter names without braces; each has a brace-wrapped twin below whose text is the
	 * same name inside curly braces.
	 */
	public static final String PROJECT_ = "project";
	public static final String CHANNEL_ = "channel";
	public static final String CATALOG_ = "catalog";
	public static final String VIDEOID_ = "videoid";
	public static final String VIDEOSETID_ = "videosetid";
	public static final String RANDOM_ = "random";
	public static final String DURATION_ = "duration";

	/**
	 * Placeholder tokens written literally into the URL templates in this class. Each ad template
	 * contains {project} and {random}, and the live ad templates also append CHANNEL, so a caller
	 * must replace these tokens before the string is a usable address.
	 */
	public static final String PROJECT = "{project}";
	public static final String CHANNEL = "{channel}";
	public static final String CATALOG = "{catalog}";
	public static final String VIDEOID = "{videoid}";
	public static final String VIDEOSETID = "{videosetid}";
	public static final String DURATION = "{duration}";
	/**
	 * Appears as the value of the c parameter in every ad template, so that slot is filled per
	 * request.
	 */
	public static final String RANDOM = "{random}";

	/** 本地缓存配置数据文件夹名称 */
	public static final String CACHE_PATH_NAME = "cntvplay";
	/** sharepre 广告配置 key */
	public static final String SHAR_PREF_KEY_AD = "key_ad";
	/** sharepre 基本配置 key */
	public static final String SHAR_PREF_KEY_CONFIG = "key_config";
	/** sharepre 直播策略 key */
	public static final String SHAR_PREF_KEY_LIVE_POLICY = "key_live_policy";

	/**
	 * 基本配置文件线上路径，其中定义了所有的请求地址
	 */
	public static final String BASE_PATH = "http://config.videoservice.example/json/qita/yidongzhupeizhi/index.json";

	/*****
	 * 点播直播类型
	 */
	/** 点播 type */
	public static final int VOD = 100;
	/** 直播 type */
	public static final int LIVE = 101;

	/*****
	 * 时移直播
	 ****/
	public static final int TIME_SHIFT_FOR_SECOND = 300;
	/**
	 * The time-shift codes sit in the 300 range, apart from the play types in the 100 range and
	 * the player modes in the 200 range, so these code families do not share values with each
	 * other.
	 */
	public static final int TIME_SHIFT_FOR_HOUR = 301;
	public static final int TIME_SHIFT_FOR_DAY = 302;

	/***
	 * 播放器模式
	 *****/
	// 5档播放
	public static final int PLAYER_MODE_TS = 200;
	// 3档播放
	public static final int PLAYER_MODE_SD = 201;
	// 2档播放
	public static final int PLAYER_MODE_HD = 202;
	// 单播
	public static final int PLAYER_MODE_PD = 203;
	// 四档播放
	public static final int PLAYER_MODE_UHD = 204;
	// 自动，根据带宽选择档次
	public static final int PLAYER_MODE_AUTO = 205;

	/*****
	 * 开关
	 */
	public static final int OPEN = 1;
	/**
	 * Switch values; a stored flag is on only when it equals OPEN, which is 1, and off when it
	 * equals CLOSE, which is 0.
	 */
	public static final int CLOSE = 0;

	/*****
	 * 错误提示类型
	 */
	public static final int ERROR_PATH_NULL = 400;
	/**
	 * The error codes run consecutively from 400 to 407, one value per failure kind.
	 */
	public static final int ERROR_LIVEINFO_NULL = 401;
	public static final int ERROR_PLAYINFO_NULL = 402;
	public static final int ERROR_SERVER_DATA_EXCEPTION = 403;
	public static final int ERROR_NET_EXCEPTION = 404;
	public static final int ERROR_INVALID_COPYRIGHT = 405;
	public static final int ERROR_P2P_PLAY_ERROR = 406;
	public static final int ERROR_PLAY = 407;

	/**
	 * Keys named after request addresses and indexes. Their values are plain strings, so spelling
	 * must match exactly wherever they are used.
	 */
	public static final String KEY_CHAN_URL = "zhibo_index";
	public static final String KEY_VOD_CATE = "dianbo_index";
	public static final String KEY_VDN_URL = "zbvdn_url";
	public static final String KEY_LIVING_URL = "living_url";
	public static final String KEY_AUTOIMG_URL = "autoimg_url";
	public static final String KEY_AD_URL = "adandroid_url";
	public static final String KEY_VLIST_URL = "vlist_url";
	public static final String KEY_RECOM_URL = "lanmu_url";
	public static final String KEY_VOD_URL = "dianbo_url";
	public static final String KEY_VOD_DETAIL = "vset_url";
	public static final String KEY_EPG_URL = "sjepg_url";

	/** 广告点播直播 央视体育 栏目ID */
	public static final String AD_CNTV_TIYU = "cntv_yangshitiyu";
	/** 广告点播直播 央视悦动 栏目ID */
	public static final String AD_CNTV_YUEDONG = "cntv_yangshiyuedong";

	/**
	 * The ad position codes 400 to 402 reuse the values of ERROR_PATH_NULL through
	 * ERROR_PLAYINFO_NULL. An int alone cannot tell an ad position from an error code, so the
	 * context of its use must decide.
	 */
	public static final int AD_CALL = 400;
	public static final int AD_PAUSE = 401;
	public static final int AD_AFTER = 402;

	/** 开机广告位第一个字段为：{project} */
	public static final String AD_LAUNCHER_URL = "http://pubads.g.doubleclick.net/gampad/adx?" + "iu=/8962/{project}/APHONE_QIDONGYE" + "&sz=1x1" + "&c={random}&m=text/plain";

	/*********************************************** 直播 *****************************************************/

	/** APHONE_ZHIBO_QIANTIE_1 */
	public static final String AD_LIVE_CALL_URL1 = "http://pubads.g.doubleclick.net/gampad/adx?" + "iu=/8962/{project}/APHONE_ZHIBO_QIANTIE_1" + "&sz=7x1" + "&c={random}" + "&t=channelid%3D" + CHANNEL + "&m=text/plain";

	/** APHONE_ZHIBO_QIANTIE_2 */
	public static final String AD_LIVE_CALL_URL2 = "http://pubads.g.doubleclick.net/gampad/adx?" + "iu=/8962/{project}/APHONE_ZHIBO_QIANTIE_2" + "&sz=7x2" + "&c={random}" + "&t=channelid%3D" + CHANNEL + "&m=text/plain";

	/** APHONE_ZHIBO_ZANTING */
	public static final String AD_LIVE_PAUSE_URL = "http://pubads.g.doubleclick.net/gampad/adx?" + "iu=/8962/{project}/APHONE_ZHIBO_ZANTING" + "&sz=1x1" + "&c={random}" + "&t=channelid%3D" + CHANNEL + "&m=text/plain";

	/*********************************************** 点播 *****************************************************/

	/** APHONE_DIANBO_QIANTIE_1 */
	public static final String AD_VOD_CALL_URL1 = "http://pubads.g.doubleclick.net/gampad/adx?" + "iu=/8962/{project}/APHONE_DIANBO_QIANTIE_1" + "&sz=7x1" + "&c={random}&m=text/plain";

	/** APHONE_DIANBO_QIANTIE_2 */
	public static final String AD_VOD_CALL_URL2 = "http://pubads.g.doubleclick.net/gampad/adx?" + "iu=/8962/{project}/APHONE_DIANBO_QIANTIE_2" + "&sz=7x2" + "&c={random}&m=text/plain";

	/** APHONE_DIANBO_ZANTING */
	public static final String AD_VOD_PAUSE_URL = "http://pubads.g.doubleclick.net/gampad/adx?" + "iu=/8962/{project}/APHONE_DIANBO_ZANTING" + "&sz=1x1" + "&c={random}&m=text/plain";

	/** 直播策略接口地址默认 */
	public static final String LIVE_POLICY_PATH = "http://player.videoservice.example/liveconfig/live.app";

	/** 广告接口默认 */
	public static final String PRE_AD_URL = "http://www.videoservice.example/nettv/adp/online/adlist_android.js";
	/** 直播接口默认 */
	public static final String PRE_VDN_URL = "http://vdn.live.videoservice.example/api2/live.do?client=androidapp&";
	/** 点播接口 默认 */
	public static final String PRE_VOD_URL = "http://vdn.apps.videoservice.example/api/getHttpVideoInfo.do?";
	/** 节目单接口默认 */
	public static final String PRE_EPG_URL = "http://tv.videoservice.example/api/epg/info2?d=0&";

	/**
	 * The two ad modes are plain strings and are told apart by string comparison, not by identity.
	 */
	public static final String AD_MODE_OVER = "ad_mode_over";
	public static final String AD_MODE_POINT = "ad_mode_point";

	/**
	 * Default tag, distinct from the six panel tags below. TAG_CHAN has the same text as CHANNEL_,
	 * so those two compare equal as strings.
	 */
	public static final String TAG_NULL = "defalut_tag";
	/***** 更多 --推荐*/
	public static final String TAG_RECO = "recommend";
	/***** 更多 --频道切换*/
	public static final String TAG_CHAN = "channel";
	/***** 更多 --最佳选择*/
	public static final String TAG_BEST = "bestSelect";
	/***** 更多 --剧集选择*/
	public static final String TAG_EPI = "epiSelect";
	/***** 更多 --剧集详情*/
	public static final String TAG_DETA = "detail";
	/***** 更多 --节目单*/
	public static final String TAG_EPG = "epg";

	/**
	 * These are date patterns in the SimpleDateFormat style. yyyyMMdd yields eight digits with no
	 * separators, and HH is the 24-hour clock, so times after noon keep values 12 to 23.
	 */
	public static final String DATE_TYPE_YMD = "yyyyMMdd";
	/**
	 * This pattern differs from the one below only in the date part, which has no dashes. A string
	 * formatted with one pattern will not parse with the other.
	 */
	public static final String DATE_TYPE_YMDHMS = "yyyyMMdd HH:mm:ss";
	public static final String DATE_TYPE_Y_M_DHMS = "yyyy-MM-dd HH:mm:ss";

	/**
	 * Scheme and host prefix for P2P play addresses; ERROR_P2P_PLAY_ERROR is the error code of the
	 * same family.
	 */
	public static final String P2P_URL_PREFIX = "pa://cctv_p2p_hd";

}

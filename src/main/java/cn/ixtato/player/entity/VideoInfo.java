package cn.ixtato.player.entity;

import java.io.Serializable;

/**
 * What the player is asked to play. Passed in a Bundle/Intent under VideoInfo.class.getName().
 * flag 101 is live (by channelId or p2pUrl), anything else on demand (by vid, or detailUrl when vid
 * is empty); 100 skips the live-policy wait. rate is the chosen mode: 200 ts/P2P, 201 sd, 202 hd,
 * 203 pd, 204 uhd, 205 auto.
 */
public class VideoInfo implements Serializable {

	/**
	 * Travels in Intents, so every field, AdInfo included, must be Serializable.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * 101 live, 100 skips the live-policy wait, anything else on demand. The default 0 means on
	 * demand.
	 */
	private int flag;
	private String title;
	private String vid;
	private String detailUrl;
	private String order;
	private String channelId;
	private String p2pUrl;
	/**
	 * Named after the JSON key "hls_url", like VdnLiveInfo.
	 */
	private String hls_url;
	/**
	 * The default 0 matches none of the codes 200 to 205.
	 */
	private int rate;
	private boolean timeShift;
	private boolean port;// 是否允许竖屏
	private boolean shared;// 是否显示分享按钮
	private boolean collected;// 是否显示收藏按钮
	private AdInfo adInfo;

	/**
	 * A no-arg constructor leaves every field at its default: false, 0 or null.
	 */
	public VideoInfo() {
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getVid() {
		return vid;
	}

	public void setVid(String vid) {
		this.vid = vid;
	}

	public String getDetailUrl() {
		return detailUrl;
	}

	public String getOrder() {
		return order;
	}

	public String getChannelId() {
		return channelId;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public String getP2pUrl() {
		return p2pUrl;
	}

	public void setHls_url(String hls_url) {
		this.hls_url = hls_url;
	}

	public int getRate() {
		return rate;
	}

	public void setRate(int rate) {
		this.rate = rate;
	}

	public boolean isTimeShift() {
		return timeShift;
	}

	public void setTimeShift(boolean timeShift) {
		this.timeShift = timeShift;
	}

	public boolean isPort() {
		return port;
	}

	public void setPort(boolean port) {
		this.port = port;
	}

	public boolean isShared() {
		return shared;
	}

	public void setShared(boolean shared) {
		this.shared = shared;
	}

	public boolean isCollected() {
		return collected;
	}

	public void setCollected(boolean collected) {
		this.collected = collected;
	}

	public AdInfo getAdInfo() {
		return adInfo;
	}
}

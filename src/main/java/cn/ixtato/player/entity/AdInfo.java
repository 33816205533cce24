package cn.ixtato.player.entity;

import java.io.Serializable;

/**
 * One ad request: the placeholder values put into the ad slot URL ({project}, {random},
 * {channel}, {catalog}, {videosetid}, {videoid}, {duration}), and what the slot answered (url,
 * duration, click). adMode "ad_mode_over" uses the built-in slot templates. flag 101 is live;
 * category 400 pre-roll, 401 pause image, 402 post-roll.
 */
public class AdInfo implements Serializable {

	/**
	 * VideoInfo carries this object through Bundles, so it must stay Serializable.
	 */
	private static final long serialVersionUID = 1L;

	private String adMode;
	/**
	 * 101 is live, the same code as VideoInfo.flag.
	 */
	private int flag;
	/**
	 * 400 pre-roll, 401 pause image, 402 post-roll.
	 */
	private int category;
	private String url;
	private String click;
	/**
	 * Kept as the text the slot answered.
	 */
	private String duration;
	private String adProject;
	/**
	 * Should be new for each request, e.g. from Utils.generateRandom(), so the filled slot URL
	 * differs each time.
	 */
	private String random;
	private String channel;
	private String catalog;
	private String videosetId;
	private String videoId;

	public String getAdMode() {
		return adMode;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public int getCategory() {
		return category;
	}

	public void setCategory(int category) {
		this.category = category;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getClick() {
		return click;
	}

	public void setClick(String click) {
		this.click = click;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public String getAdProject() {
		return adProject;
	}

	public String getRandom() {
		return random;
	}

	public void setRandom(String random) {
		this.random = random;
	}

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public String getCatalog() {
		return catalog;
	}

	public String getVideosetId() {
		return videosetId;
	}

	public String getVideoId() {
		return videoId;
	}
}

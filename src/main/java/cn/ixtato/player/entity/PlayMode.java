package cn.ixtato.player.entity;

/**
 * One choosable play mode (quality): its label, address and rate (200 ts/P2P, 201 sd, 202 hd,
 * 203 pd, 204 uhd, 205 auto); checked marks the one playing.
 */
public class PlayMode {

	private String title;
	private String playUrl;
	/**
	 * The same codes as VideoInfo.rate, 200 through 205.
	 */
	private int rate;
	/**
	 * Only set by the setter, never derived from rate or playUrl.
	 */
	private boolean checked;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPlayUrl() {
		return playUrl;
	}

	public void setPlayUrl(String playUrl) {
		this.playUrl = playUrl;
	}

	public int getRate() {
		return rate;
	}

	public void setRate(int rate) {
		this.rate = rate;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}

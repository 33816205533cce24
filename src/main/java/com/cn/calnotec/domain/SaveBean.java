/*
 * Holds one saved item's id, type, image, title, share link and video length, plus a flag for
 * marking it while the saved list is being edited.
 */
package com.cn.calnotec.domain;

/**
 * 收藏 一条收藏记录 (a row of new_save); flag marks the row in the saved list's edit mode.
 */
public class SaveBean {
	private String voideoId;// sourceId
	private String type;
	private String imageUrl;
	private String title;
	private String shareUrl;
	private String video_length;
	/**
	 * Starts false, so a new bean is unmarked until setFlag(true) is called.
	 */
	private boolean flag;

	public String getVoideoId() {
		return voideoId;
	}

	public void setVoideoId(String voideoId) {
		this.voideoId = voideoId;
	}

	/**
	 * Type can only be written here; there is no getter, so it is read back only through toString.
	 */
	public void setType(String type) {
		this.type = type;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

	public String getVideo_length() {
		return video_length;
	}

	public void setVideo_length(String video_length) {
		this.video_length = video_length;
	}

	public boolean isFlag() {
		return flag;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}

	/**
	 * Prints every field, flag and type included, for logging.
	 */
	@Override
	public String toString() {
		return "SaveBean [voideoId=" + voideoId + ", type=" + type
				+ ", imageUrl=" + imageUrl + ", title=" + title
				+ ", shareUrl=" + shareUrl + ", video_length=" + video_length
				+ ", flag=" + flag + "]";
	}
}

/*
 * Holds one list entry's fields (image, link, title, video length, date, type, id, order, channel
 * name) as strings with a getter and setter each; being Serializable, it can be passed whole
 * between components.
 */
package com.cn.calnotec.domain;

import java.io.Serializable;

/**
 * 栏目列表条目
 */
public class ListImg implements Serializable {

	/**
	 * Fixed so that copies serialized with this class can still be read back after edits that keep
	 * the fields compatible; changing it makes earlier serialized copies unreadable.
	 */
	private static final long serialVersionUID = 4831430838914224607L;
	private String image;
	private String url;
	private String title;
	private String videoLength;
	private String focus_date;
	private String type;
	private String id;
	/**
	 * Stored as text, so any comparison without parsing is textual: "10" sorts before "9".
	 */
	private String order;
	private String channelName;

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getVideoLength() {
		return videoLength;
	}

	public void setVideoLength(String videoLength) {
		this.videoLength = videoLength;
	}

	public String getFocus_date() {
		return focus_date;
	}

	public void setFocus_date(String focus_date) {
		this.focus_date = focus_date;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getOrder() {
		return order;
	}

	public void setOrder(String order) {
		this.order = order;
	}

	public String getChannelName() {
		return channelName;
	}

	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}
}

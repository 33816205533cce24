/*
 * Holds one top banner image of a channel as plain strings: picture, title, link, id, type, live
 * stream link, order and channel name. Each field is set and read as given, with no checks or
 * conversions.
 */
package com.cn.calnotec.domain;

import java.io.Serializable;

/**
 * 栏目顶部大图
 */
public class BigImg implements Serializable {

	/**
	 * Fixed so that serialized instances stay readable after compatible changes to the class.
	 */
	private static final long serialVersionUID = 8464678076478753396L;
	private String image;
	private String title;
	private String url;
	private String id;
	private String type;
	private String liveUrl;
	private String order;
	private String channelName;

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getLiveUrl() {
		return liveUrl;
	}

	public void setLiveUrl(String liveUrl) {
		this.liveUrl = liveUrl;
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

/*
 * A plain Serializable holder for a sub-channel's top image: id, title, type, image, order,
 * channel type and channelName, all stored as given with no checks or conversions.
 */
package com.cn.calnotec.domain;

import java.io.Serializable;

/**
 * 二级栏目顶图; the item's url is kept in channelName
 */
public class ChannelOtherItem implements Serializable {

	/**
	 * A fixed id keeps serialized copies readable after compatible field additions.
	 */
	private static final long serialVersionUID = 3827974750967730453L;
	private String channelName;
	private String id;
	private String title;
	private String type;
	private String image;
	/**
	 * Order is kept as text, so any numeric ordering has to parse it first.
	 */
	private String order;
	private String channelType;

	public String getChannelName() {
		return channelName;
	}

	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getOrder() {
		return order;
	}

	public void setOrder(String order) {
		this.order = order;
	}

	public String getChannelType() {
		return channelType;
	}

	public void setChannelType(String channelType) {
		this.channelType = channelType;
	}
}

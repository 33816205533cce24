/*
 * Holds one channel entry as five mutable fields: an int sign, a title, two URL strings and an
 * order kept as text rather than a number. It is Serializable with a fixed serialVersionUID, so
 * saved instances read back only while the field layout stays compatible.
 */
package com.cn.calnotec.domain;

import java.io.Serializable;

public class ChannelBean implements Serializable{

	private static final long serialVersionUID = 3926928437839524236L;
	private int sign;
	private String title;
	private String trendsUrl;
	private String staticUrl;
	private String order;
	/**
	 * Takes title before sign, unlike the field order, so callers must pass arguments in this
	 * sequence.
	 */
	public ChannelBean(String title, int sign, String trendsUrl,
			String staticUrl, String order) {
		super();
		this.sign = sign;
		this.title = title;
		this.trendsUrl = trendsUrl;
		this.staticUrl = staticUrl;
		this.order = order;
	}

	/**
	 * Leaves every field at its default: sign 0 and the four strings null.
	 */
	public ChannelBean() {
		super();
	}

	public int getSign() {
		return sign;
	}

	public void setSign(int sign) {
		this.sign = sign;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getTrendsUrl() {
		return trendsUrl;
	}
	public void setTrendsUrl(String trendsUrl) {
		this.trendsUrl = trendsUrl;
	}
	public String getStaticUrl() {
		return staticUrl;
	}
	public void setStaticUrl(String staticUrl) {
		this.staticUrl = staticUrl;
	}

	public String getOrder() {
		return order;
	}

	public void setOrder(String order) {
		this.order = order;
	}

	@Override
	public String toString() {
		return "ChannelBean [sign=" + sign + ", title=" + title
				+ ", trendsUrl=" + trendsUrl + ", staticUrl=" + staticUrl
				+ ", order=" + order + "]";
	}
	
}

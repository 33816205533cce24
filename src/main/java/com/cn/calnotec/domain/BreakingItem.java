/*
 * Holds one breaking news entry as four strings: title, id, type and link, with no checks.
 */
package com.cn.calnotec.domain;

import java.io.Serializable;

/**
 * 一条突发新闻
 */
public class BreakingItem implements Serializable {

	/**
	 * Keeps serialized copies readable across compatible class changes.
	 */
	private static final long serialVersionUID = 2270707105227774280L;
	private String title;
	private String id;
	private String type;
	private String url;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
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

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}

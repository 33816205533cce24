package com.cn.calnotec.domain;

import java.io.Serializable;

/**
 * 数据库测试页面的一条新闻 (a topories_item row); travels to NewsTextShowListActivity inside a
 * Serializable list, which shows each as its text.
 */
public class NewsInfoBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private String id;
	private String title;

	public NewsInfoBean(String id, String title) {
		this.id = id;
		this.title = title;
	}

	@Override
	public String toString() {
		// This is the row text, e.g. id "12" and title "Hello" give "12 Hello".
		return id + " " + title;
	}

}

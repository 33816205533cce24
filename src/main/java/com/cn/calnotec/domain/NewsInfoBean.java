package com.cn.calnotec.domain;

import java.io.Serializable;

/**
 * 数据库测试页面的一条新闻; travels to NewsTextShowListActivity inside a Serializable list.
 */
public class NewsInfoBean implements Serializable {

	private static final long serialVersionUID = 1L;

}

package com.cn.calnotec.constant;

/**
 * 常量
 */
public class Contracts {

	/**
	 * 图片缓存目录, set by App to the app's cache folder.
	 */
	public static String cache;

	/**
	 * 文章详情接口; a run may point it elsewhere with -Dcalnotec.detail.url.
	 */
	public static String detailUrl = System.getProperty("calnotec.detail.url", "http://203.0.113.10:8080/index.php");

}

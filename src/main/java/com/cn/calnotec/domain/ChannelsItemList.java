/*
 * Holds one entry of a channel's item list as strings: data type, focus date, guid, id, number, up
 * to three picture links, title, link, video length and channel type. Fields are set and read
 * without checks, so any field that was never set reads as null.
 */
package com.cn.calnotec.domain;

import java.io.Serializable;

/**
 * 二级栏目列表条目
 */
public class ChannelsItemList implements Serializable {

	private static final long serialVersionUID = 1726297846857922469L;
	/**
	 * These field names match the columns of the mult_channels table, except that id appears there
	 * as newId.
	 */
	private String datatype;
	/**
	 * The focus date and video length stay in the text form they were given; nothing here parses
	 * them.
	 */
	private String focus_date;
	private String guid;
	private String id;
	private String num;
	/**
	 * Three picture fields let one entry carry up to three images; any that are unset stay null.
	 */
	private String picurl;
	private String picurl2;
	private String picurl3;
	private String title;
	private String url;
	private String videolength;
	private String channelType;

	public String getDatatype() {
		return datatype;
	}

	public void setDatatype(String datatype) {
		this.datatype = datatype;
	}

	public String getFocus_date() {
		return focus_date;
	}

	public void setFocus_date(String focus_date) {
		this.focus_date = focus_date;
	}

	public String getGuid() {
		return guid;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getPicurl() {
		return picurl;
	}

	public void setPicurl(String picurl) {
		this.picurl = picurl;
	}

	public String getPicurl2() {
		return picurl2;
	}

	public void setPicurl2(String picurl2) {
		this.picurl2 = picurl2;
	}

	public String getPicurl3() {
		return picurl3;
	}

	public void setPicurl3(String picurl3) {
		this.picurl3 = picurl3;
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

	public String getVideolength() {
		return videolength;
	}

	public void setVideolength(String videolength) {
		this.videolength = videolength;
	}

	public String getChannelType() {
		return channelType;
	}

	public void setChannelType(String channelType) {
		this.channelType = channelType;
	}
}

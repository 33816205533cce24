/*
 * Holds one page of a channel's item list together with the total reported for it, both stored as
 * given.
 */
package com.cn.calnotec.domain;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 二级栏目列表: one page of a channel's trends list.
 */
public class ChannelsItem implements Serializable {

	private static final long serialVersionUID = -3190563306475419785L;
	/**
	 * Kept as text, so it has to be parsed before any numeric use.
	 */
	private String total;
	private ArrayList<ChannelsItemList> list;

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	public ArrayList<ChannelsItemList> getList() {
		return list;
	}

	public void setList(ArrayList<ChannelsItemList> list) {
		this.list = list;
	}

}

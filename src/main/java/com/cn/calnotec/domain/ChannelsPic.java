package com.cn.calnotec.domain;

import java.io.Serializable;
import java.util.ArrayList;

public class ChannelsPic implements Serializable{

	/**
	 * Fixed so serialized copies stay readable.
	 */
	private static final long serialVersionUID = -7356717535138809452L;
	/**
	 * 加载滚动图片的数据
	 */
	private ArrayList<BigImg> bigList;
	/**
	 * 加载列表图片 的数据
	 */
	private ArrayList<ListImg> itemList;

	public ArrayList<BigImg> getBigList() {
		return bigList;
	}

	public void setBigList(ArrayList<BigImg> bigList) {
		this.bigList = bigList;
	}

	public ArrayList<ListImg> getItemList() {
		return itemList;
	}

	public void setItemList(ArrayList<ListImg> itemList) {
		this.itemList = itemList;
	}

	@Override
	public String toString() {
		// Prints only the list sizes, or null for a list that has not been set.
		return "ChannelsPic [bigList=" + (bigList == null ? null : bigList.size()) + ", itemList="
				+ (itemList == null ? null : itemList.size()) + "]";
	}
	
}

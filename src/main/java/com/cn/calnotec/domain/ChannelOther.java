/*
 * Wraps one list of ChannelOtherItem entries for a channel of another type; the list stays null
 * until setOtherImgs is called.
 */
package com.cn.calnotec.domain;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 其他类型的栏目
 *
 */
public class ChannelOther implements Serializable{

	private static final long serialVersionUID = -9141657429639601552L;

	private ArrayList<ChannelOtherItem> otherImgs;

	public ArrayList<ChannelOtherItem> getOtherImgs() {
		return otherImgs;
	}

	public void setOtherImgs(ArrayList<ChannelOtherItem> otherImgs) {
		this.otherImgs = otherImgs;
	}
	
}

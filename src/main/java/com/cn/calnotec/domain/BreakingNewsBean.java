/*
 * Wraps the breaking news entries in one Serializable object.
 */
package com.cn.calnotec.domain;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 突发新闻, passed to MainProActivity in the "breaking" extra.
 */
public class BreakingNewsBean implements Serializable {

	private static final long serialVersionUID = 4412718733215316307L;
	/**
	 * Both ArrayList and BreakingItem serialize, so the whole list travels with the bean; it stays
	 * null until set.
	 */
	private ArrayList<BreakingItem> breakItems;

	public ArrayList<BreakingItem> getBreakItems() {
		return breakItems;
	}

	public void setBreakItems(ArrayList<BreakingItem> breakItems) {
		this.breakItems = breakItems;
	}

}

package com.cn.calnotec.domain;

import java.util.List;

/**
 * The "data" part of the channel list; Jackson fills items by field.
 */
public class ResultChannelBean {

	/**
	 * Null, not empty, when the response has no items key.
	 */
	private List<ChannelBean> items;

	public List<ChannelBean> getItems() {
		return items;
	}

	@Override
	public String toString() {
		return "ResultChannelBean [items=" + items + "]";
	}

}

/*
 * Holds a single ResultChannelBean under data; toString embeds that object's own toString, or
 * null.
 */
package com.cn.calnotec.domain;

public class ChannelResultBean {

	private ResultChannelBean data;

	public ResultChannelBean getData() {
		return data;
	}

	public void setData(ResultChannelBean data) {
		this.data = data;
	}

	@Override
	public String toString() {
		return "ChannelResultBean [data=" + data + "]";
	}
	
}

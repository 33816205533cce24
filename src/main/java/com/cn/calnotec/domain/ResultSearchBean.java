package com.cn.calnotec.domain;

import java.util.List;

/**
 * 搜索结果: the search response {"list":[SearchBean...]}; Jackson fills list by field.
 */
public class ResultSearchBean {

	/**
	 * Null, not empty, when the response has no list key.
	 */
	private List<SearchBean> list;

	public List<SearchBean> getList() {
		return list;
	}

	@Override
	public String toString() {
		return "ResultSearchBean [list=" + list + "]";
	}

}

/*
 * Carries one search result as eleven String fields whose uppercase names are kept as they stand,
 * each with a plain getter and setter and no checks. Every field is null until set, and toString
 * lists all eleven, so an empty result prints eleven nulls.
 */
package com.cn.calnotec.domain;

/**
 * 搜索 返回的相关信息bean
 *
 */
public class SearchBean {
	private String DRETITLE;// 标题
	private String PAGELINK;// 链接
	private String IMAGELINK;// 图片
	private String DETAILSID;// 详情id
	private String WEBCHANNEL;// 频道栏目
	private String PUBTIME;// 时间
	/**
	 * DURATION, SOURCE, SOURCEDB_ID and SUMMARY carry no notes; like the other fields they are
	 * stored and returned unchanged.
	 */
	private String DURATION;
	private String SOURCE;
	private String SOURCEDB_ID;
	private String DRECONTENT;// 内容
	private String SUMMARY;

	public String getDRETITLE() {
		return DRETITLE;
	}

	/**
	 * Setter parameters are the field names with a lowercased first letter, so the assignment
	 * needs no this qualifier.
	 */
	public void setDRETITLE(String dRETITLE) {
		DRETITLE = dRETITLE;
	}

	public String getPAGELINK() {
		return PAGELINK;
	}

	public void setPAGELINK(String pAGELINK) {
		PAGELINK = pAGELINK;
	}

	public String getIMAGELINK() {
		return IMAGELINK;
	}

	public void setIMAGELINK(String iMAGELINK) {
		IMAGELINK = iMAGELINK;
	}

	public String getDETAILSID() {
		return DETAILSID;
	}

	public void setDETAILSID(String dETAILSID) {
		DETAILSID = dETAILSID;
	}

	public String getWEBCHANNEL() {
		return WEBCHANNEL;
	}

	public void setWEBCHANNEL(String wEBCHANNEL) {
		WEBCHANNEL = wEBCHANNEL;
	}

	public String getPUBTIME() {
		return PUBTIME;
	}

	public void setPUBTIME(String pUBTIME) {
		PUBTIME = pUBTIME;
	}

	public String getDURATION() {
		return DURATION;
	}

	public void setDURATION(String dURATION) {
		DURATION = dURATION;
	}

	public String getSOURCE() {
		return SOURCE;
	}

	public void setSOURCE(String sOURCE) {
		SOURCE = sOURCE;
	}

	public String getSOURCEDB_ID() {
		return SOURCEDB_ID;
	}

	public void setSOURCEDB_ID(String sOURCEDB_ID) {
		SOURCEDB_ID = sOURCEDB_ID;
	}

	public String getDRECONTENT() {
		return DRECONTENT;
	}

	public void setDRECONTENT(String dRECONTENT) {
		DRECONTENT = dRECONTENT;
	}

	public String getSUMMARY() {
		return SUMMARY;
	}

	public void setSUMMARY(String sUMMARY) {
		SUMMARY = sUMMARY;
	}

	/**
	 * Includes the full DRECONTENT text, so the output grows with the content length.
	 */
	@Override
	public String toString() {
		return "SearchBean [DRETITLE=" + DRETITLE + ", PAGELINK=" + PAGELINK
				+ ", IMAGELINK=" + IMAGELINK + ", DETAILSID=" + DETAILSID
				+ ", WEBCHANNEL=" + WEBCHANNEL + ", PUBTIME=" + PUBTIME
				+ ", DURATION=" + DURATION + ", SOURCE=" + SOURCE
				+ ", SOURCEDB_ID=" + SOURCEDB_ID + ", DRECONTENT=" + DRECONTENT
				+ ", SUMMARY=" + SUMMARY + "]";
	}

}

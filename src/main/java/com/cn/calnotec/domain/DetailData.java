/*
 * Holds one article's fields as plain strings, each written through its own setter; the body,
 * video id, head image, publish time, source and title can also be read back through getters, and
 * no field is checked or converted here.
 */
package com.cn.calnotec.domain;

/**
 * 新闻详细内容: one article as the detail endpoint returns it (every field kept as a string).
 */
public class DetailData {

	private String allow_comment;
	private String allow_praise;
	private String allow_share;
	private String catalog;
	/**
	 * Kept exactly as the HTML string that was set; getContent hands it back unchanged, with no
	 * parsing or escaping in this class.
	 */
	private String content;// 正文 (html)
	private String extfield1;
	private String guid;// 视频id，无视频时为空串
	private String id;
	private String logo;// 头图地址，无图时为空串
	private String pubtime;// 发布时间
	private String source;// 来源
	private String title;// 标题
	private String url;// 文章地址

	public void setAllow_comment(String allow_comment) {
		this.allow_comment = allow_comment;
	}

	public void setAllow_praise(String allow_praise) {
		this.allow_praise = allow_praise;
	}

	public void setAllow_share(String allow_share) {
		this.allow_share = allow_share;
	}

	public void setCatalog(String catalog) {
		this.catalog = catalog;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setExtfield1(String extfield1) {
		this.extfield1 = extfield1;
	}

	/**
	 * Null until setGuid runs, while an article with no video holds the empty string, so a test
	 * for "no video" has to cover both.
	 */
	public String getGuid() {
		return guid;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getPubtime() {
		return pubtime;
	}

	public void setPubtime(String pubtime) {
		this.pubtime = pubtime;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}

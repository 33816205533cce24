/*
 * Fetches an article through HttpApi and maps its flat JSON body onto a DetailData. getDetialData
 * builds the query and screens the response, then passes the body to getData, which callers can
 * also use directly on text they already have.
 */
package com.cn.calnotec.parser;

import com.cn.calnotec.domain.DetailData;
import com.cn.calnotec.http.HttpApi;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ParserDetial {

	/**
	 * Fetches the article with this id from the endpoint at path and parses the response body.
	 */
	public static DetailData getDetialData(String path, String id) {
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("controller", "article"));
		params.add(new BasicNameValuePair("action", "contentinfo"));
		params.add(new BasicNameValuePair("serviceId", "english"));
		// With id 42, the request becomes
		// path?controller=article&action=contentinfo&serviceId=english&id=42.
		params.add(new BasicNameValuePair("id", id));
		String body = HttpApi.sendDataByHttpClientGet(path, params);// 网络请求
		// The error check is a plain substring test on the raw body, so any occurrence of errcode,
		// even inside the article content, yields null.
		if (body == null || body.contains("errcode")) {
			return null;
		} else {
			return getData(body);
		}
	}

	public static DetailData getData(String json) {
		JSONObject data;
		DetailData detailData = null;
		try {
			detailData = new DetailData();
			data = new JSONObject(json);
			// All thirteen keys are required. One missing key throws, and the catch resets the
			// result to null.
			detailData.setAllow_comment(data.getString("allow_comment"));
			detailData.setAllow_praise(data.getString("allow_praise"));
			detailData.setAllow_share(data.getString("allow_share"));
			detailData.setCatalog(data.getString("catalog"));
			detailData.setContent(data.getString("content"));
			detailData.setExtfield1(data.getString("extfield1"));
			detailData.setGuid(data.getString("guid"));
			detailData.setId(data.getString("id"));
			detailData.setLogo(data.getString("logo"));
			detailData.setPubtime(data.getString("pubtime"));
			detailData.setSource(data.getString("source"));
			detailData.setTitle(data.getString("title"));
			detailData.setUrl(data.getString("url"));
		} catch (JSONException e) {
			e.printStackTrace();
			detailData = null;
		}
		return detailData;
	}

}

package com.cn.calnotec.parser;

import com.cn.calnotec.domain.DetailData;
import com.cn.calnotec.http.HttpApi;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ParserDetial {

	/**
	 * text is the endpoint; the response body, not a URL, is held in url.
	 */
	public static DetailData getDetialData(String text, String id) {
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("controller", "article"));
		params.add(new BasicNameValuePair("action", "contentinfo"));
		params.add(new BasicNameValuePair("serviceId", "english"));
		params.add(new BasicNameValuePair("id", id));
		String url = HttpApi.sendDataByHttpClientGet(text, params);// 网络请求
		// A body mentioning errcode anywhere is treated as a server error and yields null.
		if (url == null || url.contains("errcode")) {
			return null;
		} else {
			return getData(url);
		}
	}

	/**
	 * Parses a response body; every listed key is required or the result is null.
	 */
	public static DetailData getData(String url) {
		JSONObject data;
		DetailData detailData = null;
		try {
			detailData = new DetailData();
			data = new JSONObject(url);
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
			// Discards the partly filled object so callers never see half-populated data.
			detailData = null;
		}
		return detailData;
	}

}

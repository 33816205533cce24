package com.cn.calnotec.domain;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更多应用 一条推荐应用: icon, name and the link that opens it in a store.
 */
public class MoreApps {
	private String title;
	private String image;
	private String url;

	public String getTitle() {
		return title;
	}

	public String getImage() {
		return image;
	}

	public String getUrl() {
		return url;
	}

	/**
	 * Parses {"data":{"items":[{"title","image","url"}]}}; null when the text is null or not in
	 * that shape.
	 */
	public static ArrayList<MoreApps> getMoreList(String json) {
		// A null input gives null, just as malformed text does.
		if (json == null) {
			return null;
		}
		try {
			// Any missing key, including one item's title, image or url, throws and drops the
			// whole list rather than skipping that item.
			JSONArray array = new JSONObject(json).getJSONObject("data").getJSONArray("items");
			// An empty items array yields an empty list, not null.
			ArrayList<MoreApps> list = new ArrayList<MoreApps>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject data = array.getJSONObject(i);
				MoreApps apps = new MoreApps();
				apps.title = data.getString("title");
				apps.image = data.getString("image");
				apps.url = data.getString("url");
				list.add(apps);
			}
			return list;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
}

/*
 * Parses a breaking-news payload of the form {"data":{"items":[...]}} into a BreakingNewsBean
 * holding one BreakingItem per entry.
 */
package com.cn.calnotec.parser;

import com.cn.calnotec.domain.BreakingItem;
import com.cn.calnotec.domain.BreakingNewsBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParserBreakingNews {

	public static BreakingNewsBean getBreaking(String json){
		JSONObject object;
		try {
			object = new JSONObject(json);
			JSONObject object2 = object.getJSONObject("data");
			BreakingNewsBean breakingNewsBean = new BreakingNewsBean();
			ArrayList<BreakingItem> breakingItems = new ArrayList<BreakingItem>();
			JSONArray array = object2.getJSONArray("items");
			for (int i = 0; i < array.length(); i++) {
				BreakingItem item = new BreakingItem();
				JSONObject data = (JSONObject) array.get(i);
				// Each of title, id, type and url is required. One missing key ends the whole
				// parse with null instead of skipping that entry.
				item.setTitle(data.getString("title"));
				item.setId(data.getString("id"));
				item.setType(data.getString("type"));
				item.setUrl(data.getString("url"));
				breakingItems.add(item);
			}
			// An empty items array still yields a bean with an empty list.
			breakingNewsBean.setBreakItems(breakingItems);
			return breakingNewsBean;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
}

/*
 * Parses a paged channel listing, with a top-level total string and a list array, into a
 * ChannelsItem holding one ChannelsItemList per entry.
 */
package com.cn.calnotec.parser;

import com.cn.calnotec.domain.ChannelsItem;
import com.cn.calnotec.domain.ChannelsItemList;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParserChannelsItem {

	public static ChannelsItem getChannelsItem(String json) {
		
		JSONObject object;
		try {
			ChannelsItem item = new ChannelsItem();
			ArrayList<ChannelsItemList> itemLists = new ArrayList<ChannelsItemList>();
			// An empty string returns null without any parsing, which is the same result as
			// malformed JSON, so callers cannot tell the two apart.
			if (!json.equals("")) {
				object = new JSONObject(json);
				item.setTotal(object.getString("total"));
				JSONArray array = object.getJSONArray("list");
				for (int i = 0; i < array.length(); i++) {
					ChannelsItemList itemList = new ChannelsItemList();
					JSONObject obj = array.getJSONObject(i);
					// All eleven keys, from datatype to videolength, must be present in every
					// entry. One missing key turns the whole result into null.
					itemList.setDatatype(obj.getString("datatype"));
					itemList.setFocus_date(obj.getString("focus_date"));
					itemList.setGuid(obj.getString("guid"));
					itemList.setId(obj.getString("id"));
					itemList.setNum(obj.getString("num"));
					itemList.setPicurl(obj.getString("picurl"));
					itemList.setPicurl2(obj.getString("picurl2"));
					itemList.setPicurl3(obj.getString("picurl3"));
					itemList.setTitle(obj.getString("title"));
					itemList.setUrl(obj.getString("url"));
					itemList.setVideolength(obj.getString("videolength"));
					itemLists.add(itemList);
				}
				item.setList(itemLists);
				return item;
			}
			return null;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
}

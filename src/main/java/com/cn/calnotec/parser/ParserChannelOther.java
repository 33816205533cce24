/*
 * Builds a ChannelOther from a payload whose top-level bigImg object holds an items array, with no
 * data wrapper around it.
 */
package com.cn.calnotec.parser;

import com.cn.calnotec.domain.ChannelOther;
import com.cn.calnotec.domain.ChannelOtherItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParserChannelOther {

	
	public static ChannelOther getChannelOther(String json){
		JSONObject object;
		try {
			ChannelOther channelOther = new ChannelOther();
			ArrayList<ChannelOtherItem> channelOtherItems = new ArrayList<ChannelOtherItem>();
			object = new JSONObject(json);
			JSONObject object2 = object.getJSONObject("bigImg");
			JSONArray array = object2.getJSONArray("items");
			for (int i = 0; i < array.length(); i++) {
				ChannelOtherItem other = new ChannelOtherItem();
				JSONObject data = (JSONObject) array.get(i);
				// The item's url value is stored as its channel name.
				other.setChannelName(data.getString("url"));
				other.setId(data.getString("id"));
				other.setTitle(data.getString("title"));
				other.setType(data.getString("type"));
				other.setImage(data.getString("image"));
				// All six keys are required in every item. A missing one makes the method return
				// null instead of a partial list.
				other.setOrder(data.getString("order"));
				channelOtherItems.add(other);
			}
			// The items keep the order of the JSON array.
			channelOther.setOtherImgs(channelOtherItems);
			return channelOther;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
}

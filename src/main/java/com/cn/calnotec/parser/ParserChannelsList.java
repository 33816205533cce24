/*
 * Parses a channel page into one ChannelsPic. The data object may carry a bigImg carousel and a
 * list section, and each of these wraps an items array. The two sections are independent, and
 * either may be absent. Only a missing data object or a missing required key yields null.
 */
package com.cn.calnotec.parser;

import com.cn.calnotec.domain.BigImg;
import com.cn.calnotec.domain.ChannelsPic;
import com.cn.calnotec.domain.ListImg;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParserChannelsList {

	public static ChannelsPic getChannelsPic(String json){
		JSONObject object;
		try {
			ChannelsPic channelsPic = new ChannelsPic();
			ArrayList<BigImg> bigImgs = new ArrayList<BigImg>();
			ArrayList<ListImg> listImgs = new ArrayList<ListImg>();
			object = new JSONObject(json);
			JSONObject data = object.getJSONObject("data");
			// isNull is true both for an absent key and for an explicit JSON null, so either case
			// leaves the big-image list unset.
			if (!data.isNull("bigImg")) {
				JSONObject jo = data.getJSONObject("bigImg");
				JSONArray array1 = jo.getJSONArray("items");
				for (int i = 0; i < array1.length(); i++) {
					BigImg bigImg = new BigImg();
					JSONObject bigItem = (JSONObject) array1.get(i);
					bigImg.setImage(bigItem.getString("image"));
					bigImg.setTitle(bigItem.getString("title"));
					bigImg.setUrl(bigItem.getString("url"));
					bigImg.setId(bigItem.getString("id"));
					bigImg.setType(bigItem.getString("type"));
					// liveUrl is required here, so one carousel entry without it fails the whole
					// parse.
					bigImg.setLiveUrl(bigItem.getString("liveUrl"));
					bigImg.setOrder(bigItem.getString("order"));
					bigImgs.add(bigImg);
				}
				channelsPic.setBigList(bigImgs);
			}
			if (!data.isNull("list")) {
				JSONObject jo = data.getJSONObject("list");
				JSONArray array2 = jo.getJSONArray("items");
				for (int i = 0; i < array2.length(); i++) {
					ListImg listImg = new ListImg();
					JSONObject listItem = (JSONObject) array2.get(i);
					listImg.setImage(listItem.getString("image"));
					listImg.setUrl(listItem.getString("url"));
					listImg.setTitle(listItem.getString("title"));
					listImg.setVideoLength(listItem.getString("videoLength"));
					// focus_date is the only optional item field. When it is absent or null, its
					// setter is not called.
					if (!listItem.isNull("focus_date")) {
						listImg.setFocus_date(listItem.getString("focus_date"));	
					}
					listImg.setType(listItem.getString("type"));
					listImg.setId(listItem.getString("id"));
					listImg.setOrder(listItem.getString("order"));
					listImgs.add(listImg);
				}
				channelsPic.setItemList(listImgs);
				// Both return paths give back the same object, so a page without a list section
				// still returns its carousel.
				return channelsPic;
			}
			return channelsPic;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;

	}

}

package cn.ixtato.player.entity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * A tracking event of an ad slot reply: {"url":..., "duration":..., "click":...,
 * "events":[{"type":1,"url":start ping}, {"type":-1,"url":end ping}]}.
 */
public class AdEvent {

	private String url;

	/** The reply's events keyed by type: 1 start, -1 end. */
	public static Map<Integer, AdEvent> getEvents(JSONObject json) {
		Map<Integer, AdEvent> events = new HashMap<Integer, AdEvent>();
		JSONArray array = json.optJSONArray("events");
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				JSONObject item = array.optJSONObject(i);
				// Items without "type" are skipped. When a type repeats, the last item wins.
				if (item != null && item.has("type")) {
					AdEvent event = new AdEvent();
					// An item without "url" gets "".
					event.url = item.optString("url");
					// A type that is not a number maps to 0.
					events.put(item.optInt("type"), event);
				}
			}
		}
		return events;
	}

	public String getUrl() {
		return url;
	}
}

/*
 * Parses the downloaded ad slot list into live and on-demand call, post-roll and pause slots.
 * getAdUrl builds an empty AdUrls and uses it to fill its three lists, because the inner Url class
 * needs an enclosing instance; getters then hand out the results.
 */
package cn.ixtato.player.entity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The downloaded ad slot list (adlist_android.js):
 * {"live_call":[{"url":...},...], "vod_call":[...], "vod_after":[...],
 *  "live_pause":"...", "vod_pause":"..."}.
 * Each url is a slot template with {project}/{random}/... placeholders.
 */
public class AdUrls {

	private List<Url> liveAdCallUrls;
	private List<Url> vodAdCallUrls;
	private List<Url> vodAdAfterUrls;
	private String liveAdPauseUrl;
	private String vodAdPauseUrl;

	public static AdUrls getAdUrl(JSONObject json) {
		AdUrls adUrls = new AdUrls();
		// A missing array gives an empty list, not null; a missing pause key gives null through
		// the explicit fallback.
		adUrls.liveAdCallUrls = adUrls.getUrls(json.optJSONArray("live_call"));
		adUrls.vodAdCallUrls = adUrls.getUrls(json.optJSONArray("vod_call"));
		adUrls.vodAdAfterUrls = adUrls.getUrls(json.optJSONArray("vod_after"));
		adUrls.liveAdPauseUrl = json.optString("live_pause", null);
		adUrls.vodAdPauseUrl = json.optString("vod_pause", null);
		return adUrls;
	}

	private List<Url> getUrls(JSONArray array) {
		List<Url> urls = new ArrayList<Url>();
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				// Entries that are not JSON objects are skipped; an object without "url" still
				// adds a Url holding the empty string.
				JSONObject item = array.optJSONObject(i);
				if (item != null) {
					urls.add(new Url(item.optString("url")));
				}
			}
		}
		return urls;
	}

	public List<Url> getLiveAdCallUrls() {
		return liveAdCallUrls;
	}

	public List<Url> getVodAdCallUrls() {
		return vodAdCallUrls;
	}

	public List<Url> getVodAdAfterUrls() {
		return vodAdAfterUrls;
	}

	public String getLiveAdPauseUrl() {
		return liveAdPauseUrl;
	}

	public String getVodAdPauseUrl() {
		return vodAdPauseUrl;
	}

	/** One ad slot template. */
	public class Url {
		private String url;

		public Url(String url) {
			this.url = url;
		}

		public String getUrl() {
			return url;
		}
	}
}

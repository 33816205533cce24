package cn.ixtato.player.entity;

import cn.ixtato.player.util.DateUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One day of a live channel's programme guide. The guide reply (epg/info2?c=<channel>) is
 * {"<channel>":{"channelName":...,"program":[{"t":title,"st":start,"et":end},...]}} with times in
 * epoch seconds; the programmes are grouped by the day they start on.
 */
public class LiveEpg {

	private List<Program> program = new ArrayList<Program>();

	/** The channel's programmes keyed by day, as DateUtil.getTimeString(dayMs) ("yyyyMMdd"). */
	public static Map<String, LiveEpg> getTimeShiftEpgList(JSONObject json, String channelId) {
		Map<String, LiveEpg> epgs = new HashMap<String, LiveEpg>();
		JSONObject channel = json.optJSONObject(channelId);
		// A missing channel or programme array gives an empty map, never null.
		JSONArray programs = channel == null ? null : channel.optJSONArray("program");
		if (programs == null) {
			return epgs;
		}
		for (int i = 0; i < programs.length(); i++) {
			JSONObject item = programs.optJSONObject(i);
			if (item == null) {
				continue;
			}
			Program p = new Program();
			p.title = item.optString("t");
			// Seconds to milliseconds. A missing "st" reads as 0, so the programme lands on the
			// epoch's day.
			p.startTime = item.optLong("st") * 1000;
			p.endTime = item.optLong("et") * 1000;
			// Grouped by start day in local time, so a programme from 23:30 to 00:30 sits only
			// under the earlier day.
			String day = DateUtil.getTimeString(p.startTime);
			LiveEpg epg = epgs.get(day);
			if (epg == null) {
				epg = new LiveEpg();
				epgs.put(day, epg);
			}
			// Within a day the reply's order is kept. TimeShiftEPG lays the boxes out in this
			// order.
			epg.program.add(p);
		}
		return epgs;
	}

	public List<Program> getProgram() {
		return program;
	}

	/** One programme; times in milliseconds. */
	public static class Program {
		private String title;
		private long startTime;
		private long endTime;

		public String getTitle() {
			return title;
		}

		public long getStartTime() {
			return startTime;
		}

		public long getEndTime() {
			return endTime;
		}
	}
}

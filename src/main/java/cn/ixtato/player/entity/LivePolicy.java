package cn.ixtato.player.entity;

/**
 * A channel's entry in the live policy (live.app "channel_info" array, keyed by "channel"):
 * db "1" allows the HLS modes for that channel.
 */
public class LivePolicy {

	/**
	 * Filled by name through ParseUtil. It is null when the entry has no "db".
	 */
	private String db;

	public String getDb() {
		return db;
	}
}

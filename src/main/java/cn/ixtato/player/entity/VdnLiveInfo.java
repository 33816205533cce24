package cn.ixtato.player.entity;

/**
 * Reply of the live info request (live.do): {"hls_url":{"hls1":auto,"hls2":hd,"hls4":time-shift
 * base}, ...}. Filled by ParseUtil.parseDataToEntity from the field names.
 */
public class VdnLiveInfo {

	/**
	 * Field names must match the JSON keys for ParseUtil to fill them. Renaming a field drops its
	 * value.
	 */
	private HlsUrl hls_url;

	public HlsUrl getHls_url() {
		return hls_url;
	}

	/**
	 * Static, so ParseUtil can build it with newInstance. An inner class has no no-arg
	 * constructor.
	 */
	public static class HlsUrl {
		private String hls1;
		private String hls2;
		private String hls4;

		public String getHls1() {
			return hls1;
		}

		public String getHls2() {
			return hls2;
		}

		public String getHls4() {
			return hls4;
		}
	}
}

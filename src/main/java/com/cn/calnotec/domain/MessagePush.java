package com.cn.calnotec.domain;

/**
 * 推送消息, filled by Jackson from the push payload:
 * {"id":"0","url":"...","aps":{"alert":"...","badge":1,"sound":"..."}}
 */
public class MessagePush {
	private String id;
	private String url;
	/**
	 * Null when the payload has no "aps" object, so check it before reading alert or sound.
	 */
	private Aps aps;

	public String getUrl() {
		return url;
	}

	public Aps getAps() {
		return aps;
	}

	/**
	 * 通知内容: alert text, badge count and sound file name.
	 */
	public static class Aps {
		private String alert;
		private int badge;
		private String sound;

		public String getAlert() {
			return alert;
		}

		public String getSound() {
			return sound;
		}
	}
}

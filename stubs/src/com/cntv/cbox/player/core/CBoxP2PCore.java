// Stand-in for the P2P streaming core (a native engine no registry serves): answers the text commands of CBoxP2P.
package com.cntv.cbox.player.core;

import android.util.Log;

import java.util.HashSet;
import java.util.Set;

/**
 * The core is asked by text commands "Name:args" (args are key=value pairs joined by '&'). Every
 * answer starts with a number; an error code is followed by a space and its message:
 * <ul>
 * <li>GetWebPort:void - the port of the core's local web server, WEB_PORT; while the core is
 * starting (STARTUP_MS after InstanceAutoStart) its status text, STARTING; "0" while it is
 * stopped.</li>
 * <li>GetBufferState:ClientID=..&ChannelID=..&Ver=.. - "200" when the channel's buffer is ready
 * to play (asking opens the channel); "404 no ChannelID" when none is given (or it is "null");
 * "503 core not started" while the core is not started.</li>
 * <li>StopChannel:ClientID=..&ChannelID=.. - "200" when that channel was open and is now
 * closed, "404 channel not open" otherwise.</li>
 * <li>SetGSInfor:... - play statistics, logged; "200".</li>
 * <li>anything else - "400 unknown command".</li>
 * </ul>
 * There is no peer network behind it, so an opened channel counts as buffered at once.
 */
public class CBoxP2PCore {
	private static final String TAG = "CBoxP2PCore";
	private static final int WEB_PORT = 18080;
	private static final long STARTUP_MS = 600;
	private static final String STARTING = "Connecting to the P2P network";
	private static CBoxP2PCore instance;

	private boolean started;
	private boolean starting;
	/** Counts the starts, so that a stop ends the startup under way. */
	private int generation;
	/** Open channels, as "ClientID/ChannelID". */
	private Set<String> channels = new HashSet<String>();

	public static synchronized CBoxP2PCore getInstance() {
		if (instance == null) {
			instance = new CBoxP2PCore();
		}
		return instance;
	}

	/** Starts the core in the background; path gives its storage ("SD=<dir>&SYS=<dir>"). */
	public synchronized void InstanceAutoStart(String path) {
		Log.d(TAG, "start " + path);
		final int gen = ++generation;
		starting = true;
		new Thread("CBoxP2PCore") {
			@Override
			public void run() {
				try {
					Thread.sleep(STARTUP_MS);
				} catch (InterruptedException e) {
					return;
				}
				synchronized (CBoxP2PCore.this) {
					if (gen == generation) {
						starting = false;
						started = true;
					}
				}
			}
		}.start();
	}

	/** Stops the core and closes every channel. */
	public synchronized void InstanceAutoStop() {
		Log.d(TAG, "stop");
		generation++;
		started = false;
		starting = false;
		channels.clear();
	}

	public String InstanceGetCurVN() {
		return "1.0.0";
	}

	/** Answers one command, as described above. */
	public synchronized String InstanceGetP2PState(String cmd) {
		int colon = cmd.indexOf(':');
		String name = colon < 0 ? cmd : cmd.substring(0, colon);
		String args = colon < 0 ? "" : cmd.substring(colon + 1);
		String reply;
		if ("GetWebPort".equals(name)) {
			reply = started ? String.valueOf(WEB_PORT) : starting ? STARTING : "0";
		} else if ("GetBufferState".equals(name)) {
			String channel = channelKey(args);
			if (!started) {
				reply = "503 core not started";
			} else if (channel == null) {
				reply = "404 no ChannelID";
			} else {
				channels.add(channel);
				reply = "200";
			}
		} else if ("StopChannel".equals(name)) {
			String channel = channelKey(args);
			reply = channel != null && channels.remove(channel) ? "200" : "404 channel not open";
		} else if ("SetGSInfor".equals(name)) {
			reply = "200";
		} else {
			reply = "400 unknown command";
		}
		Log.d(TAG, cmd + " -> " + reply);
		return reply;
	}

	/** "ClientID/ChannelID" from the args, or null without a ChannelID. */
	private static String channelKey(String args) {
		String client = "";
		String channel = null;
		for (String pair : args.split("&")) {
			if (pair.startsWith("ClientID=")) {
				client = pair.substring(9);
			} else if (pair.startsWith("ChannelID=")) {
				channel = pair.substring(10);
			}
		}
		return channel == null || channel.length() == 0 || "null".equals(channel) ? null
				: client + "/" + channel;
	}
}

package cn.ixtato.player.core;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.cntv.cbox.player.core.CBoxP2PCore;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One poll of a channel's buffer, run on the pool: sends the "GetBufferState:..." command and
 * reads the state code at the head of the reply (any text after it is the message). 200: buffered,
 * posts 201. 404 (not there yet) or below 200 (still buffering): posts 200 with the code after a
 * short wait, so CBoxP2P polls again. Any other code is an error (e.g. 504 no copyright): posts
 * 202 with "errNum" and "errMsg".
 */
public class P2PBufferTask implements Runnable {

	private static final long POLL_DELAY = 200L;
	/**
	 * Skips any leading non-digits, takes the first digits as the code and the rest as the
	 * message. For example "404 not ready" gives 404 and "not ready". DOTALL lets the message span
	 * lines.
	 */
	private static final Pattern STATE = Pattern.compile("^\\D*(\\d+)\\s*(.*)$", Pattern.DOTALL);

	private String bufferCmd;
	private Handler handler;

	public P2PBufferTask(String bufferCmd, Handler handler) {
		this.bufferCmd = bufferCmd;
		this.handler = handler;
	}

	@Override
	public void run() {
		String reply = CBoxP2PCore.getInstance().InstanceGetP2PState(bufferCmd);
		// Stays 0 for a null reply or one without digits, which falls into the retry branch, since
		// 0 < 200.
		int code = 0;
		String text = reply;
		Matcher m = STATE.matcher(reply == null ? "" : reply.trim());
		if (m.matches()) {
			code = Integer.parseInt(m.group(1));
			text = m.group(2);
		}
		if (code == 200) {
			handler.sendEmptyMessage(201);// 缓冲完成
		} else if (code == 404 || code < 200) {
			try {
				// Blocks this pool thread, so polls come at least 200 ms apart.
				Thread.sleep(POLL_DELAY);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// The message's obj is the boxed code.
			handler.obtainMessage(200, code).sendToTarget();// 缓冲状态未就绪
		} else {
			Message msg = handler.obtainMessage(202);// 缓冲出错
			Bundle bundle = new Bundle();
			bundle.putInt("errNum", code);
			bundle.putString("errMsg", text);
			msg.setData(bundle);
			msg.sendToTarget();
		}
	}
}

package cn.ixtato.player.core;

import android.os.Handler;

import cn.ixtato.player.util.Utils;

import com.cntv.cbox.player.core.CBoxP2PCore;

/**
 * One round of P2P init, run on the pool: the core is ready once it names its local web port
 * ("GetWebPort:void" answers the port number). Posts 101 when ready; otherwise, after a short
 * wait, 103 with the core's status text when it gave one, else 100 (both make CBoxP2P run another
 * round); 102 once MAX_INIT_COUNT rounds have passed.
 */
public class P2PInitTask implements Runnable {

	private static final int MAX_INIT_COUNT = 50;
	private static final long RETRY_DELAY = 200L;

	private Handler handler;

	public P2PInitTask(Handler handler) {
		this.handler = handler;
	}

	@Override
	public void run() {
		String reply = CBoxP2PCore.getInstance().InstanceGetP2PState("GetWebPort:void");
		// strToInt gives 0 for null or non-numeric text, so only a positive port counts as ready.
		if (Utils.strToInt(reply) > 0) {
			handler.sendEmptyMessage(101);// 初始化成功
			return;
		}
		// Only failed rounds count. The counter is process-wide and lives on across tasks. At 200
		// ms per round the limit is about 10 s plus the time of the core calls.
		if (++CBoxStaticParam.p2pInitCount >= MAX_INIT_COUNT) {
			handler.sendEmptyMessage(102);// 初始化失败
			return;
		}
		try {
			Thread.sleep(RETRY_DELAY);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// A number (0 or below) means not started yet; other text is a status to show.
		if (reply == null || reply.trim().length() == 0 || reply.trim().matches("-?\\d+")) {
			handler.sendEmptyMessage(100);// 初始化重试
		} else {
			// The message's obj is the trimmed status text.
			handler.obtainMessage(103, reply.trim()).sendToTarget();// 初始化更新
		}
	}
}

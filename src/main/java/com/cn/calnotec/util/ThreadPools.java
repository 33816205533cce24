package com.cn.calnotec.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 线程池: runs each ThreadPool task on a background thread.
 */
public class ThreadPools {
	/**
	 * In a cached pool, idle threads are reused and a new thread is made whenever none is free,
	 * with no upper limit.
	 */
	private static ExecutorService pool = Executors.newCachedThreadPool();

	public static void startThread(final ThreadPool threadPool) {
		pool.execute(new Runnable() {

			@Override
			public void run() {
				threadPool.start();
			}
		});
	}
}

package cn.ixtato.player.engine;

import android.util.Log;

import java.io.File;
import java.io.FileFilter;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

/**
 * A process-wide executor with a bounded queue, sized from the CPU count.
 */
public class ThreadPool extends ThreadPoolExecutor {
	private static final String TAG = "ThreadPool";

	private static BlockingQueue<Runnable> workQueue;

	/**
	 * Measured in seconds, as passed in getInstance. It applies to threads beyond the core count.
	 */
	private static long keepAliveTime = 3;

	private static ThreadPool pool = null;
	// 默认核心线程数量是cpu数量,或者默认的2
	private static int corePoolSize =getCPUCores() == 1 ? 2:getCPUCores();
	// 默认工作队列数量
	private static int queueCapacity = corePoolSize * 2;
	// 默认最大线程池数量
	private static int maxPoolSize = corePoolSize + 4;

	private ThreadPool(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue, RejectedExecutionHandler handler) {
		super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, handler);
	}

	/**
	 * The pool is created lazily on first call, and later calls return the same instance.
	 */
	public static synchronized ThreadPool getInstance() {
		if (pool == null) {
			// 工作队列, FIFO
			workQueue = new ArrayBlockingQueue<Runnable>(queueCapacity);

			// When the queue is full and maxPoolSize threads are busy, CallerRunsPolicy runs the
			// task on the submitting thread instead of rejecting it.
			pool = new ThreadPool(corePoolSize, maxPoolSize, keepAliveTime, TimeUnit.SECONDS, workQueue, new ThreadPoolExecutor.CallerRunsPolicy());
		}
		return pool;
	}

	/**
	 * 获取cpu数量
	 * 
	 */
	private static int getCPUCores() {
		// Private Class to display only CPU devices in the directory listing
		class CpuFilter implements FileFilter {
			/**
			 * Only single-digit names such as cpu0 to cpu9 match, so the count never exceeds 10.
			 * Entries like cpufreq or cpuidle are excluded.
			 */
			@Override
			public boolean accept(File pathname) {
				// Check if filename is "cpu", followed by a single digit number
				if (Pattern.matches("cpu[0-9]", pathname.getName())) {
					return true;
				}
				return false;
			}
		}
		// If the directory cannot be listed, listFiles returns null. The resulting
		// NullPointerException is caught here and 1 is returned.
		try {
			// Get directory containing CPU info
			File dir = new File("/sys/devices/system/cpu/");
			// Filter to only list the devices we care about
			File[] files = dir.listFiles(new CpuFilter());
			// An empty match list returns 0, and the pool sizing keeps that value as zero core
			// threads.
			Log.d(TAG, "CPU Count: " + files.length);
			// Return the number of cores (virtual CPU devices)
			return files.length;
		} catch (Exception e) {
			// Print exception
			Log.d(TAG, "CPU Count: Failed.");
			e.printStackTrace();
			// Default to return 1 core
			return 1;
		}
	}
}

/*
 * Declares a single operation, start(), for implementers to begin their work, with no other
 * methods or state.
 */
package com.cn.calnotec.util;

public interface ThreadPool {
	/**
	 * 启动
	 */
	public void start();

}

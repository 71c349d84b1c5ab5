/*
 * Runs tasks on one static pool of five threads shared by the whole process; tasks beyond five
 * wait in the pool's queue.
 */
package com.lanvelix.cyberpay.assist.common.util;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class ThreadUtil {

	/** 线程池 */
	private static ExecutorService executor = Executors.newFixedThreadPool(5);

	private ThreadUtil() {

	}

	/**
	 * 运行一个Callable
	 * @param task
	 * @return 任务对应的Future
	 */
	public static Future run(Callable task){
		return executor.submit(task);
	}

	/**
	 * 运行一个Runnable
	 * @param task
	 */
	public static void run(Runnable task) {
		executor.execute(task);
	}

	/**
	 * 立即关闭线程池
	 */
	public static void shutdown() {
		if (executor != null) {
			// shutdownNow interrupts running tasks and drops queued ones. The executor is never
			// recreated, so later run calls are rejected.
			executor.shutdownNow();
		}
	}

}

/*
 * Wraps a fixed-size ExecutorService. Tasks queue for a set number of worker threads; shutdown
 * stops intake but lets queued work finish, and shutdownNow interrupts the running workers.
 */
package net.fenbevel.util.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * <p>Title: ThreadPool 线程池</p>
 * <p>Description: 固定数目的工作线程执行提交的任务</p>
 */
public class ThreadPool {

	private ExecutorService workers;

	public ThreadPool(int size) {
		workers = Executors.newFixedThreadPool(size);
	}

	public void execute(Runnable task) {
		workers.execute(task);
	}

	/**
	 * 不再接受新任务,空闲线程退出
	 */
	public void stopRequestIdleWorkers() {
		workers.shutdown();
	}

	/**
	 * 中断所有工作线程
	 */
	public void stopRequestAllWorkers() {
		workers.shutdownNow();
	}

}

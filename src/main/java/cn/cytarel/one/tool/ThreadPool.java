package cn.cytarel.one.tool;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Quick tasks share a few threads. Slow tasks each get a thread of their own, so one that never
 * returns starves none of the others.
 */
public class ThreadPool {
	private static final ThreadPool instance = new ThreadPool();
	private final ExecutorService quickPool = Executors.newFixedThreadPool(4);
	private final ExecutorService slowPool = Executors.newCachedThreadPool();

	public static ThreadPool getInstance() {
		return instance;
	}

	public <T> Future<T> submitQuickTask(Callable<T> task) {
		return quickPool.submit(task);
	}

	public Future<?> submitSlowTask(Runnable task) {
		return slowPool.submit(task);
	}
}

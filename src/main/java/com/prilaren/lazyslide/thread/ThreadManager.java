/*
 * A process-wide holder of three executors, each backed by one named thread: one for scheduled
 * work, one for general tasks and one for database tasks. Tasks on the same executor run one at a
 * time in submission order, so a task that never returns blocks everything queued after it there.
 * destroy shuts all three down, after which new submissions are rejected. start does nothing.
 */
package com.prilaren.lazyslide.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class ThreadManager {

	public static final ThreadManager instance = new ThreadManager();

	private final ScheduledExecutorService ses;
	private final ExecutorService es;
	private final ExecutorService dbExecutorService;

	private ThreadManager() {
		ses = Executors.newSingleThreadScheduledExecutor(new NameThreadFactory("Thread-Schedule"));
		es = Executors.newFixedThreadPool(1, new NameThreadFactory("Thread-Executor"));
		dbExecutorService = Executors.newFixedThreadPool(1, new NameThreadFactory("Thread-db"));
	}

	public void start() {
	}

	public void destroy() {
		ses.shutdown();
		es.shutdown();
		dbExecutorService.shutdown();
	}

	public void execute(Runnable command) {
		es.execute(command);
	}
	
	public void executeDb(Runnable command){
		dbExecutorService.execute(command);
	}

	/**
	 * 以固定延迟周期执行任务
	 * 
	 * @param command
	 * @param initialDelay
	 * @param delay
	 * @param unit
	 */
	public void scheduleWithFixedDelay(Runnable command, long initialDelay, long delay, TimeUnit unit) {
		// Each run starts delay after the previous run finishes. If a run throws, the executor
		// suppresses all later runs of that task.
		ses.scheduleWithFixedDelay(command, initialDelay, delay, unit);
	}
}

/*
 * A Runnable whose run calls the abstract _run and passes any thrown Exception to
 * DefaultThreadExceptionHandler for logging. Errors are not caught.
 */
package com.prilaren.lazyslide.thread;

/**
 * Runnable的包装类.
 * 复写run方法，在抽象方法_run()中写业务逻辑
 */
public abstract class RunnableTask implements Runnable {

	public RunnableTask() {
	}

	public void run() {
		try {
			_run();
		} catch (Exception e) {
			DefaultThreadExceptionHandler.handleException(e);
		}
	}

	public abstract void _run();
}

/*
 * Logs an exception and its stack trace at error level under a fixed tag. It is what RunnableTask
 * calls when _run throws.
 */
package com.prilaren.lazyslide.thread;

import android.util.Log;

/**
 * 默认异常处理器,目前只是打印异常堆栈
 * 
 */
public class DefaultThreadExceptionHandler {
	public static void handleException(Exception e) {
		Log.e("DefaultThreadExceptionHandler", "handle Thread Exception", e);
	}

}

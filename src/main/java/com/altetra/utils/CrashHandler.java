/*
 * Logs every uncaught exception and passes it on to the handler that was the default before init
 * installed this one.
 */
package com.altetra.utils;

import com.belrefen.util.MyLog;

/**
 * 未捕获异常：记下日志后交给原来的处理器
 */
public final class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static final CrashHandler INSTANCE = new CrashHandler();

	private Thread.UncaughtExceptionHandler defaultHandler;

	public static CrashHandler getInstance() {
		return INSTANCE;
	}

	public void init() {
		// Checking for itself keeps a second init from storing itself as the previous handler,
		// which would make uncaughtException call itself endlessly.
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread t, Throwable e) {
		MyLog.e("uncaught exception in " + t.getName(), e);
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(t, e);
		}
	}
}

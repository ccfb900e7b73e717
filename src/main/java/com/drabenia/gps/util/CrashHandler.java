/*
 * Installs one process-wide uncaught-exception handler that logs the package, thread name and
 * stack trace. It then passes the exception to whichever default handler was set before init, or
 * kills the process when there was none. The handler only becomes the default through init, which
 * stores the context that uncaughtException reads.
 */
package com.drabenia.gps.util;

import android.content.Context;
import android.util.Log;

/**
 * 全局未捕获异常处理：记录堆栈后交给系统默认处理器
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static final String TAG = "CrashHandler";
	private static CrashHandler instance;

	/**
	 * The default handler found at init time; null when none had been set.
	 */
	private Thread.UncaughtExceptionHandler defaultHandler;
	private Context context;

	private CrashHandler() {
	}

	public static synchronized CrashHandler getInstance() {
		if (instance == null) {
			instance = new CrashHandler();
		}
		return instance;
	}

	public void init(Context context) {
		this.context = context;
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		// 重复init时不要把自己当成默认处理器，否则会循环调用
		if (current != this) {
			defaultHandler = current;
		}
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Log.e(TAG, "程序异常退出 (" + context.getPackageName()
				+ ", 线程 " + thread.getName() + ")\n" + Log.getStackTraceString(ex));
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		} else {
			// With no earlier handler, the process is ended directly so it does not linger after
			// the crash.
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(1);
		}
	}
}

package com.zthdev.app;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the com.zthdev framework (not served by any registry): doBackgroundTask() runs on a
 * new thread named "ZDevAsyncExecutor", its result goes to doForegroundTask() on the main thread.
 * An exception of the background step is thrown again on the main thread.
 */
public abstract class ZDevAsyncExecutor {
	public static final int OK = 1;
	public static final int FAIL = 0;

	public abstract int doBackgroundTask();

	public abstract void doForegroundTask(int result);

	public void execute() {
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread("ZDevAsyncExecutor") {
			@Override
			public void run() {
				try {
					final int result = doBackgroundTask();
					main.post(new Runnable() {
						public void run() {
							doForegroundTask(result);
						}
					});
				} catch (final RuntimeException e) {
					main.post(new Runnable() {
						public void run() {
							throw e;
						}
					});
				}
			}
		}.start();
	}
}

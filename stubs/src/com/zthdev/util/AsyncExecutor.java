package com.zthdev.util;

import android.os.Message;

import com.zthdev.app.ZDevAsyncExecutor;

/**
 * Stand-in for the com.zthdev framework (not served by any registry): ZDevAsyncExecutor with a
 * Message as the result of the background step.
 */
public abstract class AsyncExecutor {
	public static final int OK = 1;
	public static final int FAIL = 0;

	public abstract Message doBackgroundTask();

	public abstract void doForegroundTask(Message msg);

	public void execute() {
		new ZDevAsyncExecutor() {
			private Message msg;

			@Override
			public int doBackgroundTask() {
				msg = AsyncExecutor.this.doBackgroundTask();
				return OK;
			}

			@Override
			public void doForegroundTask(int result) {
				AsyncExecutor.this.doForegroundTask(msg);
			}
		}.execute();
	}
}

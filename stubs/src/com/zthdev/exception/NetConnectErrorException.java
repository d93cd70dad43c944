package com.zthdev.exception;

import android.os.Handler;
import android.os.Looper;

import com.zthdev.app.ZDevAppContext;
import com.zthdev.custom.view.NewDataToast;

/**
 * Stand-in for the com.zthdev framework (not served by any registry): thrown by ZDevHttpUtil when the
 * server cannot be reached; showErrorToast() may be called from any thread.
 */
public class NetConnectErrorException extends RuntimeException {
	public NetConnectErrorException(Throwable cause) {
		super(cause);
	}

	public void showErrorToast() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				NewDataToast.makeErrorText(ZDevAppContext.getInstance(), "网络连接失败，请检查网络").show();
			}
		});
	}
}

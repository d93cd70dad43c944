package com.zthdev.net.util;

import com.zthdev.app.ZDevAsyncExecutor;
import com.zthdev.exception.NetConnectErrorException;
import com.zthdev.util.ZDevMD5Utils;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the com.zthdev framework (not served by any registry): a form POST of the values set
 * (multipart when a file is set), run on a background thread; the listener is called on the main
 * thread. Files are not signed.
 */
public class ZHttpPostRequest {
	private final String url;
	private final Map<String, String> params = new LinkedHashMap<String, String>();
	private final Map<String, File> files = new LinkedHashMap<String, File>();

	ZHttpPostRequest(String url) {
		this.url = url;
	}

	public void setPostValue(String name, String value) {
		params.put(name, value);
	}

	public void setPostValue(String name, File file) {
		files.put(name, file);
	}

	/** adds "sign", the ZDevMD5Utils signature of the values set so far */
	public void setSign(String key) {
		params.put("sign", ZDevMD5Utils.getMd5(key, params));
	}

	public void doRequest(final ResponseListener listener) {
		new ZDevAsyncExecutor() {
			private String response;

			@Override
			public int doBackgroundTask() {
				try {
					response = files.isEmpty() ? ZDevHttpUtil.doPostByURL(url, params)
							: ZDevHttpUtil.doPostMultipart(url, params, files);
					return OK;
				} catch (NetConnectErrorException e) {
					return FAIL;
				}
			}

			@Override
			public void doForegroundTask(int result) {
				if (result == OK) {
					listener.onSuccess(response);
				} else {
					listener.onFailure();
				}
			}
		}.execute();
	}
}

package com.zthdev.net.util;

import android.content.Context;

/**
 * Stand-in for the com.zthdev framework (not served by any registry): makes the asynchronous
 * requests.
 */
public class ZRequestCreator {
	public static ZHttpGetRequest creatorGet(Context context, String url) {
		return new ZHttpGetRequest(url);
	}

	public static ZHttpPostRequest creatorPost(Context context, String url) {
		return new ZHttpPostRequest(url);
	}
}

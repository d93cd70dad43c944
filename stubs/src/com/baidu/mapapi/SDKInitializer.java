package com.baidu.mapapi;

import android.content.Context;

/**
 * Stand-in for the Baidu map SDK (not served by any registry): there is no map engine to start, so
 * initialize has nothing to do.
 */
public class SDKInitializer {
	public static void initialize(Context context) {
	}
}

package com.tencent.android.tpush;

import android.content.Context;

/**
 * Stand-in for Tencent XG push (not served by any registry): with debug on, XGPushManager logs its
 * calls under the tag "TPush".
 */
public class XGPushConfig {
	static boolean debug;

	public static void enableDebug(Context context, boolean debug) {
		XGPushConfig.debug = debug;
	}
}

package com.tencent.android.tpush.service.cache;

import android.content.Context;

/**
 * Stand-in for Tencent XG push (not served by any registry): the stored registration.
 */
public class CacheManager {
	/** the device token, or null before the first registerPush */
	public static String getRegisterInfo(Context context) {
		return context.getSharedPreferences("XGPush", Context.MODE_PRIVATE).getString("token", null);
	}
}

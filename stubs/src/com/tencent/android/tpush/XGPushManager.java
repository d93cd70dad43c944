package com.tencent.android.tpush;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.UUID;

/**
 * Stand-in for Tencent XG push (not served by any registry): there is no push service; registering
 * makes (once) and keeps a device token in the "XGPush" preferences and answers the callback at once
 * on the calling thread with that token. After unregisterPush, messages are dropped until the next
 * registerPush.
 */
public class XGPushManager {
	public static void registerPush(Context context) {
		registerPush(context, null, null);
	}

	public static void registerPush(Context context, XGIOperateCallback callback) {
		registerPush(context, null, callback);
	}

	public static void registerPush(Context context, String account, XGIOperateCallback callback) {
		SharedPreferences prefs = prefs(context);
		String token = prefs.getString("token", null);
		if (token == null) token = UUID.randomUUID().toString().replace("-", "");
		prefs.edit().putString("token", token).putString("account", account).putBoolean("unregistered", false).commit();
		log("registerPush account=" + account + " token=" + token);
		if (callback != null) callback.onSuccess(token, 0);
	}

	public static void unregisterPush(Context context) {
		prefs(context).edit().putBoolean("unregistered", true).commit();
		log("unregisterPush");
	}

	public static void setTag(Context context, String tagName) {
		prefs(context).edit().putString("tag", tagName).commit();
		log("setTag " + tagName);
	}

	static boolean isUnregistered(Context context) {
		return prefs(context).getBoolean("unregistered", false);
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("XGPush", Context.MODE_PRIVATE);
	}

	private static void log(String msg) {
		if (XGPushConfig.debug) Log.d("TPush", msg);
	}
}

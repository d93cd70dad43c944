package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for Tencent XG push (not served by any registry). The app's subclass is declared in the
 * manifest for the action "com.tencent.android.tpush.action.PUSH_MESSAGE" (ACTION). A broadcast of
 * that action with the String extras "title", "content" and "custom_content" (a JSON object as text)
 * is a message and goes to onTextMessage. There is no push service to answer the other callbacks.
 */
public abstract class XGPushBaseReceiver extends BroadcastReceiver {
	private static final String ACTION = "com.tencent.android.tpush.action.PUSH_MESSAGE";

	@Override
	public void onReceive(Context context, Intent intent) {
		if (ACTION.equals(intent.getAction()) && !XGPushManager.isUnregistered(context)) {
			onTextMessage(context, new XGPushTextMessage(intent.getStringExtra("title"),
					intent.getStringExtra("content"), intent.getStringExtra("custom_content")));
		}
	}

	public abstract void onTextMessage(Context context, XGPushTextMessage message);

	public abstract void onNotifactionClickedResult(Context context, XGPushClickedResult message);

	public abstract void onDeleteTagResult(Context context, int errorCode, String tagName);

	public abstract void onUnregisterResult(Context context, int errorCode);

	public abstract void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message);

	public abstract void onNotifactionShowedResult(Context context, XGPushShowedResult message);

	public abstract void onSetTagResult(Context context, int errorCode, String tagName);
}

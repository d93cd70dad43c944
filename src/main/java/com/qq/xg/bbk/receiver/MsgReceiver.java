/*
 * Receiver that only logs each broadcast's action under the TPush tag.
 */
package com.qq.xg.bbk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * 列表刷新广播接收器（AppContext 注册）
 */
public class MsgReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// A null action is logged as the text null.
		Log.i("TPush", "收到广播:" + intent.getAction());
	}
}

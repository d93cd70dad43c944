package com.tencent.android.tpush;

/**
 * Stand-in for Tencent XG push (not served by any registry): the answer of XGPushManager.registerPush.
 */
public interface XGIOperateCallback {
	void onSuccess(Object data, int flag);

	void onFail(Object data, int errCode, String msg);
}

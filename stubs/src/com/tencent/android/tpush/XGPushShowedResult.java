package com.tencent.android.tpush;

/**
 * Stand-in for Tencent XG push (not served by any registry): a result type of XGPushBaseReceiver.
 */
public class XGPushShowedResult {
}

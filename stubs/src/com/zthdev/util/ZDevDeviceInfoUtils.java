package com.zthdev.util;

import android.os.Environment;

/**
 * Stand-in for the com.zthdev framework (not served by any registry): device facts.
 */
public class ZDevDeviceInfoUtils {
	/** whether the external storage is mounted */
	public static boolean ExistSDCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}

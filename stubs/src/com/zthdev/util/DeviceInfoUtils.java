package com.zthdev.util;

/**
 * Stand-in for the com.zthdev framework (not served by any registry): same as ZDevDeviceInfoUtils.
 */
public class DeviceInfoUtils {
	public static boolean ExistSDCard() {
		return ZDevDeviceInfoUtils.ExistSDCard();
	}
}

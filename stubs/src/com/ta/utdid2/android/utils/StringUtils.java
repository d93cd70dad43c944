package com.ta.utdid2.android.utils;

/**
 * Stand-in for com.ta.utdid2 (not served by any registry): string helpers.
 */
public class StringUtils {
	/** null or "" */
	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}
}

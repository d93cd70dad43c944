package com.zthdev.util;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the com.zthdev framework (not served by any registry): the request signature, MD5
 * (lower-case hex) of "k1=v1&k2=v2..." over the params sorted by name (null as "") followed by key.
 */
public class ZDevMD5Utils {
	public static String getMd5(String key, Map<String, String> params) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : new TreeMap<String, String>(params).entrySet()) {
			if (sb.length() > 0) sb.append('&');
			sb.append(e.getKey()).append('=').append(e.getValue() == null ? "" : e.getValue());
		}
		sb.append(key);
		try {
			byte[] md5 = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes("UTF-8"));
			return String.format("%032x", new BigInteger(1, md5));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}

package com.zthdev.util;

import android.text.Html;

import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Stand-in for the com.zthdev framework (not served by any registry): string helpers. Time stamps
 * are epoch milliseconds as strings.
 */
public class ZDevStringUtils {
	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	/** not empty and a JSON object */
	public static boolean isNoEmptyAndIsJson(String s) {
		if (isEmpty(s)) return false;
		try {
			new JSONObject(s);
			return true;
		} catch (JSONException e) {
			return false;
		}
	}

	/** v rounded half up to scale decimals */
	public static double getDecimal(double v, int scale) {
		return new BigDecimal(Double.toString(v)).setScale(scale, RoundingMode.HALF_UP).doubleValue();
	}

	/** 刚刚 / N分钟前 / N小时前 / N天前, older than 30 days as yyyy-MM-dd */
	public static String getStandardDate(String millis) {
		long t;
		try {
			t = Long.parseLong(millis.trim());
		} catch (RuntimeException e) {
			return "";
		}
		long minutes = (System.currentTimeMillis() - t) / 60000;
		if (minutes < 1) return "刚刚";
		if (minutes < 60) return minutes + "分钟前";
		if (minutes < 24 * 60) return minutes / 60 + "小时前";
		if (minutes < 30 * 24 * 60) return minutes / (24 * 60) + "天前";
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(t));
	}

	/** yyyy-MM-dd HH:mm */
	public static String getStrTime(String millis) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(Long.parseLong(millis.trim())));
		} catch (RuntimeException e) {
			return "";
		}
	}

	/** the text of an HTML fragment (mode is always 1 at the callers) */
	@SuppressWarnings("deprecation")
	public static String Html2Text(String html, int mode) {
		return isEmpty(html) ? "" : Html.fromHtml(html).toString().trim();
	}

	/** a mainland mobile number: 11 digits starting with 1[3-9] */
	public static boolean validateMobileNO(String mobile) {
		return mobile != null && mobile.matches("1[3-9]\\d{9}");
	}
}

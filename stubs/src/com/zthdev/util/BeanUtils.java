package com.zthdev.util;

/**
 * Stand-in for the com.zthdev framework (not served by any registry): same as
 * ZDevBeanUtils.json2Bean.
 */
public class BeanUtils {
	public static <T> T json2Bean(String json, Class<T> cls) {
		return ZDevBeanUtils.json2Bean(json, cls);
	}
}

/*
 * Signs and POSTs two user requests: a login by mobile number and password, and a lookup of a user
 * by id. Both parse the reply into BBKLoginTotal, so login and lookup return the same bean type. A
 * null result means the reply was empty or not JSON.
 */
package com.belvirix.bbk.net.service;

import com.belvirix.bbk.bean.BBKLoginTotal;
import com.zthdev.net.util.ZDevHttpUtil;
import com.zthdev.util.ZDevBeanUtils;
import com.zthdev.util.ZDevMD5Utils;
import com.zthdev.util.ZDevStringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录用户服务
 * 
 */
public class BBKLoginService {
	/**
	 * The password goes into the map as given, so the MD5 sign covers it. This method does no
	 * hashing of the password itself.
	 */
	public BBKLoginTotal userLogin(String mobileNo, String password) {
		BBKLoginTotal bbk = null;
		String requestPath = BLConstant.httpPrefix+"regUser/login.htm";
		Map<String,String> paramsMap = new HashMap<String, String>();
		paramsMap.put("mobileNo", mobileNo);
		paramsMap.put("password", password);
		paramsMap.put("accessId","YOUR_ACCESS_ID");
		String key = ZDevMD5Utils.getMd5("YOUR_ACCESS_KEY", paramsMap);
		paramsMap.put("sign", key);
		String json = ZDevHttpUtil.doPostByURL(requestPath, paramsMap);	
		if (ZDevStringUtils.isNoEmptyAndIsJson(json)) {
			bbk = ZDevBeanUtils.json2Bean(json, BBKLoginTotal.class);
		}
		return bbk;
	}
	/**
	 * Signs only userId and accessId. The reply uses the same BBKLoginTotal bean as userLogin.
	 */
	public BBKLoginTotal userInfo(String userId) {
		BBKLoginTotal bbk = null;
		String requestPath = BLConstant.httpPrefix+"regUser/findRegUserInfoByUserId.htm";
		Map<String,String> paramsMap = new HashMap<String, String>();
		paramsMap.put("userId", userId);
		paramsMap.put("accessId","YOUR_ACCESS_ID");
		String key = ZDevMD5Utils.getMd5("YOUR_ACCESS_KEY", paramsMap);
		paramsMap.put("sign", key);
		String json = ZDevHttpUtil.doPostByURL(requestPath, paramsMap);	
		if (ZDevStringUtils.isNoEmptyAndIsJson(json)) {
			bbk = ZDevBeanUtils.json2Bean(json, BBKLoginTotal.class);
		}
		return bbk;
	}
}

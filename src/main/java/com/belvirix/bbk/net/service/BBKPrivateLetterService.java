/*
 * Sends private messages and reads message lists through signed requests, parsing each reply into
 * BBKPrivateLetter. Sending uses POST with the sender id, the recipient's mobile number and the
 * text. The two list calls use GET against different msg endpoints; the second also filters by a
 * mobile number. Each method builds its own map and returns null when the reply is empty or not
 * JSON.
 */
package com.belvirix.bbk.net.service;

import com.belvirix.bbk.bean.BBKPrivateLetter;
import com.zthdev.net.util.ZDevHttpUtil;
import com.zthdev.util.ZDevBeanUtils;
import com.zthdev.util.ZDevMD5Utils;
import com.zthdev.util.ZDevStringUtils;

import java.util.HashMap;
import java.util.Map;

public class BBKPrivateLetterService {
	/** 发送私信
	 * @param mobile  发送对象
	 * @param ruserId 发送者
	 * @param content  发送内容**/
	public BBKPrivateLetter addprivateLetter(String ruserId,String mobile,String content) {
		// The parameter order is ruserId, mobile, content, while the javadoc lists mobile first.
		// Callers must pass the sender id as the first argument.
		BBKPrivateLetter bbk = null;
		String requestPath = BLConstant.httpPrefix+"msg/addMsgInfo.htm";
		Map<String,String> paramsMap = new HashMap<String, String>();
		paramsMap.put("accessId","YOUR_ACCESS_ID");
		paramsMap.put("content", content);
		paramsMap.put("ruserId", ruserId);
		paramsMap.put("mobile", mobile);
		// All three fields and accessId are in the map before signing. sign is added afterwards
		// and is not part of the signed input.
		String key = ZDevMD5Utils.getMd5("YOUR_ACCESS_KEY", paramsMap);
		paramsMap.put("sign", key);
		String json = ZDevHttpUtil.doPostByURL(requestPath, paramsMap);			
		if (ZDevStringUtils.isNoEmptyAndIsJson(json)) {
			bbk = ZDevBeanUtils.json2Bean(json, BBKPrivateLetter.class);
		}
		return bbk;
	}
	
	/**
	 * 获取私信列表
	 * @param ruserId 用户Id
	 * */
	public BBKPrivateLetter getprivateLetter(int countPerPages,
			int pageNumbers,String ruserId) {
		
		// Pages through a user's messages. Both page ints become decimal strings: for example, 20
		// per page on page 1 goes out as "20" and "1".
		BBKPrivateLetter privateLetter = null;
		String requestPath =BLConstant.httpPrefix+"msg/findNewestMsgInfoByPageForApp.htm";
		Map<String,String> paramsMap = new HashMap<String, String>();
		paramsMap.put("countPerPages",countPerPages+"");
		paramsMap.put("pageNumbers",pageNumbers+"");
		paramsMap.put("ruserId", ruserId);
		paramsMap.put("accessId","YOUR_ACCESS_ID");
		  
		String key = ZDevMD5Utils.getMd5("YOUR_ACCESS_KEY", paramsMap);
		paramsMap.put("sign", key);
		String json = ZDevHttpUtil.doGetByURL(requestPath, paramsMap);	
		// Prints the raw reply and then the computed sign to standard output.
		System.out.println("私信列表数据="+json);
		System.out.println(key);
		if (ZDevStringUtils.isNoEmptyAndIsJson(json)) {
			privateLetter = ZDevBeanUtils.json2Bean(json, BBKPrivateLetter.class);
		}
		return privateLetter;
		
	}
	
	   /**
		 * 获取私信列表
		 * @param ruserId 用户Id
		 * @param mobile 手机号码
		 * @param countPerPages 每页显示数量
		 * @param pageNumbers 页数
		 * 
		 * */
		public BBKPrivateLetter getprivateLetter_Detailed(int countPerPages,
				int pageNumbers,String ruserId,String mobile) {
			
			// Adds mobile to the fields of getprivateLetter and calls the findMsgInfoByPageForApp
			// endpoint, so the page is filtered by that number.
			BBKPrivateLetter privateLetter = null;
			String requestPath =BLConstant.httpPrefix+"msg/findMsgInfoByPageForApp.htm";
			Map<String,String> paramsMap = new HashMap<String, String>();
			paramsMap.put("countPerPages",countPerPages+"");
			paramsMap.put("pageNumbers",pageNumbers+"");
			paramsMap.put("ruserId", ruserId);
			paramsMap.put("mobile", mobile);
			
			paramsMap.put("accessId","YOUR_ACCESS_ID");
			  
			String key = ZDevMD5Utils.getMd5("YOUR_ACCESS_KEY", paramsMap);
			paramsMap.put("sign", key);
			String json = ZDevHttpUtil.doGetByURL(requestPath, paramsMap);	
			System.out.println("私信列表数据="+json);
			System.out.println(key);
			// Returns null when the reply is empty or not JSON, so callers must check the result
			// before reading the list.
			if (ZDevStringUtils.isNoEmptyAndIsJson(json)) {
				privateLetter = ZDevBeanUtils.json2Bean(json, BBKPrivateLetter.class);
			}
			return privateLetter;
			
		}
}

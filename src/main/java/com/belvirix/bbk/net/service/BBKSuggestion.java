/*
 * Submits user feedback text by a signed POST to feedBack/addFeedBack.htm and parses the reply
 * into a Suggestion, returning null when the reply is empty or not JSON.
 */
package com.belvirix.bbk.net.service;

import com.belvirix.bbk.bean.Suggestion;
import com.zthdev.net.util.ZDevHttpUtil;
import com.zthdev.util.ZDevBeanUtils;
import com.zthdev.util.ZDevMD5Utils;
import com.zthdev.util.ZDevStringUtils;

import java.util.HashMap;
import java.util.Map;

public class BBKSuggestion {
	/**
	 * 
	 * getSuggestion 意见提交<br>
	 * 
	 * @param userId
	 * @param content
	 * @return
	 */
	public Suggestion getSuggestion(String userId,String content) {
		Suggestion total = null;
		String url = BLConstant.httpPrefix + "feedBack/addFeedBack.htm";
		Map<String, String> paramsMap = new HashMap<String, String>();
		// The server key is ruserId, not userId; content is sent as given and, like every entry,
		// is part of the signed map.
		paramsMap.put("ruserId", userId);
		paramsMap.put("content", content);
		paramsMap.put("accessId", BLConstant.accessId);
		String sign = ZDevMD5Utils.getMd5(BLConstant.accessKey, paramsMap);
		paramsMap.put("sign", sign);
		String json = ZDevHttpUtil.doPostByURL(url, paramsMap);
		if (ZDevStringUtils.isNoEmptyAndIsJson(json))
			total = ZDevBeanUtils.json2Bean(json, Suggestion.class);
		return total;
	}
	
}

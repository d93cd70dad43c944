/*
 * Submits a celebration notice for a cell by signed POST and parses the reply into
 * BBKPaketannahme, or returns null when the reply is empty or not JSON.
 */
package com.belvirix.bbk.net.service;

import com.belvirix.bbk.bean.BBKPaketannahme;
import com.zthdev.net.util.ZDevHttpUtil;
import com.zthdev.util.ZDevBeanUtils;
import com.zthdev.util.ZDevMD5Utils;
import com.zthdev.util.ZDevStringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 庆典信息服务
 * 
 */
public class BBKOrderService {
	/**
	 * The userId argument is sent as regUserId. starttime is sent unchanged, so its format is
	 * whatever the caller passes.
	 */
	public BBKPaketannahme addCelebrationInfo(String userId, String content, String starttime,String cellId) {
		BBKPaketannahme bbk = null;
		String requestPath = BLConstant.httpPrefix+"pass/addCelebrationInfo.htm";
		Map<String,String> paramsMap = new HashMap<String, String>();
		paramsMap.put("cellId", cellId);
		paramsMap.put("regUserId", userId);
		paramsMap.put("starttime", starttime);
		paramsMap.put("content", content);
		paramsMap.put("accessId","YOUR_ACCESS_ID");
		String key = ZDevMD5Utils.getMd5("YOUR_ACCESS_KEY", paramsMap);
		paramsMap.put("sign", key);
		String json = ZDevHttpUtil.doPostByURL(requestPath, paramsMap);	
		if (ZDevStringUtils.isNoEmptyAndIsJson(json)) {
			bbk = ZDevBeanUtils.json2Bean(json, BBKPaketannahme.class);
		}
		return bbk;
	}
}

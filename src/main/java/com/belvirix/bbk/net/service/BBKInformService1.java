/*
 * Requests a page of push notices for one cell without the isCommittee and typeId filters that
 * BBKInformService sends, and parses the reply into BBKInform.
 */
package com.belvirix.bbk.net.service;

import com.belvirix.bbk.bean.BBKInform;
import com.zthdev.net.util.ZDevHttpUtil;
import com.zthdev.util.ZDevBeanUtils;
import com.zthdev.util.ZDevMD5Utils;
import com.zthdev.util.ZDevStringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 物业信息服务
 * 
 */
public class BBKInformService1 {
	/**
	 * Signs countPerPages, pageNumbers, cellId and accessId, sends them with GET, and returns null
	 * unless the reply is non-empty JSON. The reply is not logged.
	 */
	public BBKInform getInformList(int countPerPages, int pageNumbers,
			String cellId) {
		BBKInform bbk = null;
		String requestPath = BLConstant.httpPrefix+"push/findPushInfoByPage.htm";
		Map<String,String> paramsMap = new HashMap<String, String>();
		paramsMap.put("countPerPages",countPerPages+"");
		paramsMap.put("pageNumbers",pageNumbers+"");
		paramsMap.put("cellId", cellId);
		paramsMap.put("accessId","YOUR_ACCESS_ID");
		String key = ZDevMD5Utils.getMd5("YOUR_ACCESS_KEY", paramsMap);
		paramsMap.put("sign", key);
		String json = ZDevHttpUtil.doGetByURL(requestPath, paramsMap);	
		if (ZDevStringUtils.isNoEmptyAndIsJson(json)) {
			bbk = ZDevBeanUtils.json2Bean(json, BBKInform.class);
		}
		return bbk;
	}
}

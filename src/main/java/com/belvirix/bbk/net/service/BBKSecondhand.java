/*
 * Fetches one page of second-hand market items. It signs accessId, page size and page number with
 * accessKey, sends a GET and maps the JSON reply to Secondhand, returning null if the reply fails
 * the JSON check.
 */
package com.belvirix.bbk.net.service;

import com.belvirix.bbk.bean.Secondhand;
import com.zthdev.net.util.ZDevHttpUtil;
import com.zthdev.util.ZDevBeanUtils;
import com.zthdev.util.ZDevMD5Utils;
import com.zthdev.util.ZDevStringUtils;

import java.util.HashMap;
import java.util.Map;

public class BBKSecondhand {
	/**
	 * 
	 * getfindBusinessInfoByPage 获取二手跳蚤市场物品<br>
	 * 
	 * @param countPerPage
	 * @param PageNum
	 * @return
	 */
	public Secondhand getfindBusinessInfoByPage(String countPerPage,int PageNum) {
		Secondhand total = null;
		String url = BLConstant.httpPrefix + "business/findSecondBusinessInfoByPage.htm";
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("accessId", BLConstant.accessId);
		paramsMap.put("countPerPages", countPerPage);
		// The int page number is turned into a string because every map value, and so every
		// signature input, is a string; for page 3 the value sent is "3".
		paramsMap.put("pageNumbers", PageNum + "");
		String sign = ZDevMD5Utils.getMd5(BLConstant.accessKey, paramsMap);
		paramsMap.put("sign", sign);
		String json = ZDevHttpUtil.doGetByURL(url, paramsMap);
		
		if (ZDevStringUtils.isNoEmptyAndIsJson(json))
			total = ZDevBeanUtils.json2Bean(json, Secondhand.class);
		return total;
	}
}

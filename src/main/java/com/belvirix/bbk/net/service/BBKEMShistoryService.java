/*
 * Fetches one page of a user's express-parcel history from the server and maps the JSON reply onto
 * an EMShistory bean. The request is signed: the fields and accessId go into a map, an MD5 sign is
 * computed over that map with the access key and added to it, and then the map is sent with GET.
 */
package com.belvirix.bbk.net.service;

import android.util.Log;

import com.belvirix.bbk.bean.EMShistory;
import com.zthdev.net.util.ZDevHttpUtil;
import com.zthdev.util.ZDevBeanUtils;
import com.zthdev.util.ZDevMD5Utils;
import com.zthdev.util.ZDevStringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 快递历史记录服务
 * 
 */
public class BBKEMShistoryService {
	/**
	 * countPerPages and pageNumbers are already strings, so the +"" only changes a null argument,
	 * which becomes the text "null". The method returns null when the reply is empty or not JSON.
	 */
	public EMShistory getEmshinstory(String countPerPages,
			String pageNumbers,String ruserId) {
		EMShistory bbk = null;
		String requestPath = BLConstant.httpPrefix+"express/findExpressOutInfoByPage.htm";
		Map<String,String> paramsMap = new HashMap<String, String>();
		paramsMap.put("countPerPages",countPerPages+"");
		paramsMap.put("pageNumbers",pageNumbers+"");
		paramsMap.put("ruserId", ruserId);
		paramsMap.put("accessId","YOUR_ACCESS_ID");
		String key = ZDevMD5Utils.getMd5("YOUR_ACCESS_KEY", paramsMap);
		paramsMap.put("sign", key);
		String json = ZDevHttpUtil.doGetByURL(requestPath, paramsMap);	
		Log.i("TAG", json);
		if (ZDevStringUtils.isNoEmptyAndIsJson(json)) {
			bbk = ZDevBeanUtils.json2Bean(json, EMShistory.class);
		}
		return bbk;
	}
}

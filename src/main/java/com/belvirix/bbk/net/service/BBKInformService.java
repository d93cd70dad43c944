/*
 * Reads paged push notices for a cell from push/findPushInfoByPage.htm, filtered by isCommittee
 * and typeId. The same signed GET request is parsed into one of two bean types: BBKInform or
 * Neighborhood. Each method builds its own map, so no state is shared between calls, and each
 * returns null unless the reply is non-empty JSON.
 */
package com.belvirix.bbk.net.service;

import android.util.Log;

import com.belvirix.bbk.bean.BBKInform;
import com.belvirix.bbk.bean.Neighborhood;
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
public class BBKInformService {
	/**
	 * isCommittee and typeId are passed through exactly as given, so the caller's values choose
	 * which notices the server returns. The reply is parsed as BBKInform.
	 */
	public BBKInform getInformList(int countPerPages, int pageNumbers,
			String cellId, String isCommittee, String typeId) {
		BBKInform bbk = null;
		String requestPath = BLConstant.httpPrefix+"push/findPushInfoByPage.htm";
		Map<String,String> paramsMap = new HashMap<String, String>();
		paramsMap.put("countPerPages",countPerPages+"");
		paramsMap.put("pageNumbers",pageNumbers+"");
		paramsMap.put("cellId", cellId);
		paramsMap.put("isCommittee", isCommittee);
		paramsMap.put("typeId",typeId);
		paramsMap.put("accessId","YOUR_ACCESS_ID");
		String key = ZDevMD5Utils.getMd5("YOUR_ACCESS_KEY", paramsMap);
		paramsMap.put("sign", key);
		String json = ZDevHttpUtil.doGetByURL(requestPath, paramsMap);	
		Log.i("TAG", json);
		if (ZDevStringUtils.isNoEmptyAndIsJson(json)) {
			bbk = ZDevBeanUtils.json2Bean(json, BBKInform.class);
		}
		return bbk;
	}
	
	//邻里公告
	public Neighborhood gethoodList(int countPerPages, int pageNumbers,
			String cellId, String isCommittee, String typeId) {
		// Sends the same request to the same endpoint as getInformList. Only the target bean
		// differs, so the caller's isCommittee and typeId values decide which notices come back.
		Neighborhood bbk1 = null;
		String requestPath = BLConstant.httpPrefix+"push/findPushInfoByPage.htm";
		Map<String,String> paramsMap = new HashMap<String, String>();
		paramsMap.put("countPerPages",countPerPages+"");
		paramsMap.put("pageNumbers",pageNumbers+"");
		paramsMap.put("cellId", cellId);
		paramsMap.put("isCommittee", isCommittee);
		paramsMap.put("typeId",typeId);
		paramsMap.put("accessId","YOUR_ACCESS_ID");
		// sign is computed after all five query fields and accessId are in the map, so all of them
		// are covered.
		String key = ZDevMD5Utils.getMd5("YOUR_ACCESS_KEY", paramsMap);
		paramsMap.put("sign", key);
		String json1 = ZDevHttpUtil.doGetByURL(requestPath, paramsMap);	
		Log.i("TAG", json1);
		if (ZDevStringUtils.isNoEmptyAndIsJson(json1)) {
			bbk1 = ZDevBeanUtils.json2Bean(json1, Neighborhood.class);
		}
		return bbk1;
	}
}

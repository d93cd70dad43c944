/*
 * Requests monthly-magazine data: a paged list parsed into BBKHappyLife, and the detail of one
 * publication returned as raw text. Both calls sign their parameters the same way: accessId goes
 * into the map, an MD5 sign over the map is added, and the map is sent with GET.
 */
package com.belvirix.bbk.net.service;

import android.util.Log;

import com.belvirix.bbk.bean.BBKHappyLife;
import com.zthdev.net.util.ZDevHttpUtil;
import com.zthdev.util.ZDevBeanUtils;
import com.zthdev.util.ZDevMD5Utils;
import com.zthdev.util.ZDevStringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 月刊信息服务
 * 
 */
public class BBKHappyService {
	/**
	 * The ints are turned into decimal strings before signing. The method returns null when the
	 * reply is empty or not JSON.
	 */
	public BBKHappyLife getHappyList(int countPerPages, int pageNumbers) {
		BBKHappyLife bbk = null;
		String requestPath = BLConstant.httpPrefix+"monthly/findMonthlyByPageInfo.htm";
		Map<String,String> paramsMap = new HashMap<String, String>();
		paramsMap.put("countPerPages",countPerPages+"");
		paramsMap.put("pageNumbers",pageNumbers+"");
		paramsMap.put("accessId","YOUR_ACCESS_ID");
		String key = ZDevMD5Utils.getMd5("YOUR_ACCESS_KEY", paramsMap);
		paramsMap.put("sign", key);
		String json = ZDevHttpUtil.doGetByURL(requestPath, paramsMap);	
		Log.i("TAG", json);
		if (ZDevStringUtils.isNoEmptyAndIsJson(json)) {
			bbk = ZDevBeanUtils.json2Bean(json, BBKHappyLife.class);
		}
		return bbk;
	}
	/**
	 * Unlike getHappyList, the reply is returned unparsed and with no JSON check, so callers get
	 * whatever text doGetByURL returns for the app/ endpoint.
	 */
	public String getHappyDetail(String publicationId) {
		String requestPath = BLConstant.httpPrefix+"app/monthlyDetail.htm";
		Map<String,String> paramsMap = new HashMap<String, String>();
		paramsMap.put("publicationId",publicationId);
		paramsMap.put("accessId","YOUR_ACCESS_ID");
		String key = ZDevMD5Utils.getMd5("YOUR_ACCESS_KEY", paramsMap);
		paramsMap.put("sign", key);
		String html = ZDevHttpUtil.doGetByURL(requestPath, paramsMap);	
		return html;
	}
}

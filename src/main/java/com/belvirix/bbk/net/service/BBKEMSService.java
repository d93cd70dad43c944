/*
 * Fetches a paged express-parcel list and marks a parcel as received, each through one blocking,
 * signed HTTP call. Both methods put their values and accessId into a map and add an MD5 "sign"
 * computed from the map and a key. They send the map and return the parsed bean, or null when the
 * reply is empty or not JSON.
 */
package com.belvirix.bbk.net.service;

import android.util.Log;

import com.belvirix.bbk.bean.BBKEms;
import com.belvirix.bbk.bean.BBKPaketannahme;
import com.zthdev.net.util.ZDevHttpUtil;
import com.zthdev.util.ZDevBeanUtils;
import com.zthdev.util.ZDevMD5Utils;
import com.zthdev.util.ZDevStringUtils;

import java.util.HashMap;
import java.util.Map;

public class BBKEMSService {

	/**
	 * The int arguments, including stateId, are sent as decimal strings in a GET query.
	 */
	public BBKEms getMyEMSList(int countPerPages, int pageNumbers,
			String cellId, String mobileNo, int stateId) {
		BBKEms ems = null;
		String requestPath = BLConstant.httpPrefix+"express/findExpressInfoByPage.htm";
		Map<String, String> parameterMap = new HashMap<String, String>();
		parameterMap.put("countPerPages", String.valueOf(countPerPages));
		parameterMap.put("pageNumbers", String.valueOf(pageNumbers));
		parameterMap.put("cellId", cellId);
		parameterMap.put("mobileNo", mobileNo);
		parameterMap.put("stateId", String.valueOf(stateId));
		parameterMap.put("accessId", "YOUR_ACCESS_ID");
		String sign = ZDevMD5Utils.getMd5("YOUR_SIGN_KEY", parameterMap);
		parameterMap.put("sign", sign);
		String response = ZDevHttpUtil.doGetByURL(requestPath, parameterMap);
		if (ZDevStringUtils.isNoEmptyAndIsJson(response)) {
			ems = ZDevBeanUtils.json2Bean(response, BBKEms.class);
		}
		return ems;
	}

	/**
	 * 取件
	 */
	public BBKPaketannahme postShouEMS(String expressId) {
		// Only expressId and accessId are signed and posted; the reply is parsed into the shared
		// BBKPaketannahme result bean.
		BBKPaketannahme paketannahme = null;
		String requestPath = BLConstant.httpPrefix+"express/receiveExpressInfo.htm";
		Map<String, String> parameterMap = new HashMap<String, String>();
		parameterMap.put("expressId", expressId);
		parameterMap.put("accessId", "YOUR_ACCESS_ID");

		String sign = ZDevMD5Utils.getMd5("YOUR_SIGN_KEY", parameterMap);
		parameterMap.put("sign", sign);
		String response = ZDevHttpUtil.doPostByURL(requestPath, parameterMap);
		Log.i("TAG", response);
		if (ZDevStringUtils.isNoEmptyAndIsJson(response)) {
			paketannahme = ZDevBeanUtils.json2Bean(response, BBKPaketannahme.class);
		}
		return paketannahme;
	}
}

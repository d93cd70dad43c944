/*
 * Wraps each server call behind the registration flow: listing cities, listing the residential
 * cells of a city, sending a verification code, registering by details or by invitation code,
 * recovering a password and loading a user's info. Every method follows the same steps. It builds
 * a parameter map that includes accessId, computes sign from accessKey over that map, and adds
 * sign. It then sends a GET or POST to httpPrefix plus a fixed path and maps the JSON reply onto a
 * bean. A method returns null when the reply fails the emptiness-and-JSON check, and the class
 * keeps no state between calls.
 */
package com.belvirix.bbk.net.service;

import com.belvirix.bbk.bean.BBKLoginTotal;
import com.belvirix.bbk.bean.BBKPaketannahme;
import com.belvirix.bbk.bean.BBKRegisterSqTotal;
import com.belvirix.bbk.bean.BBKRegisterTotal;
import com.zthdev.net.util.ZDevHttpUtil;
import com.zthdev.util.ZDevBeanUtils;
import com.zthdev.util.ZDevMD5Utils;
import com.zthdev.util.ZDevStringUtils;

import java.util.HashMap;
import java.util.Map;

public class BBKRegisterService {
	/**
	 * 
	 * gainCityInfo 获取所有的城市信息 <br>
	 * 
	 * @return
	 */
	public BBKRegisterTotal gainCityInfo() {
		// Stays null unless the reply passes the check below, so callers must handle null for a
		// failed request or a non-JSON reply.
		BBKRegisterTotal total = null;
		String url = BLConstant.httpPrefix + "params/findAllCity.htm";
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("accessId", BLConstant.accessId);
		// The signature is computed over the map as it stands, so every other parameter must be in
		// the map before this call and sign is added only afterwards; a parameter put in later
		// would not be covered by it.
		String sign = ZDevMD5Utils.getMd5(BLConstant.accessKey, paramsMap);
		paramsMap.put("sign", sign);
		// The two lookup calls use GET, while the registration, code, password and user-info calls
		// below use POST.
		String json = ZDevHttpUtil.doGetByURL(url, paramsMap);
		if (ZDevStringUtils.isNoEmptyAndIsJson(json))
			total = ZDevBeanUtils.json2Bean(json, BBKRegisterTotal.class);
		return total;
	}

	/**
	 * 
	 * gainSqInfo 根据用户选择的城市Id获取这个城市下面所包含的小区信息 <br>
	 * 
	 * @param cityId
	 * @return
	 */
	public BBKRegisterSqTotal gainSqInfo(String cityId) {
		BBKRegisterSqTotal total = null;
		String url = BLConstant.httpPrefix + "params/findCellListByCity.htm";
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("accessId", BLConstant.accessId);
		// cityId is passed through unchecked as a string and is part of the signed map.
		paramsMap.put("cityId", cityId);
		String sign = ZDevMD5Utils.getMd5(BLConstant.accessKey, paramsMap);
		paramsMap.put("sign", sign);
		String json = ZDevHttpUtil.doGetByURL(url, paramsMap);
		if (ZDevStringUtils.isNoEmptyAndIsJson(json))
			total = ZDevBeanUtils.json2Bean(json, BBKRegisterSqTotal.class);
		return total;
	}
	
	/**
	 * 
	 * userRegister 用户注册<br>
	 * 
	 * @return
	 */
	public BBKLoginTotal userRegister(String password,String mobileNo,String numberId,String rUserName,String validateCode,String nickname,String userTypeId) {
		BBKLoginTotal total = null;
		String url = BLConstant.httpPrefix + "regUser/regUser.htm";
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("mobileNo", mobileNo);
		paramsMap.put("numberId", numberId);
		// The server keys differ from the parameter names: rUserName goes out as regUserName and
		// nickname as nickName.
		paramsMap.put("regUserName", rUserName);
		paramsMap.put("nickName", nickname);
		paramsMap.put("userTypeId", userTypeId);
		paramsMap.put("validateCode", validateCode);
		paramsMap.put("password", password);
		paramsMap.put("accessId", BLConstant.accessId);
		String sign = ZDevMD5Utils.getMd5(BLConstant.accessKey, paramsMap);
		paramsMap.put("sign", sign);
		// The registration reply is parsed into the same bean type that getUserInfo and
		// codeUserRegister use.
		String json = ZDevHttpUtil.doPostByURL(url, paramsMap);
		
		if (ZDevStringUtils.isNoEmptyAndIsJson(json))
			total = ZDevBeanUtils.json2Bean(json, BBKLoginTotal.class);
		return total;
	}
	/**
	 * 
	 * verificationCode 验证码获取<br>
	 * 
	 * @param mobileNo
	 * @return
	 */
	public BBKPaketannahme verificationCode(String mobileNo) {
		BBKPaketannahme total = null;
		String url = BLConstant.httpPrefix + "regUser/createRegCode.htm";
		Map<String, String> paramsMap = new HashMap<String, String>();
		// Only mobileNo and accessId are signed and sent here.
		paramsMap.put("mobileNo", mobileNo);
		paramsMap.put("accessId", BLConstant.accessId);
		String sign = ZDevMD5Utils.getMd5(BLConstant.accessKey, paramsMap);
		paramsMap.put("sign", sign);
		String json = ZDevHttpUtil.doPostByURL(url, paramsMap);
		
		if (ZDevStringUtils.isNoEmptyAndIsJson(json))
			total = ZDevBeanUtils.json2Bean(json, BBKPaketannahme.class);
		return total;
	}
	
	/**
	 * 
	 * getPassWorld 找回密码<br>
	 * 
	 * @param mobileNo
	 * @return
	 */
	public BBKPaketannahme getPassWorld(String mobileNo) {
		BBKPaketannahme total = null;
		// Password recovery sends just the mobile number and shares the BBKPaketannahme reply type
		// with verificationCode.
		String url = BLConstant.httpPrefix + "regUser/findPassword.htm";
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("mobileNo", mobileNo);
		paramsMap.put("accessId", BLConstant.accessId);
		String sign = ZDevMD5Utils.getMd5(BLConstant.accessKey, paramsMap);
		paramsMap.put("sign", sign);
		String json = ZDevHttpUtil.doPostByURL(url, paramsMap);
		
		if (ZDevStringUtils.isNoEmptyAndIsJson(json))
			total = ZDevBeanUtils.json2Bean(json, BBKPaketannahme.class);
		return total;
	}
	
	/**
	 * 
	 * codeUserRegister 邀请码注册<br>
	 * 
	 * @return
	 */
	public BBKLoginTotal codeUserRegister(String invitationCode,String mobileNo,String password,String validateCode,String userTypeId) {
		BBKLoginTotal total = null;
		String url = BLConstant.httpPrefix + "regUser/invitationCodeReg.htm";
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("mobileNo", mobileNo);
		// Invitation registration sends invitationCode and does not send numberId, regUserName or
		// nickName.
		paramsMap.put("invitationCode", invitationCode);
		paramsMap.put("validateCode", validateCode);
		paramsMap.put("userTypeId", userTypeId);
		paramsMap.put("password", password);
		paramsMap.put("accessId", BLConstant.accessId);
		String sign = ZDevMD5Utils.getMd5(BLConstant.accessKey, paramsMap);
		paramsMap.put("sign", sign);
		String json = ZDevHttpUtil.doPostByURL(url, paramsMap);
		
		if (ZDevStringUtils.isNoEmptyAndIsJson(json))
			total = ZDevBeanUtils.json2Bean(json, BBKLoginTotal.class);
		return total;
	}
	
	/**
	 * 
	 * getUserInfo 获取用户信息<br>
	 * 
	 * @param userId
	 * @return
	 */
	public BBKLoginTotal getUserInfo(String userId) {
		BBKLoginTotal total = null;
		String url = BLConstant.httpPrefix + "regUser/findRegUserInfoByUserId.htm";
		Map<String, String> paramsMap = new HashMap<String, String>();
		// The lookup is by userId alone.
		paramsMap.put("userId", userId);
		paramsMap.put("accessId", BLConstant.accessId);
		String sign = ZDevMD5Utils.getMd5(BLConstant.accessKey, paramsMap);
		paramsMap.put("sign", sign);
		String json = ZDevHttpUtil.doPostByURL(url, paramsMap);
		
		if (ZDevStringUtils.isNoEmptyAndIsJson(json))
			total = ZDevBeanUtils.json2Bean(json, BBKLoginTotal.class);
		return total;
	}
	
}

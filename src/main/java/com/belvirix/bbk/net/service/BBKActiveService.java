/*
 * Wraps the activity and preferential-policy endpoints in blocking calls that each return a parsed
 * bean or null. Every method follows the same path: build a parameter map, compute an MD5
 * signature from the map and a key via ZDevMD5Utils, and add it as "sign". The map is then sent by
 * GET for the list queries or by POST for the changes. The reply is parsed with ZDevBeanUtils only
 * when it is non-empty JSON. The methods share no state, so they can be called in any order; the
 * variants ending in 2 hit estate endpoints but build the same parameters and beans.
 */
package com.belvirix.bbk.net.service;

import android.util.Log;

import com.belvirix.bbk.app.AppContext;
import com.belvirix.bbk.bean.BBKActiveList;
import com.belvirix.bbk.bean.BBKPaketannahme;
import com.zthdev.net.util.ZDevHttpUtil;
import com.zthdev.util.ZDevBeanUtils;
import com.zthdev.util.ZDevMD5Utils;
import com.zthdev.util.ZDevStringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 活动通知
 */
public class BBKActiveService {


    /**
     * Returns null when the response is empty or not JSON, so callers must check the result before
     * using it.
     */
    public BBKActiveList getActiveList(String cellID, String userId) {
        BBKActiveList activeList = null;
        String requestPath = BLConstant.httpPrefix+"activity/findEstateActivityOnTime.htm";
        Map<String, String> parameterMap = new HashMap<String, String>();
        parameterMap.put("userId", userId);
        parameterMap.put("accessId", "YOUR_ACCESS_ID");
        // The sign is computed before the "sign" entry exists, so it covers only the other
        // parameters; a parameter added after this line would be sent unsigned.
        String sign = ZDevMD5Utils.getMd5("YOUR_SIGN_KEY", parameterMap);
        parameterMap.put("sign", sign);
        // doGetByURL hands back the body as a String, so this thread waits for the server before
        // parsing.
        String response = ZDevHttpUtil.doGetByURL(requestPath, parameterMap);
        Log.i("TAG", response);
        if (ZDevStringUtils.isNoEmptyAndIsJson(response)) {
            activeList = ZDevBeanUtils.json2Bean(response, BBKActiveList.class);
        }
        return activeList;
    }

    public BBKPaketannahme addActivityHeart(String activityId) {
        BBKPaketannahme paketannahme = null;
        String requestPath = BLConstant.httpPrefix+"activity/addCancelInEstateHeart.htm";
        // The user id comes from the application-wide AppContext instance, so its user must be set
        // before this call or reading regUserId fails.
        AppContext appContext = (AppContext) AppContext.getInstance();
        Map<String, String> parameterMap = new HashMap<String, String>();
        parameterMap.put("activityId", activityId);
        parameterMap.put("accessId", "YOUR_ACCESS_ID");
        parameterMap.put("regUserId", appContext.user.regUserId);
        String sign = ZDevMD5Utils.getMd5("YOUR_SIGN_KEY", parameterMap);
        parameterMap.put("sign", sign);
        // The heart toggle goes out as POST, while both list reads use GET.
        String response = ZDevHttpUtil.doPostByURL(requestPath, parameterMap);
        Log.i("TAG", response);
        if (ZDevStringUtils.isNoEmptyAndIsJson(response)) {
            paketannahme = ZDevBeanUtils.json2Bean(response, BBKPaketannahme.class);
        }
        return paketannahme;
    }

    /**
     * Unlike addActivityHeart, this method takes regUserId from the caller instead of AppContext.
     */
    public BBKPaketannahme addCancelInActivity(String activityId, String regUserId) {
        BBKPaketannahme paketannahme = null;
        String requestPath = BLConstant.httpPrefix+"activity/addCancelInEstateActivity.htm";
        Map<String, String> parameterMap = new HashMap<String, String>();
        parameterMap.put("activityId", activityId);
        parameterMap.put("regUserId", regUserId);
        parameterMap.put("accessId", "YOUR_ACCESS_ID");
        String sign = ZDevMD5Utils.getMd5("YOUR_SIGN_KEY", parameterMap);
        parameterMap.put("sign", sign);
        String response = ZDevHttpUtil.doPostByURL(requestPath, parameterMap);
        if (ZDevStringUtils.isNoEmptyAndIsJson(response)) {
            paketannahme = ZDevBeanUtils.json2Bean(response, BBKPaketannahme.class);
        }
        return paketannahme;
    }

    /**
     * Same request shape and result bean as getActiveList, aimed at the preferential-policy
     * endpoint.
     */
    public BBKActiveList getActiveList2(String cellID, String userId) {
        BBKActiveList activeList = null;
        String requestPath = BLConstant.httpPrefix+"estate/findPreferentialPolicyOnTime.htm";
        Map<String, String> parameterMap = new HashMap<String, String>();
        parameterMap.put("userId", userId);
        parameterMap.put("accessId", "YOUR_ACCESS_ID");
        String sign = ZDevMD5Utils.getMd5("YOUR_SIGN_KEY", parameterMap);
        parameterMap.put("sign", sign);
        String response = ZDevHttpUtil.doGetByURL(requestPath, parameterMap);
        Log.i("TAG", response);
        if (ZDevStringUtils.isNoEmptyAndIsJson(response)) {
            activeList = ZDevBeanUtils.json2Bean(response, BBKActiveList.class);
        }
        return activeList;
    }

    public BBKPaketannahme addActivityHeart2(String activityId) {
        BBKPaketannahme paketannahme = null;
        // Estate counterpart of addActivityHeart; it likewise needs AppContext.user to be set.
        String requestPath = BLConstant.httpPrefix+"estate/addCancelInEstateHeart.htm";
        AppContext appContext = (AppContext) AppContext.getInstance();
        Map<String, String> parameterMap = new HashMap<String, String>();
        parameterMap.put("activityId", activityId);
        parameterMap.put("accessId", "YOUR_ACCESS_ID");
        parameterMap.put("regUserId", appContext.user.regUserId);
        String sign = ZDevMD5Utils.getMd5("YOUR_SIGN_KEY", parameterMap);
        parameterMap.put("sign", sign);
        String response = ZDevHttpUtil.doPostByURL(requestPath, parameterMap);
        Log.i("TAG", response);
        if (ZDevStringUtils.isNoEmptyAndIsJson(response)) {
            paketannahme = ZDevBeanUtils.json2Bean(response, BBKPaketannahme.class);
        }
        return paketannahme;
    }

    public BBKPaketannahme addCancelInActivity2(String activityId, String regUserId) {
        BBKPaketannahme paketannahme = null;
        // Keeps the same activityId and regUserId keys as addCancelInActivity, with only the
        // endpoint changed.
        String requestPath = BLConstant.httpPrefix+"estate/addCancelInPreferentialPolicy.htm";
        Map<String, String> parameterMap = new HashMap<String, String>();
        parameterMap.put("activityId", activityId);
        parameterMap.put("regUserId", regUserId);
        parameterMap.put("accessId", "YOUR_ACCESS_ID");
        String sign = ZDevMD5Utils.getMd5("YOUR_SIGN_KEY", parameterMap);
        parameterMap.put("sign", sign);
        String response = ZDevHttpUtil.doPostByURL(requestPath, parameterMap);
        if (ZDevStringUtils.isNoEmptyAndIsJson(response)) {
            paketannahme = ZDevBeanUtils.json2Bean(response, BBKPaketannahme.class);
        }
        return paketannahme;
    }
}

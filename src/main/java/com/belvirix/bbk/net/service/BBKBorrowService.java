/*
 * Client for borrowing goods, access-door pass codes, invitations and the business listing, with
 * each method making one blocking HTTP call. Every method builds a String parameter map, adds
 * accessId, derives an MD5 sign from the map and a key, appends it, and sends the map by GET or
 * POST through ZDevHttpUtil. A reply is parsed into its bean only when it is non-empty JSON;
 * otherwise the method returns null. No fields are kept, so the calls are independent of one
 * another.
 */
package com.belvirix.bbk.net.service;

import android.util.Log;

import com.belvirix.bbk.bean.BBKBorrowGoods;
import com.belvirix.bbk.bean.BBKBorrowHistory;
import com.belvirix.bbk.bean.BBKHoust;
import com.belvirix.bbk.bean.BBKPaketannahme;
import com.belvirix.bbk.bean.BBKPass;
import com.zthdev.net.util.ZDevHttpUtil;
import com.zthdev.util.ZDevBeanUtils;
import com.zthdev.util.ZDevMD5Utils;
import com.zthdev.util.ZDevStringUtils;

import java.util.HashMap;
import java.util.Map;

public class BBKBorrowService {

    /**
     * Paging values arrive as ints and are sent as decimal strings; for example, countPerPages 10
     * and pageNumbers 2 become "10" and "2".
     */
    public BBKBorrowGoods getBorrowGoods(int countPerPages, int pageNumbers,
                                         String cellId) {
        BBKBorrowGoods borrowGoods = null;
        String requestPath = BLConstant.httpPrefix+"borrow/findBorrowGoodsByPage.htm";

        Map<String, String> parameterMap = new HashMap<String, String>();
        parameterMap.put("countPerPages", String.valueOf(countPerPages));
        parameterMap.put("pageNumbers", String.valueOf(pageNumbers));
        parameterMap.put("cellId", cellId);
        parameterMap.put("accessId", "YOUR_ACCESS_ID");

        String sign = ZDevMD5Utils.getMd5("YOUR_SIGN_KEY", parameterMap);
        parameterMap.put("sign", sign);
        String response = ZDevHttpUtil.doGetByURL(requestPath, parameterMap);
        // A null, empty or non-JSON reply leaves the result null.
        if (ZDevStringUtils.isNoEmptyAndIsJson(response)) {
            borrowGoods = ZDevBeanUtils.json2Bean(response, BBKBorrowGoods.class);
        }
        return borrowGoods;
    }

    /**
     * 获取密码门禁邀请密码服务
     */
    public BBKPaketannahme postPass(String mobileNo,
                                    String hours, String numberId, String regUserId, String passType,
                                    String carLicense, String remark) {
        // The required values are put as given, with no emptiness check; only remark and
        // carLicense are treated as optional.
        BBKPaketannahme paketannahme = null;
        String requestPath = BLConstant.httpPrefix+"pass/createPassCode.htm";

        Map<String, String> parameterMap = new HashMap<String, String>();
        parameterMap.put("mobileNo",mobileNo);
        parameterMap.put("hours", hours);
        parameterMap.put("regUserId", regUserId);
        parameterMap.put("passType",passType);
        parameterMap.put("numberId",numberId);// 门禁设备ID

        // Optional values are left out of the map entirely when empty, so they are neither sent
        // nor included in the signature.
        if (!ZDevStringUtils.isEmpty(remark)) {
            parameterMap.put("remark", remark);
        }
        if (!ZDevStringUtils.isEmpty(carLicense)) {
            parameterMap.put("carLicense", carLicense);
        }
        parameterMap.put("accessId", "YOUR_ACCESS_ID");

        // Signed only after every optional key has been decided, so the signature matches exactly
        // the keys that are sent.
        String sign = ZDevMD5Utils.getMd5("YOUR_SIGN_KEY", parameterMap);
        parameterMap.put("sign", sign);
        String response = ZDevHttpUtil.doPostByURL(requestPath, parameterMap);
        if (ZDevStringUtils.isNoEmptyAndIsJson(response)) {
            paketannahme = ZDevBeanUtils.json2Bean(response, BBKPaketannahme.class);
        }
        return paketannahme;
    }


    /**
     * 获取邀请密码列表服务
     */
    public BBKPass getfindPassInfoByPage(String countPerPages, String pageNumbers, String cellId,
                                         String buildingId, String regUserId, int passType) {
        // Paging arrives here as Strings and is sent unchanged, while passType is an int converted
        // with String.valueOf.
        BBKPass pass = null;
        String requestPath = BLConstant.httpPrefix+"pass/findPassInfoByPage.htm";

        Map<String, String> parameterMap = new HashMap<String, String>();
        parameterMap.put("countPerPages",countPerPages);
        parameterMap.put("pageNumbers",pageNumbers);
        parameterMap.put("cellId",cellId);
        // buildingId is sent only when non-empty; otherwise the map holds just the other filters.
        if (!ZDevStringUtils.isEmpty(buildingId)) {
            parameterMap.put("buildingId",buildingId);
        }
        parameterMap.put("regUserId",regUserId);
        parameterMap.put("passType", String.valueOf(passType));

        parameterMap.put("accessId", "YOUR_ACCESS_ID");

        String sign = ZDevMD5Utils.getMd5("YOUR_SIGN_KEY", parameterMap);
        parameterMap.put("sign", sign);
        String response = ZDevHttpUtil.doPostByURL(requestPath, parameterMap);
        if (ZDevStringUtils.isNoEmptyAndIsJson(response)) {
            pass = ZDevBeanUtils.json2Bean(response, BBKPass.class);
        }
        return pass;
    }

    public BBKBorrowHistory getBorrowhistory(String regUserId) {
        BBKBorrowHistory borrowHistory = null;
        String requestPath = BLConstant.httpPrefix+"borrow/findBorrowRecordsByUserId.htm";

        Map<String, String> parameterMap = new HashMap<String, String>();

        // Only regUserId and accessId go into the signed POST.
        parameterMap.put("regUserId", regUserId);
        parameterMap.put("accessId", "YOUR_ACCESS_ID");

        String sign = ZDevMD5Utils.getMd5("YOUR_SIGN_KEY", parameterMap);
        parameterMap.put("sign", sign);
        String response = ZDevHttpUtil.doPostByURL(requestPath, parameterMap);
        if (ZDevStringUtils.isNoEmptyAndIsJson(response)) {
            borrowHistory = ZDevBeanUtils.json2Bean(response, BBKBorrowHistory.class);
        }
        return borrowHistory;
    }

    public BBKHoust  getfindBusinessInfoByPage(String countPerPages,
                                              int pageNumbers, String typeId) {
        BBKHoust houst = null;
        String requestPath = BLConstant.httpPrefix+"business/findBusinessInfoByPage.htm";

        Map<String, String> parameterMap = new HashMap<String, String>();
        parameterMap.put("accessId", "YOUR_ACCESS_ID");
        parameterMap.put("countPerPages", countPerPages);
        parameterMap.put("pageNumbers", String.valueOf(pageNumbers));
        parameterMap.put("typeId", typeId);
        // stateId is fixed at "1" for every call, so callers cannot request another state through
        // this method.
        parameterMap.put("stateId", "1");

        String sign = ZDevMD5Utils.getMd5("YOUR_SIGN_KEY", parameterMap);
        parameterMap.put("sign", sign);
        // Like getBorrowGoods, this listing is fetched by GET, while the other methods here POST.
        String response = ZDevHttpUtil.doGetByURL(requestPath, parameterMap);

        if (ZDevStringUtils.isNoEmptyAndIsJson(response)) {
            houst = ZDevBeanUtils.json2Bean(response, BBKHoust.class);
        }
        return houst;
    }

    public BBKPaketannahme postBorrowGoods(String goodsId, String regUserId,
                                           String starttime, String borrowType, String borrowNum) {
        BBKPaketannahme paketannahme = null;
        String requestPath = BLConstant.httpPrefix+"borrow/borrowGoods.htm";
        Map<String, String> parameterMap = new HashMap<String, String>();
        // All five borrow values are put as given, with none of the emptiness checks that postPass
        // applies.
        parameterMap.put("accessId", "YOUR_ACCESS_ID");
        parameterMap.put("goodsId", goodsId);
        parameterMap.put("regUserId", regUserId);
        parameterMap.put("starttime", starttime);
        parameterMap.put("borrowType", borrowType);
        parameterMap.put("borrowNum", borrowNum);

        String sign = ZDevMD5Utils.getMd5("YOUR_SIGN_KEY", parameterMap);
        parameterMap.put("sign", sign);
        String response = ZDevHttpUtil.doPostByURL(requestPath, parameterMap);
        Log.i("TAG", response);
        if (ZDevStringUtils.isNoEmptyAndIsJson(response)) {
            paketannahme = ZDevBeanUtils.json2Bean(response, BBKPaketannahme.class);
        }
        return paketannahme;
    }

    public BBKPaketannahme postInvite(String mobileNo, String regUserId, String numberId) {
        BBKPaketannahme paketannahme = null;
        // Posts mobileNo, regUserId and the door device numberId; none of them is checked for
        // emptiness before signing.
        String requestPath = BLConstant.httpPrefix+"regUser/createInvitationCode.htm";
        Map<String, String> parameterMap = new HashMap<String, String>();
        parameterMap.put("accessId", "YOUR_ACCESS_ID");
        parameterMap.put("numberId", numberId);// 门禁设备ID
        parameterMap.put("regUserId", regUserId);
        parameterMap.put("mobileNo", mobileNo);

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

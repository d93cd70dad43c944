/*
 * Wraps the backend's property-management HTTP endpoints, one public method per endpoint. Each
 * method returns a parsed bean, or null. Every method follows the same sequence: build a HashMap
 * of form parameters starting with the fixed accessId, compute an MD5 sign over that map with a
 * fixed key, add the sign as the last entry, send the map by GET or POST through ZDevHttpUtil to a
 * path under BLConstant.httpPrefix, and deserialize the reply with ZDevBeanUtils. The reply is
 * deserialized only when it is non-empty JSON. The class keeps no state of its own; only
 * getWuyeDepartment reads shared state, from the AppContext singleton. Each method returns only
 * after the reply string is available, so it blocks the calling thread for the length of the
 * network request.
 */
package com.belvirix.bbk.net.service;

import android.util.Log;

import com.belvirix.bbk.app.AppContext;
import com.belvirix.bbk.bean.Advertisement;
import com.belvirix.bbk.bean.BBKBillPush;
import com.belvirix.bbk.bean.BBKBillPushDetail;
import com.belvirix.bbk.bean.BBKConvenience;
import com.belvirix.bbk.bean.BBKConvenienceDetail;
import com.belvirix.bbk.bean.BBKDepartment;
import com.belvirix.bbk.bean.BBKMyHouseFamily;
import com.belvirix.bbk.bean.BBKOnlyHeader;
import com.belvirix.bbk.bean.BBKPaketannahme;
import com.belvirix.bbk.bean.BBKRepairDetial;
import com.belvirix.bbk.bean.BBKRepairList;
import com.belvirix.bbk.bean.BBKRepairType;
import com.belvirix.bbk.bean.BBKSuit;
import com.belvirix.bbk.bean.BBKSuitDetial;
import com.belvirix.bbk.bean.BBKSuitType;
import com.belvirix.bbk.bean.BBKfindLifeTypeAll;
import com.zthdev.net.util.ZDevHttpUtil;
import com.zthdev.util.ZDevBeanUtils;
import com.zthdev.util.ZDevMD5Utils;
import com.zthdev.util.ZDevStringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Has no fields, so one instance can be shared or a new one created for each call without any
 * difference in behaviour.
 */
public class BBKPropertyService {

	/**
	 * 获取物业部门
	 */
	public BBKDepartment getWuyeDepartment(){
		// Stays null when the reply is empty or not JSON, so a null return is the only failure
		// signal callers get from this method.
		BBKDepartment bbkDepartment=null;
		String url=BLConstant.httpPrefix+"params/findManagerCompanyDepartmentAll.htm";
		// The cell id comes from the application singleton instead of a parameter, so userHouse
		// must already be set before this call; if userHouse is null, reading its cellId throws a
		// NullPointerException.
		AppContext appContext=(AppContext)AppContext.getInstance();
		Map<String, String> map=new HashMap<String, String>();
		map.put("accessId", "ACCESS_ID_PLACEHOLDER");
		map.put("cellId", appContext.userHouse.cellId);

		// The sign is computed from the key and the map as it stands at this point; the sign entry
		// is put afterwards, so it never feeds its own hash, and any parameter put after this line
		// would be sent outside the signed set.
		String sign=ZDevMD5Utils.getMd5("SIGN_KEY_PLACEHOLDER",map);
		map.put("sign", sign);
		String doGetByURL = ZDevHttpUtil.doGetByURL(url, map);
		// A reply that is null, empty or not JSON skips parsing and leaves the result null; any
		// JSON reply is parsed, whatever status it carries inside.
		if(ZDevStringUtils.isNoEmptyAndIsJson(doGetByURL)){
			bbkDepartment=ZDevBeanUtils.json2Bean(doGetByURL, BBKDepartment.class);
		}
		return bbkDepartment;

	}

	/**
	 * 查找生活服务分类
	 */
	public BBKfindLifeTypeAll getFindLifeList(){
		BBKfindLifeTypeAll lifeTypeAll=null;
		String url=BLConstant.httpPrefix+"shop/findLifeTypeAll.htm";
		Map<String, String> map=new HashMap<String, String>();
		map.put("accessId", "ACCESS_ID_PLACEHOLDER");
		// Only the access id is signed here, since the request carries no other parameter.
		String sign=ZDevMD5Utils.getMd5("SIGN_KEY_PLACEHOLDER",map);
		map.put("sign", sign);
		String doGetByURL = ZDevHttpUtil.doGetByURL(url, map);
		if(ZDevStringUtils.isNoEmptyAndIsJson(doGetByURL)){
			lifeTypeAll=ZDevBeanUtils.json2Bean(doGetByURL, BBKfindLifeTypeAll.class);
		}
		return lifeTypeAll;

	}

	/**
	 * 查询广告信息列表
	 */
	public Advertisement getAdvertisementList(String cellId,String typeId){
		Advertisement advertisement=null;
		String url=BLConstant.httpPrefix+"ad/findAdInfoList.htm";
		Map<String, String> map=new HashMap<String, String>();
		map.put("accessId", "ACCESS_ID_PLACEHOLDER");
		// A null or empty cellId is left out of the map entirely rather than sent blank, so the
		// sign is then computed over one entry fewer.
		if(!ZDevStringUtils.isEmpty(cellId)){
			map.put("cellId", cellId);
		}
		// typeId is put even when null, because HashMap accepts null values; how such an entry is
		// signed and sent depends on the ZDev utilities.
		map.put("typeId", typeId);
		// timeCon is always sent with the fixed value "1", whatever the caller passes.
		map.put("timeCon", "1");
		String sign=ZDevMD5Utils.getMd5("SIGN_KEY_PLACEHOLDER",map);
		map.put("sign", sign);
		String doGetByURL = ZDevHttpUtil.doGetByURL(url, map);
		if(ZDevStringUtils.isNoEmptyAndIsJson(doGetByURL)){
			advertisement=ZDevBeanUtils.json2Bean(doGetByURL, Advertisement.class);
		}
		return advertisement;
	}

	/**
	 * 根据classType获取商店分类信息
	 */
	public BBKConvenience getConvenieceCate(String classType){
		BBKConvenience bbkconvenience=null;
		String url=BLConstant.httpPrefix+"shop/findShopTypeList.htm";
		Map<String, String> map=new HashMap<String, String>();
		map.put("accessId", "ACCESS_ID_PLACEHOLDER");
		map.put("classType", classType);
		String sign=ZDevMD5Utils.getMd5("SIGN_KEY_PLACEHOLDER",map);
		map.put("sign", sign);
		String doGetByURL = ZDevHttpUtil.doGetByURL(url, map);
		// The raw reply is written to standard output before the JSON check, so it is printed even
		// when it will not be parsed.
		System.out.println(doGetByURL);
		if(ZDevStringUtils.isNoEmptyAndIsJson(doGetByURL)){
			bbkconvenience=ZDevBeanUtils.json2Bean(doGetByURL, BBKConvenience.class);
		}
		return bbkconvenience;

	}

	/**
	 * Submits a repair request by POST and returns the server reply as a BBKPaketannahme, or null
	 * when the reply is empty or not JSON. The repair type id goes out under the key typeId, while
	 * postSuit uses suitTypeId for the same role.
	 */
	public BBKPaketannahme postRepair(String repairTypeId,String repairContent,String regUserId,String numberId){
		BBKPaketannahme bbkPaketannahme=null;
		String url=BLConstant.httpPrefix+"repair/addRepairWork.htm";
		Map<String, String> map=new HashMap<String, String>();
		map.put("accessId", "ACCESS_ID_PLACEHOLDER");
		map.put("typeId", repairTypeId);
		map.put("regUserId", regUserId);

		map.put("repairContent", repairContent);
		map.put("numberId", numberId);

		String sign=ZDevMD5Utils.getMd5("SIGN_KEY_PLACEHOLDER",map);
		map.put("sign", sign);
		// Although the variable is named doGetByURL, this is a POST; the same name holds the reply
		// of every POST call in this class.
		String doGetByURL = ZDevHttpUtil.doPostByURL(url, map);
		if(ZDevStringUtils.isNoEmptyAndIsJson(doGetByURL)){
			bbkPaketannahme=ZDevBeanUtils.json2Bean(doGetByURL, BBKPaketannahme.class);
		}
		return bbkPaketannahme;

	}

	/**
	 * 提交投诉
	 */
	public BBKPaketannahme postSuit(String suitTypeId,String suitContent,String regUserId,String numberId){
		BBKPaketannahme bbkPaketannahme=null;
		String url=BLConstant.httpPrefix+"suit/addSuitWork.htm";
		Map<String, String> map=new HashMap<String, String>();
		map.put("accessId", "ACCESS_ID_PLACEHOLDER");
		// Same four-argument layout as postRepair, but the type and text are keyed suitTypeId and
		// suitContent, and the request goes to the suit path.
		map.put("suitTypeId", suitTypeId);
		map.put("suitContent", suitContent);

		map.put("regUserId", regUserId);
		map.put("numberId", numberId);

		String sign=ZDevMD5Utils.getMd5("SIGN_KEY_PLACEHOLDER",map);
		map.put("sign", sign);
		String doGetByURL = ZDevHttpUtil.doPostByURL(url, map);
		if(ZDevStringUtils.isNoEmptyAndIsJson(doGetByURL)){
			bbkPaketannahme=ZDevBeanUtils.json2Bean(doGetByURL, BBKPaketannahme.class);
		}
		return bbkPaketannahme;

	}



	/**
	 * 报修分类信息
	 */
	public BBKRepairType getRepairType(){
		BBKRepairType repairType=null;
		String url=BLConstant.httpPrefix+"repair/findAllRepairType.htm";
		Map<String, String> map=new HashMap<String, String>();
		map.put("accessId", "ACCESS_ID_PLACEHOLDER");

		String sign=ZDevMD5Utils.getMd5("SIGN_KEY_PLACEHOLDER",map);
		map.put("sign", sign);
		// The type list is fetched by POST with only the access id, while the paged list and
		// detail lookups below use GET.
		String doGetByURL = ZDevHttpUtil.doPostByURL(url, map);
		if(ZDevStringUtils.isNoEmptyAndIsJson(doGetByURL)){
			repairType=ZDevBeanUtils.json2Bean(doGetByURL, BBKRepairType.class);
		}
		return repairType;
	}

	/**
	 * 获取报修列表
	 */
	public BBKRepairList getRepairList(int countPerPages,int pageNumbers,String regUserId,String cellId){
		BBKRepairList bbkRepairList=null;
		String url=BLConstant.httpPrefix+"repair/findRepairWorkByPage.htm";
		Map<String, String> map=new HashMap<String, String>();
		map.put("accessId", "ACCESS_ID_PLACEHOLDER");
		// The page values are turned into decimal strings, e.g. countPerPages 10 and pageNumbers 1
		// become "10" and "1"; where page numbering starts is decided by the server.
		map.put("countPerPages",countPerPages+"");
		map.put("pageNumbers",pageNumbers+"");
		// regUserId is sent under the key userId, not regUserId as in the submit methods.
		map.put("userId",regUserId);
		map.put("cellId",cellId);

		String sign=ZDevMD5Utils.getMd5("SIGN_KEY_PLACEHOLDER",map);
		map.put("sign", sign);
		String doGetByURL = ZDevHttpUtil.doGetByURL(url, map);
		if(ZDevStringUtils.isNoEmptyAndIsJson(doGetByURL)){
			bbkRepairList=ZDevBeanUtils.json2Bean(doGetByURL, BBKRepairList.class);
		}
		return bbkRepairList;
	}

	/**
	 * 获取报修详情
	 */
	public BBKRepairDetial getRepairDetial(String repairId){
		BBKRepairDetial bbkRepairDetial=null;
		String url=BLConstant.httpPrefix+"repair/findRepairWorkDetail.htm";
		Map<String, String> map=new HashMap<String, String>();
		map.put("accessId", "ACCESS_ID_PLACEHOLDER");
		// The id argument is sent under repairWorkId, the same key pingJia uses.
		map.put("repairWorkId",repairId);

		String sign=ZDevMD5Utils.getMd5("SIGN_KEY_PLACEHOLDER",map);
		map.put("sign", sign);
		String doGetByURL = ZDevHttpUtil.doGetByURL(url, map);
		if(ZDevStringUtils.isNoEmptyAndIsJson(doGetByURL)){
			bbkRepairDetial=ZDevBeanUtils.json2Bean(doGetByURL, BBKRepairDetial.class);
		}
		return bbkRepairDetial;
	}
	/**
	 * 报修评价
	 */
	public BBKPaketannahme pingJia(String usercontent,String wordId,String sorce){
		BBKPaketannahme bbkPaketannahme=null;
		String url=BLConstant.httpPrefix+"repair/modiRepairWorkOver.htm";
		Map<String, String> map=new HashMap<String, String>();
		map.put("accessId", "ACCESS_ID_PLACEHOLDER");
		// The user's text is optional: a null or empty value omits userRecontent altogether, while
		// repairWorkId and sorce are put on every call.
		if(!ZDevStringUtils.isEmpty(usercontent)){
			map.put("userRecontent", usercontent);
		}

		map.put("repairWorkId", wordId);
		map.put("sorce", sorce);

		String sign=ZDevMD5Utils.getMd5("SIGN_KEY_PLACEHOLDER",map);
		map.put("sign", sign);
		String doGetByURL = ZDevHttpUtil.doPostByURL(url, map);
		if(ZDevStringUtils.isNoEmptyAndIsJson(doGetByURL)){
			bbkPaketannahme=ZDevBeanUtils.json2Bean(doGetByURL, BBKPaketannahme.class);
		}
		return bbkPaketannahme;
	}

	/**
	 * 便民服务详情列表
	 */
	public BBKConvenienceDetail getConvenienceDetail(int count,int pageNum,String shopTypeId,double lon,double lat){
		BBKConvenienceDetail bbkConvenience=null;
		String url=BLConstant.httpPrefix+"shop/findShopInfoByPage.htm";
		Map<String, String> map=new HashMap<String, String>();
		map.put("accessId", "ACCESS_ID_PLACEHOLDER");
		// count and pageNum become strings the same way as in getRepairList; stateId is always
		// "0".
		map.put("countPerPages",count+"");
		map.put("pageNumbers",pageNum+"");
		map.put("stateId","0");
		map.put("shopTypeId",shopTypeId);
		// The string form of a double is never empty (0.0 gives "0.0"), so longitude and latitude
		// are both put on every call.
		if(!ZDevStringUtils.isEmpty(lon+"")){
			map.put("longitude", lon+"");
		}

		if(!ZDevStringUtils.isEmpty(lat+"")){
			map.put("latitude", lat+"");
		}
		String sign=ZDevMD5Utils.getMd5("SIGN_KEY_PLACEHOLDER",map);
		map.put("sign", sign);
		String doGetByURL = ZDevHttpUtil.doGetByURL(url, map);
		// Logs the raw reply under the tag TAG before checking whether it is JSON.
		Log.i("TAG", doGetByURL);
		if(ZDevStringUtils.isNoEmptyAndIsJson(doGetByURL)){
			bbkConvenience=ZDevBeanUtils.json2Bean(doGetByURL, BBKConvenienceDetail.class);
		}
		return bbkConvenience;

	}

	/**
	 * 投诉分类信息
	 */
	public BBKSuitType getsuitType(){
		BBKSuitType suitType=null;
		String url=BLConstant.httpPrefix+"suit/findAllSuitType.htm";
		Map<String, String> map=new HashMap<String, String>();
		map.put("accessId", "ACCESS_ID_PLACEHOLDER");

		String sign=ZDevMD5Utils.getMd5("SIGN_KEY_PLACEHOLDER",map);
		map.put("sign", sign);
		// Like getRepairType, this sends only the access id and uses POST.
		String doGetByURL = ZDevHttpUtil.doPostByURL(url, map);
		if(ZDevStringUtils.isNoEmptyAndIsJson(doGetByURL)){
			suitType=ZDevBeanUtils.json2Bean(doGetByURL, BBKSuitType.class);
		}
		return suitType;
	}

	/**
	 * 获取投诉列表
	 */
	public BBKSuit getSuitList(int countPerPages,int pageNumbers,String regUserId,String cellId){
		BBKSuit bbkSuit=null;
		String url=BLConstant.httpPrefix+"suit/findSuitWorkByPage.htm";
		Map<String, String> map=new HashMap<String, String>();
		map.put("accessId", "ACCESS_ID_PLACEHOLDER");
		map.put("countPerPages",countPerPages+"");
		map.put("pageNumbers",pageNumbers+"");
		// Same mapping as getRepairList: regUserId goes out as userId, and both page values as
		// decimal strings.
		map.put("userId",regUserId);
		map.put("cellId",cellId);

		String sign=ZDevMD5Utils.getMd5("SIGN_KEY_PLACEHOLDER",map);
		map.put("sign", sign);
		String doGetByURL = ZDevHttpUtil.doGetByURL(url, map);
		if(ZDevStringUtils.isNoEmptyAndIsJson(doGetByURL)){
			bbkSuit=ZDevBeanUtils.json2Bean(doGetByURL, BBKSuit.class);
		}
		return bbkSuit;
	}

	/**
	 * 获取投诉详情
	 */
	public BBKSuitDetial getSuitDetial(String suitId){
		BBKSuitDetial bbkSuitDetial=null;
		String url=BLConstant.httpPrefix+"suit/findSuitWorkDetail.htm";
		Map<String, String> map=new HashMap<String, String>();
		map.put("accessId", "ACCESS_ID_PLACEHOLDER");
		// The id argument is sent under suitWorkId, the same key tousuPingjia uses.
		map.put("suitWorkId",suitId);

		String sign=ZDevMD5Utils.getMd5("SIGN_KEY_PLACEHOLDER",map);
		map.put("sign", sign);
		String doGetByURL = ZDevHttpUtil.doGetByURL(url, map);
		if(ZDevStringUtils.isNoEmptyAndIsJson(doGetByURL)){
			bbkSuitDetial=ZDevBeanUtils.json2Bean(doGetByURL, BBKSuitDetial.class);
		}
		return bbkSuitDetial;
	}

	/**
	 * 投诉评价
	 */
	public BBKPaketannahme tousuPingjia(String usercontent,String wordId,String sorce){
		BBKPaketannahme bbkPaketannahme=null;
		String url=BLConstant.httpPrefix+"suit/modiSuitWorkOver.htm";
		Map<String, String> map=new HashMap<String, String>();
		map.put("accessId", "ACCESS_ID_PLACEHOLDER");
		// Same optional-text rule as pingJia, but the work id goes out as suitWorkId and the
		// request goes to the suit path.
		if(!ZDevStringUtils.isEmpty(usercontent)){
			map.put("userRecontent", usercontent);
		}

		map.put("suitWorkId", wordId);
		map.put("sorce", sorce);

		String sign=ZDevMD5Utils.getMd5("SIGN_KEY_PLACEHOLDER",map);
		map.put("sign", sign);
		String doGetByURL = ZDevHttpUtil.doPostByURL(url, map);
		if(ZDevStringUtils.isNoEmptyAndIsJson(doGetByURL)){
			bbkPaketannahme=ZDevBeanUtils.json2Bean(doGetByURL, BBKPaketannahme.class);
		}
		return bbkPaketannahme;
	}

	/**
	 * 获取账单列表
	 */
	public BBKBillPush getBillPushList(int countPerPage,int pageNumbers,String regUserName,String cellName,String numberName){
		BBKBillPush bbkBillPush=null;
		String url=BLConstant.httpPrefix+"payment/findPaymentByGroup.htm";
		Map<String, String> map=new HashMap<String, String>();
		map.put("accessId", "ACCESS_ID_PLACEHOLDER");
		// The paging values become strings; the value passed as cellName is sent under the key
		// buildName.
		map.put("countPerPages",countPerPage+"");
		map.put("pageNumbers",pageNumbers+"");
		map.put("regUserName",regUserName);
		map.put("buildName",cellName);
		map.put("numberName",numberName);

		String sign=ZDevMD5Utils.getMd5("SIGN_KEY_PLACEHOLDER",map);
		map.put("sign", sign);
		String doGetByURL = ZDevHttpUtil.doPostByURL(url, map);
		if(ZDevStringUtils.isNoEmptyAndIsJson(doGetByURL)){
			bbkBillPush=ZDevBeanUtils.json2Bean(doGetByURL, BBKBillPush.class);
		}
		return bbkBillPush;
	}

	/**
	 * 获取账单详情列表
	 */
	public BBKBillPushDetail getBillPushListDetail(String month,String regUserName,String cellName,String numberName){
		BBKBillPushDetail bbkBillPush=null;
		String url=BLConstant.httpPrefix+"payment/findPaymentListByMonth.htm";
		Map<String, String> map=new HashMap<String, String>();
		map.put("accessId", "ACCESS_ID_PLACEHOLDER");
		// month is sent unchanged, so its format must match what the server expects; cellName
		// again maps to buildName.
		map.put("month",month);
		map.put("regUserName",regUserName);
		map.put("buildName",cellName);
		map.put("numberName",numberName);
		String sign=ZDevMD5Utils.getMd5("SIGN_KEY_PLACEHOLDER",map);
		map.put("sign", sign);
		String doGetByURL = ZDevHttpUtil.doPostByURL(url, map);
		if(ZDevStringUtils.isNoEmptyAndIsJson(doGetByURL)){
			bbkBillPush=ZDevBeanUtils.json2Bean(doGetByURL, BBKBillPushDetail.class);
		}
		return bbkBillPush;
	}
	/**
	 * 签到
	 */
	public BBKPaketannahme qiandao(String regUserId){
		BBKPaketannahme bbkPaketannahme=null;
		String url=BLConstant.httpPrefix+"integral/signin.htm";
		Map<String, String> map=new HashMap<String, String>();
		map.put("accessId", "ACCESS_ID_PLACEHOLDER");
		// The sign-in carries only the user id, keyed userId.
		map.put("userId", regUserId);

		String sign=ZDevMD5Utils.getMd5("SIGN_KEY_PLACEHOLDER",map);
		map.put("sign", sign);
		String doGetByURL = ZDevHttpUtil.doPostByURL(url, map);
		if(ZDevStringUtils.isNoEmptyAndIsJson(doGetByURL)){
			bbkPaketannahme=ZDevBeanUtils.json2Bean(doGetByURL, BBKPaketannahme.class);
			// The reply is printed only after it has passed the JSON check, unlike
			// getConvenieceCate, which prints it first.
			System.out.println(doGetByURL.toString());
		}
		return bbkPaketannahme;
	}

	/**
	 * 获取我的家庭列表
	 */
	public BBKMyHouseFamily getMyhouseFamily(String numberId){
		BBKMyHouseFamily bbkMyHouseFamily=null;
		String url=BLConstant.httpPrefix+"regUser/findUserHouseList.htm";
		Map<String, String> map=new HashMap<String, String>();
		map.put("accessId", "ACCESS_ID_PLACEHOLDER");
		map.put("numberId", numberId);
		String sign=ZDevMD5Utils.getMd5("SIGN_KEY_PLACEHOLDER",map);
		map.put("sign", sign);
		String doGetByURL = ZDevHttpUtil.doPostByURL(url, map);
		// The reply is logged under TAG before the JSON check.
		Log.i("TAG", doGetByURL);
		if(ZDevStringUtils.isNoEmptyAndIsJson(doGetByURL)){
			bbkMyHouseFamily=ZDevBeanUtils.json2Bean(doGetByURL, BBKMyHouseFamily.class);
		}
		return bbkMyHouseFamily;
	}

	/**
	 * 修改我的信息
	 */
	public BBKOnlyHeader modifyMyinfo(String regUserId,String nickeName,String newPassword,String oldPassword){
		BBKOnlyHeader bbkOnlyHeader=null;
		String url=BLConstant.httpPrefix+"regUser/modiUserInfo.htm";
		Map<String, String> map=new HashMap<String, String>();
		map.put("accessId", "ACCESS_ID_PLACEHOLDER");
		map.put("regUserId", regUserId);
		// Each password field is put only when non-empty, so with both empty the request carries
		// just accessId, regUserId, nickName and sign; nickName is put on every call, even when
		// null.
		if(!ZDevStringUtils.isEmpty(newPassword)){
			map.put("password", newPassword);
		}

		if(!ZDevStringUtils.isEmpty(oldPassword)){
			map.put("oldPassword", oldPassword);
		}
		map.put("nickName", nickeName);

		String sign=ZDevMD5Utils.getMd5("SIGN_KEY_PLACEHOLDER",map);
		map.put("sign", sign);
		String doGetByURL = ZDevHttpUtil.doPostByURL(url, map);
		if(ZDevStringUtils.isNoEmptyAndIsJson(doGetByURL)){
			bbkOnlyHeader=ZDevBeanUtils.json2Bean(doGetByURL, BBKOnlyHeader.class);
		}
		return bbkOnlyHeader;
	}

	/**
	 * 删除用户
	 */
	public BBKPaketannahme deleteUser(String numberId,String regUserId){
		BBKPaketannahme bbkPaketannahme=null;
		String url=BLConstant.httpPrefix+"regUser/delUserHouseList.htm";
		Map<String, String> map=new HashMap<String, String>();
		map.put("accessId", "ACCESS_ID_PLACEHOLDER");
		// The arguments arrive as numberId then regUserId, the reverse of bindOtherHouse, so
		// callers must follow each signature; the map itself ignores the order of puts.
		map.put("regUserId", regUserId);
		map.put("numberId", numberId);

		String sign=ZDevMD5Utils.getMd5("SIGN_KEY_PLACEHOLDER",map);
		map.put("sign", sign);
		String doGetByURL = ZDevHttpUtil.doPostByURL(url, map);
		if(ZDevStringUtils.isNoEmptyAndIsJson(doGetByURL)){
			bbkPaketannahme=ZDevBeanUtils.json2Bean(doGetByURL, BBKPaketannahme.class);
		}
		return bbkPaketannahme;
	}

	/**
	 * 绑定其他房屋
	 */
	public BBKPaketannahme bindOtherHouse(String regUserId,String userTypeId,String numberId){
		BBKPaketannahme bbkPaketannahme=null;
		String url=BLConstant.httpPrefix+"regUser/bindOtherHouse.htm";
		Map<String, String> map=new HashMap<String, String>();
		map.put("accessId", "ACCESS_ID_PLACEHOLDER");
		map.put("regUserId", regUserId);
		map.put("numberId", numberId);
		// userTypeId is passed through unchecked, alongside the same regUserId and numberId keys
		// that deleteUser sends.
		map.put("userTypeId", userTypeId);
		String sign=ZDevMD5Utils.getMd5("SIGN_KEY_PLACEHOLDER",map);
		map.put("sign", sign);
		String doGetByURL = ZDevHttpUtil.doPostByURL(url, map);
		// As in every method here, a non-JSON or empty reply returns null rather than throwing.
		if(ZDevStringUtils.isNoEmptyAndIsJson(doGetByURL)){
			bbkPaketannahme=ZDevBeanUtils.json2Bean(doGetByURL, BBKPaketannahme.class);
		}
		return bbkPaketannahme;

	}


}

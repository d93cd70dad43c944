/*
 * Wraps the topic (friend circle) endpoints: paged topic lists, adding and removing a like,
 * posting a reply, deleting a topic, listing topic types and creating a topic. Every method
 * follows the same steps. It puts the request fields and accessId into a fresh map, computes the
 * MD5 sign over that map with the access key and adds it as sign. It then sends the map and parses
 * the reply into a bean only when the reply is non-empty JSON, otherwise returning null. The list
 * and like calls use GET; reply, delete, type listing and topic creation use POST. No state is
 * kept between calls.
 */
package com.belvirix.bbk.net.service;

import android.util.Log;

import com.belvirix.bbk.bean.BBKFriends;
import com.belvirix.bbk.bean.BBKPaketannahme;
import com.belvirix.bbk.bean.BBKTopicType;
import com.zthdev.net.util.ZDevHttpUtil;
import com.zthdev.util.ZDevBeanUtils;
import com.zthdev.util.ZDevMD5Utils;
import com.zthdev.util.ZDevStringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 朋友圈信息服务
 * 
 */
public class BBKFriendsService {
	/**
	 * Lists the topics of one cell with stateId fixed at "0". The ints become decimal strings: for
	 * example, page 2 with 10 per page sends pageNumbers="2" and countPerPages="10".
	 */
	public BBKFriends getFriendsInfo(int countPerPages,
			int pageNumbers,String cellId) {
		BBKFriends bbk = null;
		String requestPath = BLConstant.httpPrefix+"topic/findTopicInfoByPage.htm";
		Map<String,String> paramsMap = new HashMap<String, String>();
		paramsMap.put("countPerPages",countPerPages+"");
		paramsMap.put("pageNumbers",pageNumbers+"");
		paramsMap.put("cellId", cellId);
		paramsMap.put("stateId", "0");
		paramsMap.put("accessId","YOUR_ACCESS_ID");
		// The sign is computed before it is put into the map, so it covers every other field but
		// not itself. A field added after this line would be sent unsigned.
		String key = ZDevMD5Utils.getMd5("YOUR_ACCESS_KEY", paramsMap);
		paramsMap.put("sign", key);
		String json = ZDevHttpUtil.doGetByURL(requestPath, paramsMap);	
		Log.i("TAG", json);
		if (ZDevStringUtils.isNoEmptyAndIsJson(json)) {
			bbk = ZDevBeanUtils.json2Bean(json, BBKFriends.class);
		}
		return bbk;
	}
	/**
	 * Same as getFriendsInfo, but it calls the ForApp endpoint, adds userId and does not log the
	 * reply.
	 */
	public BBKFriends getFriendsInfoList(int countPerPages,
			int pageNumbers,String cellId,String userId) {
		BBKFriends bbk = null;
		String requestPath = BLConstant.httpPrefix+"topic/findTopicInfoByPageForApp.htm";
		Map<String,String> paramsMap = new HashMap<String, String>();
		paramsMap.put("countPerPages",countPerPages+"");
		paramsMap.put("pageNumbers",pageNumbers+"");
		paramsMap.put("cellId", cellId);
		paramsMap.put("userId", userId);
		paramsMap.put("stateId", "0");
		paramsMap.put("accessId","YOUR_ACCESS_ID");
		String key = ZDevMD5Utils.getMd5("YOUR_ACCESS_KEY", paramsMap);
		paramsMap.put("sign", key);
		String json = ZDevHttpUtil.doGetByURL(requestPath, paramsMap);	
		if (ZDevStringUtils.isNoEmptyAndIsJson(json)) {
			bbk = ZDevBeanUtils.json2Bean(json, BBKFriends.class);
		}
		return bbk;
	}
	/**
	 * 根据用户id和单元id获取朋友圈列表
	 */
	public BBKFriends getFriendsInfoList(int countPerPages,
			int pageNumbers,String cellId,String userId,String sort){
		// Unlike the four-argument overload, this one sends a sort field and no stateId, so the
		// signed field set differs between the two.
		BBKFriends bbk = null;
		String requestPath = BLConstant.httpPrefix+"topic/findTopicInfoByPageForApp.htm";
		Map<String,String> paramsMap = new HashMap<String, String>();
		paramsMap.put("countPerPages",countPerPages+"");
		paramsMap.put("pageNumbers",pageNumbers+"");
		paramsMap.put("cellId", cellId);
		paramsMap.put("sort", sort);
		paramsMap.put("userId",userId);
		paramsMap.put("accessId","YOUR_ACCESS_ID");
		String key = ZDevMD5Utils.getMd5("YOUR_ACCESS_KEY", paramsMap);
		paramsMap.put("sign", key);
		String json = ZDevHttpUtil.doGetByURL(requestPath, paramsMap);	
		Log.i("TAG", json);
		if (ZDevStringUtils.isNoEmptyAndIsJson(json)) {
			bbk = ZDevBeanUtils.json2Bean(json, BBKFriends.class);
		}
		return bbk;
	}
	/**
	 * 点赞功能的实现
	 */
	public BBKPaketannahme praiseFriendsInfo(String topicId,String userId){
		// Adds a like by userId to topicId using GET. The reply is parsed into BBKPaketannahme,
		// the same bean the other write calls here return.
		BBKPaketannahme bbk = null;
		String requestPath = BLConstant.httpPrefix+"topic/addTopicHeart.htm";
		Map<String,String> paramsMap = new HashMap<String, String>();
		paramsMap.put("topicId",topicId);
		paramsMap.put("userId",userId);
		paramsMap.put("accessId","YOUR_ACCESS_ID");
		String key = ZDevMD5Utils.getMd5("YOUR_ACCESS_KEY", paramsMap);
		paramsMap.put("sign", key);
		String json = ZDevHttpUtil.doGetByURL(requestPath, paramsMap);	
		Log.i("TAG", json);
		if (ZDevStringUtils.isNoEmptyAndIsJson(json)) {
			bbk = ZDevBeanUtils.json2Bean(json, BBKPaketannahme.class);
		}
		return bbk;
	}
	/**
	 * 取消赞功能
	 */
	public BBKPaketannahme cancelPraiseFriendsInfo(String topicId,String userId){
		BBKPaketannahme bbk = null;
		// Mirrors praiseFriendsInfo on the delTopicHeart endpoint, with the same two fields and
		// the same GET request.
		String requestPath = BLConstant.httpPrefix+"topic/delTopicHeart.htm";
		Map<String,String> paramsMap = new HashMap<String, String>();
		paramsMap.put("topicId",topicId);
		paramsMap.put("userId",userId);
		paramsMap.put("accessId","YOUR_ACCESS_ID");
		String key = ZDevMD5Utils.getMd5("YOUR_ACCESS_KEY", paramsMap);
		paramsMap.put("sign", key);
		String json = ZDevHttpUtil.doGetByURL(requestPath, paramsMap);	
		Log.i("TAG", json);
		if (ZDevStringUtils.isNoEmptyAndIsJson(json)) {
			bbk = ZDevBeanUtils.json2Bean(json, BBKPaketannahme.class);
		}
		return bbk;
	}
	/**
	 * 添加留言功能接口
	 * topicId:话题id 
	 * regUserId：留言用户id
	 * replyContent：留言内容
	 */
	public BBKPaketannahme addTopicReply(String topicId,String userId,String replyContent){
		BBKPaketannahme bbk = null;
		String requestPath = BLConstant.httpPrefix+"topic/addTopicReply.htm";
		Map<String,String> paramsMap = new HashMap<String, String>();
		paramsMap.put("topicId",topicId);
		// The userId argument is sent under the name regUserId, not userId, so the signed map uses
		// that key.
		paramsMap.put("regUserId",userId);
		paramsMap.put("replyContent",replyContent);
		paramsMap.put("accessId","YOUR_ACCESS_ID");
		String key = ZDevMD5Utils.getMd5("YOUR_ACCESS_KEY", paramsMap);
		paramsMap.put("sign", key);
		// This call uses POST, unlike the list and like calls above, which use GET.
		String json = ZDevHttpUtil.doPostByURL(requestPath, paramsMap);	
		Log.i("TAG", json);
		if (ZDevStringUtils.isNoEmptyAndIsJson(json)) {
			bbk = ZDevBeanUtils.json2Bean(json, BBKPaketannahme.class);
		}
		return bbk;
	}
	
	/**
	 * 删除话题接口
	 * topicId:话题id 
	 */
	public BBKPaketannahme delTopicInfo(String topicId){
		// Signs only topicId and accessId and sends them with POST.
		BBKPaketannahme bbk = null;
		String requestPath = BLConstant.httpPrefix+"topic/delTopicInfo.htm";
		Map<String,String> paramsMap = new HashMap<String, String>();
		paramsMap.put("topicId",topicId);
		paramsMap.put("accessId","YOUR_ACCESS_ID");
		String key = ZDevMD5Utils.getMd5("YOUR_ACCESS_KEY", paramsMap);
		paramsMap.put("sign", key);
		String json = ZDevHttpUtil.doPostByURL(requestPath, paramsMap);	
		Log.i("TAG", json);
		if (ZDevStringUtils.isNoEmptyAndIsJson(json)) {
			bbk = ZDevBeanUtils.json2Bean(json, BBKPaketannahme.class);
		}
		return bbk;
	}
	
	
	/**
	 * Takes no arguments, so accessId is the only field that is signed and sent. The reply is
	 * parsed into BBKTopicType.
	 */
	public BBKTopicType findAllTopicType(){//添加话题的类型接口
		BBKTopicType bbk = null;
		String requestPath = BLConstant.httpPrefix+"topic/findAllTopicType.htm";
		Map<String,String> paramsMap = new HashMap<String, String>();
		paramsMap.put("accessId","YOUR_ACCESS_ID");
		String key = ZDevMD5Utils.getMd5("YOUR_ACCESS_KEY", paramsMap);
		paramsMap.put("sign", key);
		String json = ZDevHttpUtil.doPostByURL(requestPath, paramsMap);	
		Log.i("TAG", json);
		if (ZDevStringUtils.isNoEmptyAndIsJson(json)) {
			bbk = ZDevBeanUtils.json2Bean(json, BBKTopicType.class);
		}
		return bbk;
	}
	
	
	/**
	 * Creates a topic in cellId by userId under typeId. accessId is put first here, but every
	 * field is in the map before getMd5 runs, so all of them are signed. The raw reply is printed
	 * to standard output rather than through Log.
	 */
	public BBKPaketannahme addTopicInfo(String typeId,String content,String userId,String cellId){	
		
		BBKPaketannahme bbk = null;
		String requestPath =BLConstant.httpPrefix+"topic/addTopicInfo.htm";
		Map<String,String> paramsMap = new HashMap<String, String>();	
		paramsMap.put("accessId","YOUR_ACCESS_ID");	
		paramsMap.put("typeId", typeId);
		paramsMap.put("content", content);
		paramsMap.put("userId",userId);
		paramsMap.put("cellId", cellId);
		String key = ZDevMD5Utils.getMd5("YOUR_ACCESS_KEY", paramsMap);
		paramsMap.put("sign", key);
		String json = ZDevHttpUtil.doPostByURL(requestPath, paramsMap);	
		System.out.println("theiii:"+ json);
		if (ZDevStringUtils.isNoEmptyAndIsJson(json)) {
			bbk = ZDevBeanUtils.json2Bean(json, BBKPaketannahme.class);
		}
		return bbk;
	}
}

/*
 * Single report detail response: a header plus one Data record with requester, location, type,
 * content, images and state. It holds one SuitReply object and a list of scored results.
 */
package com.belvirix.bbk.bean;

import java.util.List;

public class BBKSuitDetial {//报事详情使用的javabean

	public BBKHeader header;

	public Data data;

	public class Data {

		public String suitWorkId;

		public String regUserId;

		public String regUserName;

		public String mobileNo;

		public String cellName;

		public String buildingName;

		public String numberName;

		public String suitTypeId;

		public String suitTypeName;

		public String suitContent;

		public List<ImgList> imgList;

		public String starttime;

		public String starttimeStamp;

		public String suitStateId;

		public String suitStateName;

		public String userRecontent;

		public String accessId;

		public String numberId;
		
	    public SuitReply suitReply;
	    
	    public List<RepairResult> suitResult;
	    
	    
	}
	/**
	 * Shares the name of BBKRepairDetial's RepairResult, but this nested class is separate and
	 * also carries suitWorkId.
	 */
	public class RepairResult {
		public String dimensionId;
		public String dimensionName;
		public String score;
		public String suitWorkId;
	}
	public class ImgList {

		public String suitWorkId;

		public String imgId;

		public String imgUrl;

		public String imgUrlFull;
	}
	/**
	 * A single reply object, not a list, linked to the report by suitWorkId.
	 */
	public class SuitReply {//报事回复对象

		public String replyContent;

		public String replyTime;

		public String replyTimeStamp;

		public String userName;

		public String userId;

		public String suitWorkId;

	}
}

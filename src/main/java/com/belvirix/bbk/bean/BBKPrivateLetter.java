/*
 * Paged message-list response: a header plus Data with string paging counters and a list of
 * entries. Each entry holds author, community, building, unit and number, content, images, state,
 * counts, replies, and send-time fields.
 */
package com.belvirix.bbk.bean;

import java.io.Serializable;
import java.util.List;

public class BBKPrivateLetter {//咨询详情使用的javabean

	public BBKHeader header;

	public Data data;

	public class Data {

		public String pageSize;

		public String totalPage;

		public String totalRecord;

		public String curPageNO;

		public List<ResultsList> resultsList;
	}

	public class ResultsList {

		public String topicId;

		public String typeId;

		public String typeName;

		public String regUserId;

		public String regUserName;

		public String nickName;

		public String mobile;

		public String photo;

		public String photoFull;

		public String cellId;

		public String cellName;

		public String buildingName;

		public String numberName;

		public String unitName;

		public String content;

		public List<ImgList> imgList;

		public String starttime;

		public String starttimeStamp;

		public String stateId;

		public String stateName;

		public String replyCount;

		public String heartCount;

		public String isHeart;

		public List<ReplyList> replyList;

		public String ruserName;

		/**
		 * sendTimeStr and sendTime are separate strings, in the same way starttime and
		 * starttimeStamp are.
		 */
		public String sendTimeStr;

		public String sendTime;

		/**
		 * Getters and setters exist only for ruserName and mobile; every other field is read and
		 * written directly.
		 */
		public String getRuserName() {
			return ruserName;
		}

		public void setRuserName(String ruserName) {
			this.ruserName = ruserName;
		}

		public String getMobile() {
			return mobile;
		}

		public void setMobile(String mobile) {
			this.mobile = mobile;
		}

	}

	public class ImgList implements Serializable{

		private static final long serialVersionUID = 1L;

		public String imgId;

		public String topicId;

		public String imgUrl;

		public String imgUrlFull;
	}

	/**
	 * Each reply carries its own author, state and time, linked back by topicId.
	 */
	public class ReplyList {

		public String replyId;

		public String topicId;

		public String regUserId;

		public String regUserName;

		public String nickName;

		public String stateId;

		public String stateName;

		public String replyContent;

		public String replyTime;

	}
}

/*
 * Paged topic-list response: a header plus Data with string paging counters and a list of topics.
 * Each topic holds author, community, content, images, state, reply and like counts, a per-user
 * like flag and its replies.
 */
package com.belvirix.bbk.bean;

import java.io.Serializable;
import java.util.List;

/*
 * ClassName BBKFriends
 * Params 点赞列表使用的javabean
 */
public class BBKFriends {//点赞列表使用的javabean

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

		public String mobile;

		public String nickName;

		public String photo;

		public String photoFull;

		public String cellId;

		public String cellName;

		public String content;

		/**
		 * Images and replies are nested lists inside each topic rather than separate responses.
		 */
		public List<ImgList> imgList;

		public String starttime;

		/**
		 * starttimeStamp is kept beside the formatted starttime as a separate string.
		 */
		public String starttimeStamp;

		public String stateId;

		public String stateName;

		public String replyCount;

		public String heartCount;

		public String isHeart;

		public List<ReplyList> replyList;

		public String regUserName;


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

/*
 * Response with a header and a Data list of participants, each with nickname, user id and name,
 * and photo URL.
 */
package com.belvirix.bbk.bean;

import java.util.List;

public class Participation {//参与活动使用的JavaBean

	public BBKHeader header;

	public Data data;

	// 内部类
	public class Data {

		public List<ResultsList> resultsList;
	}

	public class ResultsList {

		public String nickName;

		public String regUserId;

		public String regUserName;

		public String photoFull;

	}
}

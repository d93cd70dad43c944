/*
 * Paged notice-list response: a header plus Data with string paging counters and entries with
 * community, author, title, content, phone and start time.
 */
package com.belvirix.bbk.bean;

import java.util.List;

public class Neighborhood {//物业公告使用的javabean

	public BBKHeader header;

	public Data data;

	public class Data {

		public String pageSize;

		public String totalPage;

		public String totalRecord;

		public String curPageNO;

		public List<InfoResults> resultsList;
	}

	public class InfoResults {

		public String pushId;

		public String cellId;

		public String cellName;

		public String userId;

		public String userName;

		/**
		 * starttime is a long here, unlike the string times in the other beans.
		 */
		public long starttime;

		public String title;

		public String content;

		public String phone;
	}
}

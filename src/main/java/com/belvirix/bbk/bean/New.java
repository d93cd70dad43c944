/*
 * Paged news-list response: a header plus Data with string paging counters and news entries with
 * title, desc and description, author, image and full image, type, time and access id.
 */
package com.belvirix.bbk.bean;

import java.util.List;

/**
 * @ClassName: New
 * @Function: (APP首页)
 */
public class New {

	public BBKHeader header;

	public Data data;

	public class Data {

		public String totalRecord;

		public String pageSize;

		public String totalPage;

		public String curPageNO;

		public List<ResultsList> resultsList;
	}

	public class ResultsList {

		public String newsId;

		public String title;

		/**
		 * desc and description are separate fields, and both are filled from the JSON
		 * independently.
		 */
		public String desc;
		public String userName;

		public String img;

		public String typeId;

		public String typeName;

		public String starttimeStamp;

		public String description;

		public String imgFull;

		public String accessId;

		public String userId;

		public String starttime;

	}
}

/*
 * Response with a header and a Data block that holds only a list of news entries with title, desc,
 * author, timestamp and full image, with no paging fields.
 */
package com.belvirix.bbk.bean;

import java.util.List;

/**
 * @ClassName: NewInformation
 * @Function: (APP首页轮播)

 */
public class NewInformation {

	public BBKHeader header;

	public Data data;
	public class Data {
		
		public List<ResultsList> resultsList;
		
	}

	public class ResultsList {

		public String newsId;

		public String title;

		public String desc;

		public String userId;

		public String userName;

		public String starttimeStamp;

		public String imgFull;

	}
}

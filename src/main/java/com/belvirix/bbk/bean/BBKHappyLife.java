/*
 * Holds a header and one page of publications; paging counts are strings, while each item's
 * starttime is a numeric long.
 */
package com.belvirix.bbk.bean;

import java.util.List;

/**
 * @ClassName: BBKHappyLife
 * @Function: (悦生活)
 */
public class BBKHappyLife {

	public BBKHeader header;

	public Data data;

	public class Data {

		public String pageSize;

		public String totalPage;

		public String totalRecord;

		public String curPageNO;

		public List<HappyLife> resultsList;
	}

	// starttime 为毫秒
	public class HappyLife {
		public String publicationId;
		public String publicationTitle;
		public String synopsis;
		public String titleImgFull;
		public long starttime;
	}
}

/*
 * Paged image-item response: a header plus Data with string paging counters and entries of
 * content, full image URL, timestamp, and estate id and name.
 */
package com.belvirix.bbk.bean;

import java.util.List;

public class NewInfor {//首頁使用的图片显示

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

		public String content;

		public String imgUrlFull;

		public String starttimeStamp;

		public String estateId;

		public String estateName;
	}
}

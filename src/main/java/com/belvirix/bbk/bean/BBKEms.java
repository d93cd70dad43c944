/*
 * Holds a header and one page of parcel records; paging counts such as totalPage arrive as
 * strings, so callers parse them before comparing.
 */
package com.belvirix.bbk.bean;

import java.util.List;

/**
 * @ClassName: BBKEms
 * @Function: (我的快递)
 */
public class BBKEms {

	public BBKHeader header;

	public Data data;

	public class Data {

		public String pageSize;

		public String totalPage;

		public String totalRecord;

		public String curPageNO;

		public List<ResultsList> resultsList;
	}

	// starttimeStamp 为秒，starttime 为毫秒
	public class ResultsList {
		public String expressId;
		public String starttimeStamp;
		public long starttime;
	}
}

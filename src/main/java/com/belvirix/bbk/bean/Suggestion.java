/*
 * Paged response with a header, string paging counters and a list of entries that each hold only
 * content.
 */
package com.belvirix.bbk.bean;

import java.util.List;

public class Suggestion {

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

	}
}

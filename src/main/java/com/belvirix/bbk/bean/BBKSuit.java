/*
 * Holds a header and one page of consultation records, each carrying its type name, content, and
 * state id and name; paging counts are strings.
 */
package com.belvirix.bbk.bean;

import java.util.List;

/**
 * @ClassName: BBKSuit
 * @Function: (咨询列表)
 */
public class BBKSuit {

	public BBKHeader header;

	public Data data;

	public class Data {

		public String pageSize;

		public String totalPage;

		public String totalRecord;

		public String curPageNO;

		public List<ResultsList> resultsList;
	}

	// starttime 为毫秒
	public class ResultsList {
		public String suitWorkId;
		public String suitTypeName;
		public String suitContent;
		public String suitStateId;
		public String suitStateName;
		public long starttime;
	}
}

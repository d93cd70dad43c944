/*
 * Holds a header and one page of repair orders, each with id, content, state sort key and state
 * name; paging counts are strings.
 */
package com.belvirix.bbk.bean;

import java.util.List;

/**
 * @ClassName: BBKRepairList
 * @Function: (报修单列表)
 */
public class BBKRepairList {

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
		public String repairWorkId;
		public String repairContent;
		public String stateSort;
		public String stateName;
		public long starttime;
	}
}

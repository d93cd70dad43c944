/*
 * Holds a header and one page of monthly bills; amounts and state ids are strings, so compare
 * stateId with equals, not ==.
 */
package com.belvirix.bbk.bean;

import java.util.List;

/**
 * @ClassName: BillList
 * @Function: (缴费账单，按月)
 */
public class BillList {

	public BBKHeader header;

	public Data data;

	public class Data {

		public String pageSize;

		public String totalPage;

		public String totalRecord;

		public String curPageNO;

		public List<ResultsList> resultsList;
	}

	// stateId 为 "1" 表示已缴
	public class ResultsList {
		public String month;
		public String billName;
		public String totalMoney;
		public String stateId;
	}
}

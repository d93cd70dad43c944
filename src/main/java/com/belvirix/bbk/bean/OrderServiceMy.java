/*
 * Holds a header and one page of bookings; unlike BillList and OrderList, stateId here is an int,
 * while starttimeStamp stays a string.
 */
package com.belvirix.bbk.bean;

import java.util.List;

/**
 * @ClassName: OrderServiceMy
 * @Function: (我的预约)
 */
public class OrderServiceMy {

	public BBKHeader header;

	public Data data;

	public class Data {

		public String pageSize;

		public String totalPage;

		public String totalRecord;

		public String curPageNO;

		public List<Result> resultsList;
	}

	// stateId 为 1 表示已查阅
	public class Result {
		public int stateId;
		public String content;
		public String starttimeStamp;
	}
}

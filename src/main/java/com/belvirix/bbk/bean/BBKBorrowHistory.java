/*
 * Response model for borrow records: a header and a list of entries, each holding goods id, name,
 * count, start time and state name as strings.
 */
package com.belvirix.bbk.bean;

import java.util.List;

/**
 * @ClassName: BBKBorrowHistory
 * @Function: (借用记录)
 */
public class BBKBorrowHistory {

	public BBKHeader header;

	public List<Data> data;

	public class Data {
		public String goodsId;
		public String goodsName;
		public String borrowNum;
		public String starttime;
		public String stateName;
	}
}

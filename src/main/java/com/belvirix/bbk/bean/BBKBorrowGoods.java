/*
 * Response model for borrowable goods: a header plus one page of results, with paging counts
 * stored as strings and, per item, an id, a name and an integer stock.
 */
package com.belvirix.bbk.bean;

import java.util.List;

/**
 * @ClassName: BBKBorrowGoods
 * @Function: (可借物品)
 */
public class BBKBorrowGoods {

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
		public String goodsId;
		public String goodsName;
		public int stock;
	}
}

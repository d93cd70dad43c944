/*
 * Paged house-listing response: a header plus Data with string paging counters and listings giving
 * building, number, price with unit, area, publisher contact, image URL and photoUrlFull.
 */
package com.belvirix.bbk.bean;

import java.util.List;

public class BBKHoust {

	public BBKHeader header;

	public Data data;

	// 内部类 Data 数据类
	public class Data {

		public String pageSize;

		public String totalPage;

		public String totalRecord;

		public String curPageNO;

		public List<ResultsList> resultsList;
	}

	public class ResultsList {

		public String businessId;

		public String typeName;

		public String priceUnitName;

		public String priceUnit;

		public String stateName;

		public String buildingName;

		public String numberName;

		public String starttime;

		public String content;

		public String title;

		public String area;

		public String price;

		public String infoFromName;

		public String imgUrlFull;

		public String userName;

		public String cellName;

		public String phone;
		public String photoUrlFull;//头像地址
	}

}

/*
 * Paged second-hand listing response: a header plus Data with string paging counters and entries
 * with location, title, type, content, price and unit, images, phone and info_from.
 */
package com.belvirix.bbk.bean;

import java.util.List;

public class Secondhand {//二手市场使用JavaBean

	public BBKHeader header;

	// Data 实体类
	public Data data;// 数据字段

	public class Data {

		public String pageSize;

		public String totalPage;

		public String totalRecord;

		public String curPageNO;

		public List<ResultsList> resultsList;
	}

	// ResultsList 实体类
	public class ResultsList {

		public String businessId;

		public String cellName;

		public String buildingName;

		public String numberName;

		public String starttime;

		public String title;

		public String typeName;

		public String content;

		public String price;

		public String priceUnitName;

		public String imgUrlFull;

		public String phone;

		/**
		 * info_from keeps the underscore spelling, unlike infoFromName in ADHoust and BBKHoust.
		 */
		public String info_from;

		public String priceUnit;//  单位编码，s表示平方米，t表示吨 ，直接拼接在价格后面即可 

		public String photoUrlFull;//头像地址
	}

}

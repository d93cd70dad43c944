/*
 * Paged shop-list response: a header plus Data with string paging counters and a list of shops
 * with type, coordinates, address, phone, image, like count and distance.
 */
package com.belvirix.bbk.bean;

import java.util.List;

/**
 * @ClassName: BBKConvenienceDetail
 */
public class BBKConvenienceDetail {

	/** header 数据请求头 */
	public BBKHeader header;

	/** data 数据实体 */
	public Data data;

	public class Data {

		public String pageSize;

		public String totalPage;

		public String totalRecord;

		public String curPageNO;

		public List<ResultsList> resultsList;
	}

	public class ResultsList {

		public String shopId;

		public String shopName;

		public String shopTypeId;

		public String shopTypeName;

		/**
		 * Coordinates arrive as strings, while distance is a double.
		 */
		public String longitude;

		public String latitude;

		public String imgUrlFull;

		public String shopAddress;

		public String phone;

		public String remark;

		public int heartCount;

		public String stateName;

		public double distance;

	}

}

/*
 * Holds a header and one page of orders, nested as orders, their shops, then commodities; paging
 * counts, totals, prices and points are strings, while payType and num are ints.
 */
package com.belvirix.bbk.bean;

import java.util.List;

/**
 * @ClassName: OrderList
 * @Function: (我的订单)
 */
public class OrderList {

	public BBKHeader header;

	public Data data;

	public class Data {

		public String pageSize;

		public String totalPage;

		public String totalRecord;

		public String curPageNO;

		public List<ResultsList> resultsList;
	}

	// payType 1 在线支付 2 到店付款 3 积分兑换
	public class ResultsList {
		public String orderId;
		public String stateId;
		public String stateName;
		public int payType;
		public String totalPrice;
		public List<ShopList> shopList;
	}

	/**
	 * Groups an order's commodities by shop, the same shape OrderShopVO uses when an order is
	 * submitted.
	 */
	public class ShopList {
		public String shopId;
		public String shopName;
		public List<CommodityList> commodityList;
	}

	public class CommodityList {
		public String commodityId;
		public String commodityName;
		public String imgUrlFull;
		public String skuName;
		public int num;
		public String price;
		public String integral;
	}
}

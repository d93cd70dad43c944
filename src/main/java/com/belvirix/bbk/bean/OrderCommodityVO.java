package com.belvirix.bbk.bean;

/**
 * @ClassName: OrderCommodityVO
 * @Function: (提交订单的商品)
 */
public class OrderCommodityVO {

	public String commodityId;
	public int num;
	public String skuName;
}

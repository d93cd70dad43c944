package com.belvirix.bbk.bean;

import java.util.List;

/**
 * @ClassName: OrderShopVO
 * @Function: (提交订单的商家)
 */
public class OrderShopVO {

	public String shopId;
	public List<OrderCommodityVO> commodityList;
}

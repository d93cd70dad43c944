/*
 * Order request: contact, address, an int payType and a list of shops, each carrying its ordered
 * commodities.
 */
package com.belvirix.bbk.bean;

import java.util.List;

/**
 * @ClassName: OderSubmitVO
 * @Function: (提交订单)
 */
public class OderSubmitVO {

	public String phone;
	public int payType;
	public String receivingAddress;
	public String receivingUserName;
	public String regUserId;
	public String remark;
	public List<OrderShopVO> shopList;
}

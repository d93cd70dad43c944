/*
 * Holds the server base address, access credentials and full endpoint URLs shared by the service
 * classes and other callers. Every URL is httpPrefix plus a path, built once when the class
 * initialises.
 */
package com.belvirix.bbk.net.service;

public class BLConstant {

	/**
	 * Not final, so any code can change the shared page size at run time.
	 */
	public static int countPerPages = 20; // 每页显示条目
	/**
	 * Read from the system property bbk.server, falling back to the built-in address; it must end
	 * in a slash because the paths are appended without one.
	 */
	public static final String httpPrefix = System.getProperty("bbk.server", "http://203.0.113.10/zhxq_api/");
	public final static String accessId = "YOUR_ACCESS_ID";
	/**
	 * In the service classes shown, accessKey is never put in a request map; it is only passed to
	 * the sign computation alongside the parameters.
	 */
	public final static String accessKey = "YOUR_ACCESS_KEY";
	//精品
	public final static String boutiqueurl = httpPrefix+"commodity/findCommodityClassByPage.htm";
	//精品商品
	public final static String boutique_goods_url = httpPrefix+"commodity/findSaleCommodityByPage.htm";
	//精品商品详情
	public final static String boutique_goods_detail_url = httpPrefix+"commodity/findCommodityInfoById.htm";
	public final static String order_notifyurl = httpPrefix+"order_notifyurl";
	//物业充值回调
	public final static String property_notifyurl = httpPrefix+"property_notifyurl";
	
	//程序更新地址
	public final static String updatePath = httpPrefix+"sysUpdate/findSysUpdate.htm?accessId=YOUR_ACCESS_ID&sysType=1&sign=YOUR_SIGN";
	//物业充值同步
	public final static String property_returnurl = httpPrefix+"property_returnurl";
	
	//生成支付宝支付参数
	public final static String createAlipayParams = httpPrefix+"payment/createAlipayParams.htm";
	//支付宝支付异步
	public final static String alipayWirelessNotifyByBill = httpPrefix+"payment/alipayWirelessNotifyByBill.htm";
	//购物提交订单
	public final static String orderSubmit = httpPrefix+"order/orderSubmit.htm";
	//获取某个人的购物订单
	public final static String findOrderByPage = httpPrefix+"order/findOrderByPage.htm";
	//获取某个人的庆典服务数据
	public final static String findCelebrationInfoByPage = httpPrefix+"pass/findCelebrationInfoByPage.htm";
	
	//订单取消接口
	public final static String updateOrderClose = httpPrefix+"order/updateOrderClose.htm";
	//订单成功后的返回地址
	public final static String order_returnurl = httpPrefix+"order_returnurl";
	
	public final static String park_returnurl = httpPrefix+"park_returnurl";
	
	public final static String park_notifyurl = httpPrefix+"park_notifyurl";
}

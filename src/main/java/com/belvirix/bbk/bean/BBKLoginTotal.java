package com.belvirix.bbk.bean;

/**
 * @ClassName: BBKLoginTotal
 * @Function: (登录、注册返回的用户信息)
 */
public class BBKLoginTotal {

	public BBKHeader header;

	public BBKLoginUser data;
}

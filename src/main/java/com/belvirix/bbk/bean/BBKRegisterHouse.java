package com.belvirix.bbk.bean;

/**
 * @ClassName: BBKRegisterHouse
 * @Function: (注册：房屋)
 */
public class BBKRegisterHouse {

	public String numberName;
	public String numberId;
}

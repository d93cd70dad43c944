package com.belvirix.bbk.bean;

/**
 * @ClassName: BBKRegisterCity
 * @Function: (注册：城市)
 */
public class BBKRegisterCity {

	public String cityId;
	public String cityName;
}

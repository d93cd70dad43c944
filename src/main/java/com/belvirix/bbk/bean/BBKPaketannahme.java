package com.belvirix.bbk.bean;

/**
 * @ClassName: BBKPaketannahme
 * @Function: (操作结果，data 为返回的字符串（如头像地址）)
 */
public class BBKPaketannahme {

	public BBKHeader header;

	public String data;
}

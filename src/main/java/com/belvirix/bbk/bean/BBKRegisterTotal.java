package com.belvirix.bbk.bean;

import java.util.List;

/**
 * @ClassName: BBKRegisterTotal
 * @Function: (注册：城市列表)
 */
public class BBKRegisterTotal {

	public BBKHeader header;

	public List<BBKRegisterCity> data;
}

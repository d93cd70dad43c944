package com.belvirix.bbk.bean;

import java.util.List;

/**
 * @ClassName: BBKRegisterSqTotal
 * @Function: (注册：小区列表)
 */
public class BBKRegisterSqTotal {

	public BBKHeader header;

	public List<BBKRegisterCom> data;
}

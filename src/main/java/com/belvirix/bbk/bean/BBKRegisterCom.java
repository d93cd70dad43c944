package com.belvirix.bbk.bean;

import java.util.List;

/**
 * @ClassName: BBKRegisterCom
 * @Function: (注册：小区及其楼栋)
 */
public class BBKRegisterCom {

	public String cellName;
	public List<BBKRegisterUnit> subList;
}

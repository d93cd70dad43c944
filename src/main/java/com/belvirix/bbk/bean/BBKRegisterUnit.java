/*
 * Middle levels of the registration tree: a building holds units, and each unit holds its houses.
 */
package com.belvirix.bbk.bean;

import java.util.List;

/**
 * @ClassName: BBKRegisterUnit
 * @Function: (注册：楼栋及其单元)
 */
public class BBKRegisterUnit {

	public String buildingName;
	public List<BBKRegisterBuildUnit> subList;

	public class BBKRegisterBuildUnit {
		public String unitName;
		public List<BBKRegisterHouse> subList;
	}
}

/*
 * Holds a header and the list of repair types as id and name pairs.
 */
package com.belvirix.bbk.bean;

import java.util.List;

/**
 * @ClassName: BBKRepairType
 * @Function: (报修类型)
 */
public class BBKRepairType {

	public BBKHeader header;

	public List<Data> data;

	public class Data {
		public String typeId;
		public String typeName;
	}
}

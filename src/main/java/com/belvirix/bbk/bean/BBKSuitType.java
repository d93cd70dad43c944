/*
 * Holds a header and the list of consultation types as id and name pairs.
 */
package com.belvirix.bbk.bean;

import java.util.List;

/**
 * @ClassName: BBKSuitType
 * @Function: (咨询类型)
 */
public class BBKSuitType {

	public BBKHeader header;

	public List<Data> data;

	public class Data {
		public String suitTypeId;
		public String suitTypeName;
	}
}

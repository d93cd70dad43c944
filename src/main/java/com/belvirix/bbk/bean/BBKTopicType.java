/*
 * Holds a header and the list of topic types as id and name pairs.
 */
package com.belvirix.bbk.bean;

import java.util.List;

/**
 * @ClassName: BBKTopicType
 * @Function: (话题类型)
 */
public class BBKTopicType {

	public BBKHeader header;

	public List<Data> data;

	public class Data {
		public String typeId;
		public String typeName;
	}
}

/*
 * Holds a header and the people registered to a house, with their user ids, names and type names.
 */
package com.belvirix.bbk.bean;

import java.util.List;

/**
 * @ClassName: BBKMyHouseFamily
 * @Function: (房屋成员)
 */
public class BBKMyHouseFamily {

	public BBKHeader header;

	public List<Data> data;

	public class Data {
		public String regUserId;
		public String regUserName;
		public String userTypeName;
	}
}

/*
 * Holds a header and a list of shop-type rows; Data is a non-static inner class.
 */
package com.belvirix.bbk.bean;

import java.util.List;

/**
 * @ClassName: BBKConvenience
 * @Function: (商家分类)
 */
public class BBKConvenience {

	public BBKHeader header;

	public List<Data> data;

	public class Data {
		public String shopTypeId;
		public String shopTypeName;
		public String imgUrlFull;
	}
}

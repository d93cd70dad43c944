/*
 * Holds a header and a list of property departments, each a name with a phone number string.
 */
package com.belvirix.bbk.bean;

import java.util.List;

/**
 * @ClassName: BBKDepartment
 * @Function: (物业部门)
 */
public class BBKDepartment {

	public BBKHeader header;

	public List<Data> data;

	public class Data {
		public String departmentName;
		public String phone;
	}
}

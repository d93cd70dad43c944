/*
 * Response holding a header and a plain list of express company ids and names.
 */
package com.belvirix.bbk.bean;

import java.util.List;

public class Express {//物业服务界面使用的javabean

	public BBKHeader header;
	
	public List<Data> data;

	public class Data {

		public String expressCompanyId;

		public String expressCompanyName;

	}
}

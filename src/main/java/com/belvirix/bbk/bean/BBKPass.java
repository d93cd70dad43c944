/*
 * Holds a header and one page of pass records with code, mobile and plate; paging counts are
 * strings and starttime is a long.
 */
package com.belvirix.bbk.bean;

import java.util.List;

/**
 * @ClassName: BBKPass
 * @Function: (放行记录)
 */
public class BBKPass {

	public BBKHeader header;

	public Data data;

	public class Data {

		public String pageSize;

		public String totalPage;

		public String totalRecord;

		public String curPageNO;

		public List<ResultsList> resultsList;
	}

	// starttime 为毫秒
	public class ResultsList {
		public String code;
		public String passMobile;
		public String carLicense;
		public long starttime;
	}
}

/*
 * Integral history response: a header plus Data holding a TotalMap with total_integral and a list
 * of entries with amount, remark, time and hide flag.
 */
package com.belvirix.bbk.bean;

import java.util.List;

/**
 * @ClassName: IntegralList
 * @Function: (积分列表)

 */
public class IntegralList {

	public BBKHeader header;

	public Data data;

	public class Data {

		public TotalMap totalMap;

		public List<ResultsList> resultsList;
	}

	public class TotalMap {

		public String total_integral;

	}

	public class ResultsList {

		public String integralId;

		public String regUserId;

		public String integral;

		public String remark;

		public String starttime;

		public String starttimeStamp;

		public String isHide;

	}
}

package com.belvirix.bbk.bean;

import java.util.List;

/**
 * @ClassName: BBKBillPushDetail
 * @Function: (某月账单明细)
 */
public class BBKBillPushDetail {

	public BBKHeader header;

	public List<Data> data;

	// dbildate 如 "2015/07/04"，new Date(String) 可解析
	public class Data {
		public String dbildate;
		public String vname;
		public String srnrevmny;
	}
}

/*
 * Paged record-list response: a header plus Data with string paging counters and entries with
 * sender and receiver names, phones and addresses, description, times, image and express company
 * id.
 */
package com.belvirix.bbk.bean;

import java.util.List;

public class EMShistory {//记录页面使用

	public BBKHeader header;

	public Data data;

	public class Data {

		public String pageSize;

		public String totalPage;

		public String totalRecord;

		public String curPageNO;

		public List<ResultsList> resultsList;
	}

	public class ResultsList {

		public String receiverName;

		public String senderName;

		public String desc;
		
		public String creTimeStr;

		public String pickUpTime;

		public String senderAddress;

		public String senderMobile;

		public String receiverMobile;
		
		public String receiverAddress;

		public String imgUrl;

		public String expressCompanyId;

		

	}
}

/*
 * Maps a JSON response: a header plus a list of listings whose title, price, area, publisher,
 * contact, image and time fields are all strings.
 */
package com.belvirix.bbk.bean;

import java.util.List;

public class ADHoust {
	public BBKHeader header;
	/**
	 * Unlike BBKHoust, data is a bare list with no paging block.
	 */
	public List<ResultsList> data;
	public class ResultsList{
		public String businessId ;
		public String area ;
		public String price ;
		public String title ;
		public String userName ;//发布者 
		public String phone ;
		public String typeName ;
		public String priceUnitName ;
		public String stateName ;
		public String imgUrlFull ;
		public String starttime ;
		public String content ;  
		public String priceUnit ;//  单位编码，s表示平方米，t表示吨 ，直接拼接在价格后面即可 
		public String infoFromName ;
	}

}

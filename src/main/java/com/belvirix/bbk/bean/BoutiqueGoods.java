/*
 * Serializable paged goods list: a header plus Data with int paging counters and a list of Result
 * items. Each item carries shop, class, name, price, market price, integral, comment count,
 * collection flag and images.
 */
package com.belvirix.bbk.bean;

import java.io.Serializable;
import java.util.List;

public class BoutiqueGoods implements Serializable{//精品商城的javabean
	private static final long serialVersionUID = 1L;

	public BBKHeader header;
	
	public Data data;
	
	public class Data {
		
	    /**
	     * Paging counters here are ints, unlike the string counters in the other paged beans.
	     */
	    public int pageSize;
	    
	    public int totalPage;
	    
	    public int totalRecord;
	    
	    public int curPageNO;
	    
	    public List<Result> resultsList;

	}
	public class Result implements Serializable{
		private static final long serialVersionUID = 1L;

		public String commodityId;

		public String classId;

		public String shopId;
		
		public String shopName;

		public String className;

		public String commodityName;

		public String price;

		public String marketPrice;

		public String details;

		public String sorce;

		public String stateId;

		public String stateName;
		
		public String integral;
		
		public String commentCount;
		
		public String isCollection;
		
		public List<ImgL> imgList;
		
		/**
		 * ImgL is nested inside Result, so each image instance references the Result that owns it.
		 */
		public class ImgL implements Serializable{

			private static final long serialVersionUID = 1L;

			public String commodityId;

			public String imgId;
			
			public String imgUrl;

			public String imgUrlFull;
		}
	}
}

/*
 * Serializable single-goods detail response: a header plus one Data record with shop, class, name,
 * prices, integral, state, collection flag, comment count, images and properties.
 */
package com.belvirix.bbk.bean;

import java.io.Serializable;
import java.util.List;

public class GoodsDetail implements Serializable{//商品详情使用的javabean
	private static final long serialVersionUID = 1L;

	public BBKHeader header;
	
	public Data data;
	
	/**
	 * Data and every nested type implement Serializable, so a whole GoodsDetail can go through
	 * Java serialization together with each inner instance's outer reference.
	 */
	public class Data implements Serializable{
		private static final long serialVersionUID = 1L;

		public String commodityId;

	    public String classId;

	    public String shopId;

	    public String shopName;

	    public String integral;
	    
	    public String className;

	    public String commodityName;

	    public String price;

	    public String marketPrice;

	    public String details;

	    public String sorce;

	    public String stateId;

	    public String stateName;
	    
	    public String isCollection;
	    
	    public String commentCount;
	    
	    /**
	     * propertys is a single string, kept apart from the structured properyList.
	     */
	    public String propertys;

	    public List<ImgList> imgList;

	    public List<ProperyList> properyList;
	}
	public class ImgList implements Serializable{

		private static final long serialVersionUID = 1L;

		public String commodityId;

		public String imgUrlFull;
	}

	/**
	 * Each property has an id, a name and a list of values; ValueList holds only the value's
	 * display name.
	 */
	public class ProperyList implements Serializable{

		private static final long serialVersionUID = 1L;

		public String commodityId;

		public String properyId;

		public String properyName;

		public List<ValueList> valueList;

	}
	public class ValueList implements Serializable{

		private static final long serialVersionUID = 1L;

		public String properyValueName;

	}
}

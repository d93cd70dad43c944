/*
 * Serializable goods row with a local _ID, owner user id, commodity and shop, chosen properties
 * string, price, integral, quantity and an int check flag.
 */
package com.belvirix.bbk.bean;

import java.io.Serializable;

public class GoodsSQL implements Serializable{//商品数据实体类
	private static final long serialVersionUID = 1L;
			public int _ID;
			public String userid;//自己的uid
			public String commodityid;
			public String shopid;
			public int integral;//商品积分
			public String shopname;
			public String name;
			public String properyStr;
			public double price;
			public String imagefull;//图片地址
			public int number;//商品数量
			public int ischeck;
}

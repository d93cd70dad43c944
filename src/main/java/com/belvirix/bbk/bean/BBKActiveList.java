/*
 * Serializable activity-list response: a header and a list of Active entries with ids, name,
 * content, time range, contact, community, image and int counters.
 */
package com.belvirix.bbk.bean;

import java.io.Serializable;
import java.util.List;

public class BBKActiveList implements Serializable {//活动列表使用的javabean
	private static final long serialVersionUID = 1L;

	public BBKHeader header;

	public List<Active> data;

	/**
	 * Active is a non-static inner class, so each instance also references its enclosing
	 * BBKActiveList, which is Serializable as well.
	 */
	public class Active implements Serializable{
		private static final long serialVersionUID = 1L;

		public String activityId;

		public String activityName;

		public String content;

		public String imgUrlFull;

		public String starttime;

		public String endtime;

		public String qualifications;
		
		public String phone;
		
		public String accessId;
		
		public String qq;
		
		public String cellId;
		
		public String cellName;
		
		public String imgUrl;

		public int userCount;

		public int heartCountNew;

		public int isJoin;
		public int isHeart;
		
		
	}

}

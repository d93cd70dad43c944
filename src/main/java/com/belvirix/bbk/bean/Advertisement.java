/*
 * Serializable response model for the ad list: a header plus an array of ad entries, each with an
 * id, name, full image URL, link url and synopsis.
 */
package com.belvirix.bbk.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * @ClassName: Advertisement
 * @Function: (广告图，存入缓存)
 */
public class Advertisement implements Serializable {
	private static final long serialVersionUID = 1L;

	public BBKHeader header;

	public ArrayList<Data> data;

	public class Data implements Serializable {
		private static final long serialVersionUID = 1L;

		public String adId;
		public String adName;
		public String imgUrlFull;
		public String url;
		public String synopsis;
	}
}

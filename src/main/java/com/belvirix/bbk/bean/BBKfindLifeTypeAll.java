/*
 * Holds a header and the life-query entries, each a name, a link URL and an image URL.
 */
package com.belvirix.bbk.bean;

import java.util.List;

/**
 * @ClassName: BBKfindLifeTypeAll
 * @Function: (生活查询)
 */
public class BBKfindLifeTypeAll {

	public BBKHeader header;

	public List<Data> data;

	public class Data {
		public String lifeTypeName;
		public String url;
		public String imgUrlFull;
	}
}

/*
 * Response whose data is a single int count next to the header.
 */
package com.belvirix.bbk.bean;

public class FriendCount {////点赞数目的javabean

	public BBKHeader header;
	public int data;//int类型
}

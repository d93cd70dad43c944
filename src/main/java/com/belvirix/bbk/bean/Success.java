package com.belvirix.bbk.bean;

/**
 * @ClassName: Success
 * @Function: (判断操作是否成功)
 */
public class Success {

	/**
	 * Carries only the header, for replies with no data body.
	 */
	public BBKHeader header;
	
}

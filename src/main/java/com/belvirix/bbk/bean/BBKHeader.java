package com.belvirix.bbk.bean;

import java.io.Serializable;

/**
 * @ClassName: BBKHeader
 * @Function: (数据请求头，state 为 "0000" 表示成功)
 */
public class BBKHeader implements Serializable {
	private static final long serialVersionUID = 1L;

	public String state;
	public String msg;
}

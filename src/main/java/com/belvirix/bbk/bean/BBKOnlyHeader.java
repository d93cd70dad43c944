package com.belvirix.bbk.bean;

/**
 * @ClassName: BBKOnlyHeader
 * @Function: (只有请求头的返回，与 Success 相同)
 */
public class BBKOnlyHeader extends Success {
}

package com.belvirix.bbk.bean;

/**
 * @ClassName: BBKInform
 * @Function: (公告列表，与 Neighborhood 相同)
 */
public class BBKInform extends Neighborhood {
}

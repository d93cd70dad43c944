package com.belvirix.bbk.bean;

/**
 * @ClassName: BBKBillPush
 * @Function: (缴费账单，与 BillList 相同)
 */
public class BBKBillPush extends BillList {
}

package com.belvirix.bbk.bean;

/**
 * @ClassName: ShopInfo
 * @Function: (分类下的商家，与 BBKConvenienceDetail 相同)
 */
public class ShopInfo extends BBKConvenienceDetail {
}

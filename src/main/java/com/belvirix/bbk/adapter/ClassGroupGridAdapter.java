/*
 * Reuses SelectCateGridViewAdapter unchanged for convenience-life category data; the constructor
 * only passes the context and list on.
 */
package com.belvirix.bbk.adapter;

import android.content.Context;

import com.belvirix.bbk.bean.BBKConvenience;

import java.util.List;

/**
 * 便捷生活分类网格，Classification与BBKConvenience同为shop/findShopTypeList.htm的结果
 */
public class ClassGroupGridAdapter extends SelectCateGridViewAdapter {

	public ClassGroupGridAdapter(Context context, List<BBKConvenience.Data> listItems) {
		super(context, listItems);
	}
}

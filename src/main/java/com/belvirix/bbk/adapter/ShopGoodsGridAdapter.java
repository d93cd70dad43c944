/*
 * Reuses AllianceBusinessAdapter's rows for a category's shop results. getCount and getItem are
 * overridden to read the public goodlist, which holds the same list that was passed to the parent.
 */
package com.belvirix.bbk.adapter;

import android.content.Context;

import com.belvirix.bbk.bean.BBKConvenienceDetail;

import java.util.List;

/**
 * 分类下的商家网格，ShopInfo与BBKConvenienceDetail同为shop/findShopInfoByPage.htm的结果
 */
public class ShopGoodsGridAdapter extends AllianceBusinessAdapter {
	public List<BBKConvenienceDetail.ResultsList> goodlist;

	public ShopGoodsGridAdapter(Context context, List<BBKConvenienceDetail.ResultsList> listItems) {
		super(context, listItems);
		this.goodlist = listItems;
	}

	@Override
	public int getCount() {
		return goodlist.size();
	}

	@Override
	public Object getItem(int position) {
		return goodlist.get(position);
	}
}

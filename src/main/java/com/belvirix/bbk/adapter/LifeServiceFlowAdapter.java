/*
 * Ad list adapter that draws rows the same way as ActivitiesImgFlowAdapter but reports the real
 * list size as its count.
 */
package com.belvirix.bbk.adapter;

import android.content.Context;

import com.belvirix.bbk.bean.Advertisement;

import java.util.ArrayList;

/**
 * 生活服务页下方的广告列表：与 ActivitiesImgFlowAdapter 相同，只是不循环
 */
public class LifeServiceFlowAdapter extends ActivitiesImgFlowAdapter {
	private ArrayList<Advertisement.Data> advertisementList;

	public LifeServiceFlowAdapter(Context context,
			ArrayList<Advertisement.Data> advertisementList) {
		super(context, advertisementList);
		this.advertisementList = advertisementList;
	}

	@Override
	public int getCount() {
		// Returning the real size means each ad appears exactly once.
		return advertisementList.size();
	}
}

/*
 * Fills a grid of life-type categories from BBKfindLifeTypeAll.Data, where each
 * recharge_gridview_item cell shows a type name and an icon. Cells are reused through a ViewHold
 * that ZDevInjectUtils fills from its @BindID fields, kept in the view tag. Icons are loaded from
 * the URL with "_200" appended, and a local drawable is used when the URL is empty.
 */
package com.belvirix.bbk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvirix.bbk.bean.BBKfindLifeTypeAll;
import com.belvirix.jinchang.R;
import com.zthdev.annotation.BindID;
import com.zthdev.img.ZImgLoaders;
import com.zthdev.util.ZDevInjectUtils;
import com.zthdev.util.ZDevStringUtils;

import java.util.List;

public class LifeQueryGridViewAdapter extends BaseAdapter {
	/**
	 * Public and read directly by getCount and getItem, so changing it changes what the grid
	 * reports.
	 */
	public List<BBKfindLifeTypeAll.Data> goodlist;
	private LayoutInflater listContainer;
	private Context context;

	public LifeQueryGridViewAdapter(Context context, List<BBKfindLifeTypeAll.Data> data) {
		this.context = context;
		goodlist = data;
		listContainer = LayoutInflater.from(context);

	}

	@Override
	public int getCount() {
		return goodlist.size();
	}

	@Override
	public Object getItem(int position) {
		return goodlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every cell reports id 0, so cells can be told apart only by position.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHold hold = null;
		if (convertView == null) {
			convertView = listContainer.inflate(R.layout.recharge_gridview_item, null);
			hold = new ViewHold();
			ZDevInjectUtils.injectView(hold, convertView);
			convertView.setTag(hold);
		} else {
			hold = (ViewHold) convertView.getTag();
		}
		BBKfindLifeTypeAll.Data life = (BBKfindLifeTypeAll.Data) getItem(position);
		// The name is set on every bind, so reused cells never keep another type's label.
		hold.commodity_textView.setText(life.lifeTypeName);
		// An image is requested only for a non-empty URL; a failed load shows loadingpicz, and no
		// placeholder is set while loading. Without a URL the cell shows the layout's loadingpic.
		if (!ZDevStringUtils.isEmpty(life.imgUrlFull)) {
			// The stored URL gets "_200" appended, so "a/b.jpg" is requested as "a/b.jpg_200".
			ZImgLoaders.with(context).prepare().errorLoadImg(R.drawable.loadingpicz).load(life.imgUrlFull+"_200").into(hold.commodity_imag).start();
		} else {
			hold.commodity_imag.setImageResource(R.drawable.loadingpic);
		}
		return convertView;
	}

	private class ViewHold {
		@BindID(id = R.id.commodity_imag)
			ImageView commodity_imag;
		@BindID(id = R.id.commodity_textView)
			TextView commodity_textView;
	}
}

/*
 * Fills grid cells, each with a shop type name and a picture loaded from the full image URL with
 * no suffix appended. The caller's list is kept by reference in the public goodlist field.
 * Recycled cells find their holder through the view's tag.
 */
package com.belvirix.bbk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvirix.bbk.bean.BBKConvenience;
import com.belvirix.jinchang.R;
import com.zthdev.annotation.BindID;
import com.zthdev.img.ZImgLoaders;
import com.zthdev.util.ZDevInjectUtils;
import com.zthdev.util.ZDevStringUtils;

import java.util.List;

public class SelectCateGridViewAdapter extends BaseAdapter {
	private Context context;
	public List<BBKConvenience.Data> goodlist;// 数据集合
	private LayoutInflater listContainer;// 视图容器

	public SelectCateGridViewAdapter(Context context,
			List<BBKConvenience.Data> listItems) {
		this.context = context;
		// Kept by reference, so changes to goodlist show up once the adapter is told to refresh.
		this.goodlist = listItems;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHold viewHold;
		if (convertView == null) {
			convertView = listContainer.inflate(R.layout.recharge_gridview_item,
					null);
			viewHold = new ViewHold();
			ZDevInjectUtils.injectView(viewHold, convertView);
			convertView.setTag(viewHold);
		}else{
			viewHold = (ViewHold) convertView.getTag();
		}
		BBKConvenience.Data good = (BBKConvenience.Data) getItem(position);
		viewHold.commodity_textView.setText(good.shopTypeName);
		// With an empty URL nothing is loaded, and the ImageView keeps whatever it already shows.
		if(!ZDevStringUtils.isEmpty(good.imgUrlFull)){
			ZImgLoaders
			.with(context)
			.prepare()
			.placeHoldImg(R.drawable.loadingpic)
			.errorLoadImg(R.drawable.loadingpicz)
			.load(good.imgUrlFull)
			.into(viewHold.commodity_imag)
			.start();
		}
		return convertView;
	}
	/**
	 * Holds the cell's image and name views, filled once by injection.
	 */
	private class ViewHold{
		@BindID(id=R.id.commodity_imag)
		ImageView commodity_imag;
		@BindID(id=R.id.commodity_textView)
		TextView commodity_textView;
	}
}

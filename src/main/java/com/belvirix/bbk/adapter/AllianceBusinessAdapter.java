/*
 * Shows a list of shops, each with a logo, name, address, phone and distance, inflated from
 * alliancebusiness_list_item. Rows are recycled through a ViewHold whose views ZDevInjectUtils
 * binds from their BindID ids. Each getView call writes every field again from the item at its
 * position. The adapter only reads the list it was handed.
 */
package com.belvirix.bbk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvirix.bbk.bean.BBKConvenienceDetail;
import com.belvirix.jinchang.R;
import com.zthdev.annotation.BindID;
import com.zthdev.img.ZImgLoaders;
import com.zthdev.util.ZDevInjectUtils;
import com.zthdev.util.ZDevStringUtils;

import java.util.List;

public class AllianceBusinessAdapter extends BaseAdapter {
	/**
	 * Public, so callers may replace or change it; getCount and getItem read it on every call.
	 */
	public List<BBKConvenienceDetail.ResultsList> listItems;
	private LayoutInflater listContainer;
	private Context context;

	public AllianceBusinessAdapter(Context context,
			List<BBKConvenienceDetail.ResultsList> listItems) {
		// The inflater is created once here and reused for every new row.
		this.listContainer = LayoutInflater.from(context);
		this.listItems = listItems;
		this.context = context;
	}

	@Override
	public int getCount() {
		return listItems.size();
	}

	@Override
	public Object getItem(int position) {
		return listItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHold viewHold = null;
		if (convertView == null) {
			convertView = listContainer.inflate(R.layout.alliancebusiness_list_item,
					null);
			viewHold = new ViewHold();
			ZDevInjectUtils.injectView(viewHold, convertView);
			convertView.setTag(viewHold);
		}else{
			viewHold = (ViewHold) convertView.getTag();
		}

		// The cast matches the element type of listItems; every field below is read from this
		// item.
		final BBKConvenienceDetail.ResultsList business = (BBKConvenienceDetail.ResultsList) getItem(position);
		viewHold.shop_name.setText(business.shopName);
		// The logo is requested with "_200" appended to the URL. An empty URL skips the load and
		// shows loadingpic, so a recycled row does not keep the previous logo.
		if (!ZDevStringUtils.isEmpty(business.imgUrlFull)) {
			ZImgLoaders.with(context).prepare().placeHoldImg(R.drawable.loadingpic).errorLoadImg(R.drawable.loadingpicz)
					.load(business.imgUrlFull+"_200").into(viewHold.logo).start();
		}else{
			viewHold.logo.setImageResource(R.drawable.loadingpic);
		}
		viewHold.shop_address.setText("地址："+business.shopAddress);
		viewHold.shop_phone.setText("电话："+business.phone);
		// distance is shown as given with "千米" appended; for example a distance of 1.5 reads
		// "距离：1.5千米".
		viewHold.shop_distance.setText("距离："+business.distance+"千米");
		return convertView;
	}

	private final class ViewHold {
		@BindID(id = R.id.logo)
		ImageView logo;
		@BindID(id = R.id.shop_name)
		TextView shop_name;
		@BindID(id = R.id.shop_address)
		TextView shop_address;
		@BindID(id = R.id.shop_phone)
		TextView shop_phone;
		@BindID(id = R.id.shop_distance)
		TextView shop_distance;
	}
}

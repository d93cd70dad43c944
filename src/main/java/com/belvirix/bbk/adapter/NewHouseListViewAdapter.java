/*
 * Supplies rows for a list of NewInfor.ResultsList entries, each showing the estate name, the
 * content converted from HTML to plain text, and an optional thumbnail. Rows reuse recycled views
 * through a ViewHold kept in the tag, whose fields ZDevInjectUtils fills from @BindID ids. The
 * public resultsList is the live data, read on each getCount and getItem call.
 */
package com.belvirix.bbk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvirix.bbk.bean.NewInfor;
import com.belvirix.jinchang.R;
import com.zthdev.annotation.BindID;
import com.zthdev.img.ZImgLoaders;
import com.zthdev.util.ZDevInjectUtils;
import com.zthdev.util.ZDevStringUtils;

import java.util.List;

public class NewHouseListViewAdapter extends BaseAdapter {
	private LayoutInflater listContainer;
	public List<NewInfor.ResultsList> resultsList;
	public Context context;

	public NewHouseListViewAdapter(Context context, List<NewInfor.ResultsList> resultsList) {
		this.context = context;
		this.listContainer = LayoutInflater.from(context);
		this.resultsList = resultsList;
	}

	@Override
	public int getCount() {
		return resultsList.size();
	}

	@Override
	public Object getItem(int position) {
		return resultsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHold viewHold = null;

		if (convertView == null) {
			convertView = listContainer.inflate(R.layout.inforlist_item_new, null);
			viewHold = new ViewHold();
			ZDevInjectUtils.injectView(viewHold, convertView);
			convertView.setTag(viewHold);
		} else {
			viewHold = (ViewHold) convertView.getTag();
		}

		NewInfor.ResultsList results = (NewInfor.ResultsList) getItem(position);

		// The view named time_textView receives the estate name, not a time.
		viewHold.time_textView.setText(results.estateName);
		// The content field holds HTML, so it goes through Html2Text before display.
		viewHold.content_textView.setText(ZDevStringUtils.Html2Text(results.content, 1));
		// With no image URL nothing is loaded and the ImageView keeps its previous picture, which
		// matters for recycled rows. When a URL is present, the image is requested at 150 by 150
		// with a loading placeholder and an error picture.
		if (!ZDevStringUtils.isEmpty(results.imgUrlFull)) {
			ZImgLoaders.with(context)
					.prepare()
					.reSize(150, 150)
					.placeHoldImg(R.drawable.loadingpic)
					.errorLoadImg(R.drawable.loadingpicz)
					.load(results.imgUrlFull + "_200")
					.into(viewHold.new_img)
					.start();
		}
		return convertView;
	}

	class ViewHold {
		@BindID(id = R.id.new_img)
		ImageView new_img;
		@BindID(id = R.id.time_textView)
		TextView time_textView;
		@BindID(id = R.id.content_textView)
		TextView content_textView;
	}
}

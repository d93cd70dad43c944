/*
 * Adapts a list of New.ResultsList items to rows showing a title, a description and a thumbnail,
 * using the same row layout as the house list. getView reuses a recycled row through the holder in
 * its tag and fills it from getItem, which indexes the public resultsList directly. The image URL
 * is loaded without any suffix and resized to 150 by 150.
 */
package com.belvirix.bbk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvirix.bbk.bean.New;
import com.belvirix.jinchang.R;
import com.zthdev.annotation.BindID;
import com.zthdev.img.ZImgLoaders;
import com.zthdev.util.ZDevInjectUtils;
import com.zthdev.util.ZDevStringUtils;

import java.util.List;

public class NewListViewAdapter extends BaseAdapter {
	private LayoutInflater listContainer;
	public List<New.ResultsList> resultsList;
	public Context context;

	public NewListViewAdapter(Context context, List<New.ResultsList> resultsList) {
		this.context = context;
		this.listContainer = LayoutInflater.from(context);
		this.resultsList = resultsList;
	}

	/**
	 * position must be within resultsList, since getItem indexes it with no check.
	 */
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

		New.ResultsList results = (New.ResultsList) getItem(position);

		viewHold.title_textView.setText(results.title);
		viewHold.content_textView.setText(results.description);

		// An empty imgFull sets the loading picture explicitly, so a recycled row does not keep
		// the previous item's image.
		if (!ZDevStringUtils.isEmpty(results.imgFull)) {
			ZImgLoaders.with(context)
					.prepare()
					.reSize(150, 150)
					.placeHoldImg(R.drawable.loadingpic)
					.errorLoadImg(R.drawable.loadingpicz)
					.load(results.imgFull)
					.into(viewHold.new_img)
					.start();
		} else {
			viewHold.new_img.setImageResource(R.drawable.loadingpic);
		}
		return convertView;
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

	class ViewHold {
		@BindID(id = R.id.new_img)
		ImageView new_img;
		@BindID(id = R.id.title_textView)
		TextView title_textView;
		@BindID(id = R.id.content_textView)
		TextView content_textView;
	}
}

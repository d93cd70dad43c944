/*
 * Lists second-hand entries, each with a title, content converted from HTML to plain text, and a
 * thumbnail. The thumbnail is loaded from the image URL with "_200" appended and resized to 150 by
 * 150. The caller's list is kept by reference in a public field.
 */
package com.belvirix.bbk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvirix.bbk.bean.Secondhand;
import com.belvirix.jinchang.R;
import com.zthdev.annotation.BindID;
import com.zthdev.img.ZImgLoaders;
import com.zthdev.util.ZDevInjectUtils;
import com.zthdev.util.ZDevStringUtils;

import java.util.List;

public class SecondhandListAdapter extends BaseAdapter {
	private LayoutInflater listContainer;// 视图容器
	public List<Secondhand.ResultsList> resultsList;// 数据集合
	public Context context;
	public SecondhandListAdapter(Context context,
			List<Secondhand.ResultsList> resultsList) {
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
		// The null start is always replaced in one of the two branches below.
		ViewHold viewHold = null;
		if (convertView == null) {
			convertView = listContainer.inflate(R.layout.inforlist_item_new,
					null);
			viewHold = new ViewHold();
			ZDevInjectUtils.injectView(viewHold, convertView);
			convertView.setTag(viewHold);
		} else {
			viewHold = (ViewHold) convertView.getTag();
		}
		Secondhand.ResultsList results = (Secondhand.ResultsList) getItem(position);
		viewHold.title_textView.setText(results.title);
		// Content is passed through Html2Text before display, so markup in it is not shown as
		// tags.
		viewHold.content_textView.setText(ZDevStringUtils.Html2Text(results.content, 1));
		// With an empty URL nothing is loaded, and the ImageView keeps whatever it already shows.
		if (!ZDevStringUtils.isEmpty(results.imgUrlFull)) {
			ZImgLoaders.with(context)
			.prepare()
			.reSize(150, 150)
			.placeHoldImg(
					R.drawable.loadingpic)
			.errorLoadImg(
					R.drawable.loadingpicz)
			.load(results.imgUrlFull + "_200")
			.into(viewHold.new_img)
			.start();
		}
		return convertView;
	}

	/**
	 * Package-visible holder whose three views are filled by injection from the row.
	 */
	class ViewHold {
		@BindID(id = R.id.title_textView)
		TextView title_textView;
		@BindID(id = R.id.content_textView)
		TextView content_textView;
		@BindID(id = R.id.new_img)
		ImageView new_img;
	}
}

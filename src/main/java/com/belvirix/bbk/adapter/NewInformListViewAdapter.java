/*
 * Binds NewInformation.ResultsList news entries to list rows that show a title, a description and
 * an optional picture. A row is inflated and its subviews bound into a ViewHold only when no
 * convertView is given; the holder travels in the view's tag. No Context field is stored: the
 * image loader gets its Context back from the LayoutInflater.
 */
package com.belvirix.bbk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvirix.bbk.bean.NewInformation;
import com.belvirix.jinchang.R;
import com.zthdev.annotation.BindID;
import com.zthdev.img.ZImgLoaders;
import com.zthdev.util.ZDevInjectUtils;
import com.zthdev.util.ZDevStringUtils;

import java.util.List;

public class NewInformListViewAdapter extends BaseAdapter {

	/**
	 * The inflater is the only source of a Context in this class; getView calls getContext on it
	 * for image loading.
	 */
	private LayoutInflater listContainer;       //视图容器
	public List<NewInformation.ResultsList> resultsList;

	public NewInformListViewAdapter(Context context, List<NewInformation.ResultsList> resultsList) {
		listContainer = LayoutInflater.from(context);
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
			convertView = listContainer.inflate(R.layout.newinforlist_item, null);
			viewHold = new ViewHold();
			ZDevInjectUtils.injectView(viewHold, convertView);
			convertView.setTag(viewHold);
		} else {
			viewHold = (ViewHold) convertView.getTag();
		}

		NewInformation.ResultsList news = (NewInformation.ResultsList) getItem(position);

		viewHold.title_textView.setText(news.title);
		viewHold.desc_textView.setText(news.desc);
		// Only a non-empty imgFull starts a load, with the "_200" suffix appended. Otherwise the
		// image view is not touched, so a recycled row keeps its old picture.
		if (!ZDevStringUtils.isEmpty(news.imgFull)) {
			ZImgLoaders.with(listContainer.getContext())
					.prepare()
					.placeHoldImg(R.drawable.loadingpic)
					.errorLoadImg(R.drawable.loadingpicz)
					.load(news.imgFull + "_200")
					.into(viewHold.img_view)
					.start();
		}

		return convertView;
	}

	class ViewHold {
		@BindID(id = R.id.img_view)
		ImageView img_view;
		@BindID(id = R.id.title_textView)
		TextView title_textView;
		@BindID(id = R.id.desc_textView)
		TextView desc_textView;
	}
}

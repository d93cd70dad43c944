/*
 * Shows one cell per entry of filepaths. The entry "0" shows the camera icon, and any other entry
 * is loaded as an image path resized to 150 by 150.
 */
package com.belvirix.bbk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.belvirix.jinchang.R;
import com.zthdev.img.ZImgLoaders;

import java.util.LinkedList;

public class BaoXiuAdapter extends BaseAdapter {

	/**
	 * Public and read by getCount, getItem and getView; "0" marks the camera entry.
	 */
	public LinkedList<String> filepaths;
	public Context context;

	public BaoXiuAdapter(Context context) {
		this.context = context;
		this.filepaths = new LinkedList<String>();
		// The list starts with a single "0", so a new adapter shows only the camera icon.
		this.filepaths.add("0");
	}

	@Override
	public int getCount() {
		return filepaths.size();
	}

	@Override
	public Object getItem(int position) {
		return filepaths.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHold viewHold;
		if (convertView == null) {
			viewHold = new ViewHold();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.list_baoxiu_img, null);
			viewHold.baoxiu_img = (ImageView) convertView
					.findViewById(R.id.baoxiu_img);
			convertView.setTag(viewHold);
		} else {
			viewHold = (ViewHold) convertView.getTag();
		}
		final String path = filepaths.get(position);
		if(!path.equals("0")){
			// Clears the old image of a recycled view before the new load starts.
			viewHold.baoxiu_img.setImageBitmap(null);
			ZImgLoaders.with(context).prepare().reSize(150, 150).placeHoldImg(R.drawable.loadingpic).errorLoadImg(R.drawable.loadingpicz)
			.load(path).into(viewHold.baoxiu_img).start();
		}else{
			// The camera icon replaces any loaded image a recycled view still holds.
			viewHold.baoxiu_img.setImageResource(R.drawable.camera);
		}
		return convertView;
	}

	private final class ViewHold {
		public ImageView baoxiu_img;
	}
}

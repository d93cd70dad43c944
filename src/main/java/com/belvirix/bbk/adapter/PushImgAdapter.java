/*
 * Backs a list of picked image paths in which the string "0" marks the add-picture cell. An entry
 * equal to "0" shows the add icon, and any other entry is loaded from its path and resized to 150
 * by 150. Callers change the public filepaths list directly.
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

public class PushImgAdapter extends BaseAdapter {
	public LinkedList<String> filepaths;
	public Context context;

	public PushImgAdapter(Context context) {
		super();
		this.context = context;
		filepaths = new LinkedList<String>();
		// Seeding the "0" marker gives an empty selection a count of 1, so the add cell is always
		// shown at first.
		filepaths.add("0");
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

	private final class ViewHold {
		public ImageView baoxiu_img;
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

		String path  = filepaths.get(position);
		// Every entry must be non-null, since equals is called on it.
		if(!path.equals("0")){
			// Drops the bitmap a recycled row still shows before the new load starts.
			viewHold.baoxiu_img.setImageBitmap(null);
			ZImgLoaders.with(context)
					.prepare()
					.reSize(150, 150)
					.placeHoldImg(R.drawable.loadingpic)
					.errorLoadImg(R.drawable.loadingpicz)
					.load(path)
					.into(viewHold.baoxiu_img)
					.start();
		}else{
			viewHold.baoxiu_img.setImageResource(R.drawable.imgs_add);
		}
		return convertView;
	}
}

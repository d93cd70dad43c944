/*
 * Shows a repair record's images one per item, loading each from its full URL with "_200"
 * appended. The caller's list is kept by reference, so count and items follow it. A holder stored
 * as the view's tag lets recycled views skip findViewById.
 */
package com.belvirix.bbk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.belvirix.bbk.bean.BBKRepairDetial;
import com.belvirix.jinchang.R;
import com.zthdev.img.ZImgLoaders;
import com.zthdev.util.ZDevStringUtils;

import java.util.List;

public class RepairsImgFlowAdapter extends BaseAdapter {
	private Context context;
	private List<BBKRepairDetial.ImgList> imgList;
	
	public RepairsImgFlowAdapter(Context context,List<BBKRepairDetial.ImgList> imgList) {
		this.context = context;
		this.imgList = imgList;
	}

	@Override
	public int getCount() {
		return imgList.size();
	}

	@Override
	public Object getItem(int position) {
		return imgList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	/**
	 * Holds the only child looked up, so findViewById runs once per inflated view.
	 */
	private final class ViewHold {
		public ImageView flowImg;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
			ViewHold viewHold;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.repairs_image_item, null);
				viewHold = new ViewHold();
				viewHold.flowImg = (ImageView) convertView.findViewById(R.id.flow_item_Img);
				convertView.setTag(viewHold);
			} else {
				viewHold = (ViewHold) convertView.getTag();
			}
			// Items must be BBKRepairDetial.ImgList; the cast fails for any other type.
			final BBKRepairDetial.ImgList img = (BBKRepairDetial.ImgList) getItem(position);
			// With an empty URL nothing is loaded, and the ImageView keeps whatever it already
			// shows.
			if (!ZDevStringUtils.isEmpty(img.imgUrlFull)) {
				ZImgLoaders.with(context)
							.prepare()
							.placeHoldImg(
									R.drawable.loadingpic)
							.errorLoadImg(
									R.drawable.loadingpicz)
							.load(img.imgUrlFull+"_200")
							.into(viewHold.flowImg)
							.start();
			}
			viewHold.flowImg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
				}
			});
		return convertView;
	}
}

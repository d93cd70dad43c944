/*
 * Shows images from a list of URL strings, loading each with "_200" appended. A tap on any image
 * opens PicHuaDongActivity with the whole URL list. The public constructor copies the URLs out of
 * repair image entries, while the protected one uses a list of URLs given directly.
 */
package com.belvirix.bbk.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.belvirix.bbk.activity.PicHuaDongActivity;
import com.belvirix.bbk.bean.BBKRepairDetial;
import com.belvirix.jinchang.R;
import com.zthdev.img.ZImgLoaders;
import com.zthdev.util.ZDevStringUtils;

import java.util.ArrayList;
import java.util.List;

public class RepairsImgFlowAdapter2 extends BaseAdapter {
	private Context context;
	/**
	 * This initializer only matters for the public constructor; the protected one replaces the
	 * list with the caller's.
	 */
	private ArrayList<String> picList = new ArrayList<String>();
	
	public RepairsImgFlowAdapter2(Context context,List<BBKRepairDetial.ImgList> imgList) {
		// picList is filled once, here. Later changes to imgList do not reach it, and
		// empty or null URLs are copied as they are.
		for(BBKRepairDetial.ImgList img : imgList){
			picList.add(img.imgUrlFull);
		}
		this.context = context;
	}
	// 投诉等其他图片：直接给出地址
	protected RepairsImgFlowAdapter2(Context context,ArrayList<String> picList) {
		this.context = context;
		// The caller's list is kept by reference here, unlike the copy the other constructor
		// makes.
		this.picList = picList;
	}

	@Override
	public int getCount() {
		return picList.size();
	}

	@Override
	public Object getItem(int position) {
		return picList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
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
			final String imgUrlFull = picList.get(position);
			// The suffix is added only for loading: "a.jpg" loads as "a.jpg_200", while the viewer
			// receives the plain "a.jpg".
			if (!ZDevStringUtils.isEmpty(imgUrlFull)) {
				ZImgLoaders.with(context)
							.prepare()
							.placeHoldImg(
									R.drawable.loadingpic)
							.errorLoadImg(
									R.drawable.loadingpicz)
							.load(imgUrlFull+"_200")
							.into(viewHold.flowImg)
							.start();
			}
			viewHold.flowImg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Each image sends the same full list and no index, so the viewer is not told
					// which image was tapped.
					Intent intent = new Intent();
					intent.setClass(context, PicHuaDongActivity.class);
					// putStringArrayListExtra takes an ArrayList<String>, matching picList's
					// declared type.
					intent.putStringArrayListExtra("picList", picList);
					// No FLAG_ACTIVITY_NEW_TASK is set, so context must be an Activity for this
					// call to start the viewer.
					context.startActivity(intent);
				}
			});
		return convertView;
	}
}

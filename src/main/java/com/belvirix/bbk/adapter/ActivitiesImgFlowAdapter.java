/*
 * Feeds an endless image carousel of advertisements: the count reported is Integer.MAX_VALUE and
 * each position wraps onto the list, so scrolling has no end. Each row shows the ad image and, on
 * tap, opens OnlineBuyActivity titled "详情". It passes the ad's own url, or, when that is empty, an
 * address built from BLConstant.httpPrefix and the adId.
 */
package com.belvirix.bbk.adapter;

import com.belvirix.bbk.net.service.BLConstant;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.belvirix.bbk.activity.OnlineBuyActivity;
import com.belvirix.bbk.bean.Advertisement;
import com.belvirix.jinchang.R;
import com.zthdev.img.ZImgLoaders;
import com.zthdev.util.ZDevStringUtils;

import java.util.List;

/**
 * @category 展示活动圖片序列
 *
 */
public class ActivitiesImgFlowAdapter extends BaseAdapter {
	private Context context;
	private List<Advertisement.Data> advertisementList;

	public ActivitiesImgFlowAdapter(Context context,
			List<Advertisement.Data> advertisementList) {
		this.context = context;
		this.advertisementList = advertisementList;
	}

	@Override
	public int getCount() {
		// Effectively unbounded so the hosting view can keep scrolling; getItem maps every
		// position back onto the real list.
		return Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		// Example: with 3 ads, position 7 gives index 1. The list must not be empty, since a size
		// of zero makes the modulo throw ArithmeticException.
		return advertisementList.get(position % advertisementList.size());
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHold viewHold;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.flow_image_item_a, null);
			viewHold = new ViewHold();
			viewHold.flowImg = (ImageView) convertView
					.findViewById(R.id.flow_item_Img);
			convertView.setTag(viewHold);
		} else {
			viewHold = (ViewHold) convertView.getTag();
		}
		final Advertisement.Data activities = (Advertisement.Data) getItem(position);
		if (!ZDevStringUtils.isEmpty(activities.imgUrlFull)) {
			ZImgLoaders.with(context).prepare().placeHoldImg(R.drawable.loadingpic).errorLoadImg(R.drawable.loadingpicz)
					.load(activities.imgUrlFull).into(viewHold.flowImg).start();
		} else {
			// Without an image URL the placeholder is set, so a recycled row drops the previous
			// ad's image.
			viewHold.flowImg.setImageResource(R.drawable.loadingpic);
		}
		
		// The listener is set again on each bind, so it always opens the ad now shown in this row.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,OnlineBuyActivity.class);
				intent.putExtra("head_name","详情");
				if(!ZDevStringUtils.isEmpty(activities.url))
				{
					intent.putExtra("url",activities.url);
				}else{
					intent.putExtra("url",BLConstant.httpPrefix+"app/adDetail.htm?adId="+activities.adId);
				}
				context.startActivity(intent);
			}
		});

		return convertView;
	}

	private final class ViewHold {
		public ImageView flowImg;
	}
}

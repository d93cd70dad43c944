/*
 * Feeds an image carousel of volunteer news that repeats without end. getCount reports
 * Integer.MAX_VALUE and getItem wraps the position onto the list with a modulo. Tapping an image
 * opens OnlineBuyActivity with the title 详情 and a news detail URL built from BLConstant.httpPrefix
 * and the item's newsId.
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
import com.belvirix.bbk.bean.New;
import com.belvirix.jinchang.R;
import com.zthdev.img.ZImgLoaders;
import com.zthdev.util.ZDevStringUtils;

import java.util.List;

/**
 * 志愿者新闻图片轮播
 */
public class VolunteerImgFlowAdapter extends BaseAdapter {

	private List<New.ResultsList> newsList;
	private Context context;

	public VolunteerImgFlowAdapter(Context context, List<New.ResultsList> newsList) {
		this.context = context;
		this.newsList = newsList;
	}

	@Override
	public int getCount() {
		// An effectively endless count; the real list length is used only inside getItem.
		return Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		// Example: with 3 news items, position 7 shows item 1. An empty list makes the modulo
		// throw ArithmeticException, so the list needs at least one item.
		return newsList.get(position % newsList.size());
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHold viewHold;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.flow_image_item_a, null);
			viewHold = new ViewHold();
			viewHold.flowImg = (ImageView) convertView.findViewById(R.id.flow_item_Img);
			convertView.setTag(viewHold);
		} else {
			viewHold = (ViewHold) convertView.getTag();
		}
		final New.ResultsList news = (New.ResultsList) getItem(position);
		if (!ZDevStringUtils.isEmpty(news.imgFull)) {
			ZImgLoaders.with(context).prepare().placeHoldImg(R.drawable.loadingpic).errorLoadImg(R.drawable.loadingpicz)
					.load(news.imgFull).into(viewHold.flowImg).start();
		} else {
			// Items with no image get the placeholder, so a recycled view never keeps an older
			// picture.
			viewHold.flowImg.setImageResource(R.drawable.loadingpic);
		}
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(context, OnlineBuyActivity.class);
				intent.putExtra("head_name", "详情");
				intent.putExtra("url", BLConstant.httpPrefix+"app/volunteerNewsDetail.htm?newsId=" + news.newsId);
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	private final class ViewHold {
		public ImageView flowImg;
	}
}

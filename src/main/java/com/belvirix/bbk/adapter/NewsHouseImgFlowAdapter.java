/*
 * Drives an endlessly scrolling strip of estate pictures: getCount reports Integer.MAX_VALUE and
 * getItem wraps the position by the list size, so the same entries repeat. Each row is a single
 * ImageView found with findViewById and kept in a holder tag. Tapping a picture opens
 * OnlineBuyActivity with a title extra and a detail-page URL built from BLConstant.httpPrefix and
 * the entry's estateId.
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
import com.belvirix.bbk.bean.NewInfor;
import com.belvirix.jinchang.R;
import com.zthdev.img.ZImgLoaders;
import com.zthdev.util.ZDevStringUtils;

import java.util.List;

public class NewsHouseImgFlowAdapter extends BaseAdapter {

	private List<NewInfor.ResultsList> advertisementList;
	private Context context;

	public NewsHouseImgFlowAdapter(Context context, List<NewInfor.ResultsList> advertisements) {
		this.context = context;
		this.advertisementList = advertisements;
	}

	@Override
	public int getCount() {
		// The count is effectively unbounded, so the strip can scroll far in either direction
		// while getItem maps every position back onto the real list.
		return Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		// Example: with 3 entries, position 7 gives 7 % 3 = 1, the second entry. An empty list
		// makes the modulo divide by zero and throw ArithmeticException.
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
			convertView = LayoutInflater.from(context).inflate(R.layout.flow_image_item_a, null);
			viewHold = new ViewHold();
			viewHold.flowImg = (ImageView) convertView.findViewById(R.id.flow_item_Img);
			convertView.setTag(viewHold);
		} else {
			viewHold = (ViewHold) convertView.getTag();
		}

		final NewInfor.ResultsList activities = (NewInfor.ResultsList) getItem(position);

		// With no image URL the view is left unchanged and keeps whatever picture it showed
		// before.
		if (!ZDevStringUtils.isEmpty(activities.imgUrlFull)) {
			ZImgLoaders.with(context)
					.prepare()
					.placeHoldImg(R.drawable.loadingpic)
					.errorLoadImg(R.drawable.loadingpicz)
					.load(activities.imgUrlFull)
					.into(viewHold.flowImg)
					.start();
		}
		// A new listener replaces the old one on every bind, so a click uses the estateId of the
		// entry now shown; activities is final so the listener can capture it.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(context, OnlineBuyActivity.class);
				intent.putExtra("head_name", "详情");
				// Example: with estateId 42 the URL extra is httpPrefix followed by
				// app/estateInfoDetail.htm?estateId=42.
				intent.putExtra("url", BLConstant.httpPrefix+"app/estateInfoDetail.htm" + "?estateId=" + activities.estateId);
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	private final class ViewHold {
		public ImageView flowImg;
	}
}

/*
 * Drives an endless carousel of advertisements: the count is Integer.MAX_VALUE, and positions wrap
 * around the list with modulo, so the ads repeat forever. Each item shows the ad's image, name and
 * synopsis. Tapping an item opens BoutiqueGoodsDetailActivity with the ad's url under the key
 * "commodityId".
 */
package com.belvirix.bbk.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvirix.bbk.activity.BoutiqueGoodsDetailActivity;
import com.belvirix.bbk.bean.Advertisement;
import com.belvirix.jinchang.R;
import com.zthdev.img.ZImgLoaders;
import com.zthdev.util.ZDevStringUtils;

import java.util.List;

public class ShanXiActivitiesImgFlowAdapter extends BaseAdapter {
	private Context context;
	private List<Advertisement.Data> advertisementList;
	
	public ShanXiActivitiesImgFlowAdapter(Context context,List<Advertisement.Data> advertisementList) {
		this.context = context;
		this.advertisementList = advertisementList;
	}

	@Override
	public int getCount() {
		// The list must be non-empty; otherwise getItem's modulo divides by zero and throws
		// ArithmeticException.
		return Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		// With 3 ads, position 7 gives 7 % 3 = 1, the second ad, and position 3 wraps back to the
		// first.
		return advertisementList.get(position % advertisementList.size());
	}

	@Override
	public long getItemId(int position) {
		// Ids are raw positions, so with 3 ads positions 1 and 4 show the same ad under different
		// ids.
		return position;
	}
	private final class ViewHold {
		public ImageView flowImg;
		public TextView title;
		public TextView synopsis;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
			ViewHold viewHold;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.shanxi_flow_image_item, null);
				viewHold = new ViewHold();
				viewHold.flowImg = (ImageView) convertView.findViewById(R.id.flow_item_Img);
				viewHold.title = (TextView) convertView.findViewById(R.id.title);
				viewHold.synopsis = (TextView) convertView.findViewById(R.id.synopsis);
				convertView.setTag(viewHold);
			} else {
				viewHold = (ViewHold) convertView.getTag();
			}
			final Advertisement.Data activities = (Advertisement.Data) getItem(position);
			viewHold.title.setText(activities.adName);
			viewHold.synopsis.setText(activities.synopsis);
			if (!ZDevStringUtils.isEmpty(activities.imgUrlFull)) {
				// Loaded with no placeholder or error image; an empty URL shows the loadingpic
				// drawable instead.
				ZImgLoaders.with(context).prepare().load(activities.imgUrlFull).into(viewHold.flowImg).start();
			} else {
				viewHold.flowImg.setImageResource(R.drawable.loadingpic);
			}
			// The listener on the whole item is replaced on each bind and captures the ad bound
			// now, so a recycled view opens its current ad.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, BoutiqueGoodsDetailActivity.class);
					intent.putExtra("commodityId", activities.url);
					context.startActivity(intent);
				}
			});
		return convertView;
	}
}

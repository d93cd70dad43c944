/*
 * Supplies a looping gallery of property ads from ADHoust.ResultsList: getCount returns
 * Integer.MAX_VALUE and getItem wraps each position by the list size. Each flow_image_item_a cell
 * shows the ad image and a caption built from area, price and price unit. The image is loaded by
 * URL with placeholder and error drawables, or set to loadingpic when there is no URL. Cells are
 * reused through a ViewHold kept in the view tag.
 */
package com.belvirix.bbk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvirix.bbk.bean.ADHoust;
import com.belvirix.jinchang.R;
import com.ta.utdid2.android.utils.StringUtils;
import com.zthdev.img.ZImgLoaders;
import com.zthdev.util.ZDevStringUtils;

import java.util.List;

public class HouseImgFlowAdapter extends BaseAdapter {
	private Context context;
	public List<ADHoust.ResultsList> advertisementList;
	
     public HouseImgFlowAdapter(Context context,List<ADHoust.ResultsList> data){
    	 this.context = context;
    	 advertisementList = data;
     }
	// Effectively endless so the gallery can loop over the images
	@Override
	public int getCount() {
		return Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		// The modulo maps the huge virtual range onto real entries. With 5 ads, position 12
		// returns index 12 % 5 = 2.
		return advertisementList.get(position % advertisementList.size());
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHold hold=null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.flow_image_item_a, null);
			hold=new ViewHold();
			hold.flowImg = (ImageView) convertView.findViewById(R.id.flow_item_Img);
			hold.title = (TextView) convertView.findViewById(R.id.title);
			convertView.setTag(hold);
		}else{
			hold = (ViewHold) convertView.getTag();
		}
		ADHoust.ResultsList activities = (ADHoust.ResultsList) getItem(position);
		// Visibility is set on every bind, so a reused cell always shows its caption.
		hold.title.setVisibility(View.VISIBLE);
		// The area prefix appears only when area is non-empty. With area "90" the caption starts
		// with "90㎡" and then the price label. With an empty area it is just the price label
		// followed by price and unit joined together.
		if(!StringUtils.isEmpty(activities.area)){
			hold.title.setText(activities.area+"㎡  评估价格"+activities.price+activities.priceUnitName);
		}else{
			hold.title.setText("评估价格"+activities.price+activities.priceUnitName);
		}
		// The URL is checked with ZDevStringUtils, while area above is checked with a different
		// StringUtils class.
		if (!ZDevStringUtils.isEmpty(activities.imgUrlFull)) {
			ZImgLoaders.with(context).prepare().placeHoldImg(R.drawable.loadingpic).errorLoadImg(R.drawable.loadingpicz).load(activities.imgUrlFull).into(hold.flowImg).start();
		}else{
			hold.flowImg.setImageResource(R.drawable.loadingpic);
		}
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
			}
		});
		return convertView;
	}
	private final class ViewHold {
		public ImageView flowImg;
		public TextView title;
	}

}

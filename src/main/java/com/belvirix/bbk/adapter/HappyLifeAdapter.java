/*
 * Binds a list of BBKHappyLife.HappyLife entries into list_happy rows, one row per list element.
 * On first inflation ZDevInjectUtils fills the row's ViewHold from its @BindID annotations, and
 * the holder is stored in the view tag for reuse. Each bind loads the title image with placeholder
 * and error drawables, formats starttime as a date and time, and sets the title and synopsis text.
 */
package com.belvirix.bbk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvirix.bbk.bean.BBKHappyLife;
import com.belvirix.jinchang.R;
import com.zthdev.annotation.BindID;
import com.zthdev.img.ZImgLoaders;
import com.zthdev.util.ZDevInjectUtils;
import com.zthdev.util.ZDevStringUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class HappyLifeAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Public and read directly by getCount and getItem, so a caller that changes this list changes
	 * what the adapter reports.
	 */
	public List<BBKHappyLife.HappyLife> lifeList;
	
	public HappyLifeAdapter(Context context,List<BBKHappyLife.HappyLife> data){
		this.context=context;
		lifeList=data;
	}

	@Override
	public int getCount() {
		return lifeList.size();
	}

	@Override
	public Object getItem(int position) {
		return lifeList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHold hold=null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.list_happy, null);
			hold=new ViewHold();
			ZDevInjectUtils.injectView(hold, convertView);
			convertView.setTag(hold);
		}else{
			hold = (ViewHold) convertView.getTag();
		}
		BBKHappyLife.HappyLife hap=(BBKHappyLife.HappyLife) getItem(position);
		if (!ZDevStringUtils.isEmpty(hap.titleImgFull)) {
			// placeHoldImg shows while the request runs, and errorLoadImg replaces it if the load
			// fails.
			ZImgLoaders.with(context).prepare().placeHoldImg(R.drawable.loadingpic).errorLoadImg(R.drawable.loadingpicz).load(hap.titleImgFull).into(hold.happy_img).start();
		}else{
			// Set explicitly so a reused row does not keep the previous entry's picture.
			hold.happy_img.setImageResource(R.drawable.loadingpic);
		}
		// starttime is read as epoch milliseconds. It is printed as year, month, day and
		// hour:minute with a new SimpleDateFormat on each bind, using the default time zone and
		// locale.
		Date date = new Date(hap.starttime);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
		hold.happy_time.setText(sdf.format(date));
		hold.happy_title.setText(hap.publicationTitle);
		hold.happy_summay.setText(hap.synopsis);
		return convertView;
	}
	private final class ViewHold{
		@BindID(id = R.id.happy_img)
		public ImageView happy_img;
		@BindID(id = R.id.happy_title)
		public TextView  happy_title;
		@BindID(id = R.id.happy_time)
		public TextView  happy_time;
		@BindID(id = R.id.happy_summay)
		public TextView  happy_summay;
	}
}

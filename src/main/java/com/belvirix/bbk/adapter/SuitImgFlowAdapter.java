package com.belvirix.bbk.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.belvirix.bbk.activity.PicHuaDongActivity;
import com.belvirix.bbk.bean.BBKSuitDetial;
import com.belvirix.jinchang.R;
import com.zthdev.img.ZImgLoaders;
import com.zthdev.util.ZDevStringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 投诉图片，点击打开图片浏览
 */
public class SuitImgFlowAdapter extends BaseAdapter {
	private Context context;
	private List<BBKSuitDetial.ImgList> advertisementList;
	private ArrayList<String> picList = new ArrayList<String>();
	
	public SuitImgFlowAdapter(Context context,List<BBKSuitDetial.ImgList> advertisementList) {
		for(BBKSuitDetial.ImgList list : advertisementList){
			picList.add(list.imgUrlFull);
		}
		this.context = context;
		this.advertisementList = advertisementList;
	}

	@Override
	public int getCount() {
		return advertisementList.size();
	}

	@Override
	public Object getItem(int position) {
		return advertisementList.get(position);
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
			final BBKSuitDetial.ImgList activities = (BBKSuitDetial.ImgList) getItem(position);
			if (!ZDevStringUtils.isEmpty(activities.imgUrlFull)) {
				ZImgLoaders.with(context)
							.prepare()
							.placeHoldImg(
									R.drawable.loadingpic)
							.errorLoadImg(
									R.drawable.loadingpicz)
							.load(activities.imgUrlFull+"_200")
							.into(viewHold.flowImg)
							.start();
			}
			viewHold.flowImg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(context, PicHuaDongActivity.class);
					intent.putStringArrayListExtra("picList", picList);
					context.startActivity(intent);
				}
			});
		return convertView;
	}
}

/*
 * Feeds an image gallery with a goods item's pictures and repeats them without end: getCount
 * reports Integer.MAX_VALUE and getItem wraps every position onto goodsImgList with a modulo.
 * getView reuses rows through a ViewHold kept in the view tag, hides the info strip, and either
 * loads the picture from its URL or sets a local drawable. Tapping any cell collects every image
 * URL into imgList and starts PicHuaDongActivity with that list under the "picList" extra.
 */
package com.belvirix.bbk.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belvirix.bbk.activity.PicHuaDongActivity;
import com.belvirix.bbk.bean.GoodsDetail;
import com.belvirix.jinchang.R;
import com.zthdev.img.ZImgLoaders;
import com.zthdev.util.ZDevStringUtils;

import java.util.ArrayList;
import java.util.List;

public class GoodsImgFlowAdapter extends BaseAdapter {
	/**
	 * Buffer for the URLs sent on a tap. It is cleared and refilled on each tap, so repeated taps
	 * never stack up duplicate URLs.
	 */
	private List<String> imgList = new ArrayList<String>();
	private Context context;
	private List<GoodsDetail.ImgList> goodsImgList;
	
     public GoodsImgFlowAdapter(Context context,List<GoodsDetail.ImgList> data){
    	 this.context = context;
    	 this.goodsImgList = data;
     }
	// Effectively endless so the gallery can loop over the images
	@Override
	public int getCount() {
		return Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		// The position wraps by list size. With 4 images, position 10 gives 10 % 4 = 2, the third
		// image.
		return goodsImgList.get(position % goodsImgList.size());
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHold hold=null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.flow_image_item, null);
			hold=new ViewHold();
			hold.flowImg = (ImageView) convertView.findViewById(R.id.flow_item_Img);
			hold.infor_linear = (LinearLayout) convertView.findViewById(R.id.infor_linear);
			convertView.setTag(hold);
		}else{
			hold = (ViewHold) convertView.getTag();
		}
		// The strip is hidden on every bind, so a reused view is hidden as well.
		hold.infor_linear.setVisibility(View.GONE);
		GoodsDetail.ImgList img = (GoodsDetail.ImgList) getItem(position);
		if (!ZDevStringUtils.isEmpty(img.imgUrlFull)) {
			ZImgLoaders.with(context).prepare().load(img.imgUrlFull).into(hold.flowImg).start();
		}else{
			hold.flowImg.setImageResource(R.drawable.loadingpic);
		}
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				imgList.clear();
				for(GoodsDetail.ImgList goodsImg: goodsImgList){
					imgList.add(goodsImg.imgUrlFull);
				}
				Intent intent =new Intent(context,PicHuaDongActivity.class);
				// The cast holds because imgList is created as an ArrayList, which is the type
				// putStringArrayListExtra takes.
				intent.putStringArrayListExtra("picList", (ArrayList<String>)imgList);
				context.startActivity(intent);
			}
		});
		return convertView;
	}
	private final class ViewHold {
		public ImageView flowImg;
		public LinearLayout  infor_linear;
	}

}

/*
 * Lists housing entries from BBKHoust.ResultsList in houslist_item rows, each with a thumbnail,
 * title, description and a tappable phone line. Each row's ViewHold is injected from @BindID
 * fields, kept in the view tag, and also records the row's current position. The phone TextView
 * carries that holder as its own tag, so at tap time the click handler can find which entry the
 * row shows. A tap then calls isCellphone, which opens a confirmation dialog whose first button
 * starts a call intent with a tel: URI.
 */
package com.belvirix.bbk.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvirix.bbk.bean.BBKHoust;
import com.belvirix.jinchang.R;
import com.zthdev.annotation.BindID;
import com.zthdev.img.ZImgLoaders;
import com.zthdev.util.DialogBuildUtils;
import com.zthdev.util.ZDevInjectUtils;
import com.zthdev.util.ZDevStringUtils;

import java.util.List;

public class HousingListViewAdapter extends BaseAdapter {
	private LayoutInflater listContainer;
	public List<BBKHoust.ResultsList> resultsList;
	private Context context;
	
	public HousingListViewAdapter(Context context, List<BBKHoust.ResultsList> data) {
		listContainer = LayoutInflater.from(context);
		resultsList = data;  
		this.context=context;
	}

	@Override
	public int getCount() {
		return resultsList.size();
	}

	@Override
	public Object getItem(int position) {
		return resultsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHold hold=null;
		if (convertView == null) { 
			convertView = listContainer.inflate(R.layout.houslist_item, null);
			hold=new ViewHold();
			ZDevInjectUtils.injectView(hold, convertView);
			convertView.setTag(hold);
		}else{
			hold=(ViewHold) convertView.getTag();
		}
		// Rewritten on every bind, so a tap on a reused row resolves to the entry it now shows,
		// not the one it was first inflated for.
		hold.position=position;
		BBKHoust.ResultsList hous=(BBKHoust.ResultsList) getItem(position);
		if (!ZDevStringUtils.isEmpty(hous.imgUrlFull)) {
			// The request URL is imgUrlFull with "_200" appended; LifeQueryGridViewAdapter builds
			// its grid icons the same way.
			ZImgLoaders.with(context).prepare().placeHoldImg(R.drawable.loadingpic).errorLoadImg(R.drawable.loadingpicz).load(hous.imgUrlFull+"_200").into(hold.image_v).start();
		}else{
			hold.image_v.setImageResource(R.drawable.loadingpic);
		}
		// Cleared first so a row whose entry has no content does not keep text left over from a
		// reused row.
		hold.conten_tv.setText("");
		hold.title_tv.setText(hous.title);
		// Area, price and content appear only when content is non-empty. For example, area 80,
		// price 50, unit "X" and content "south" give one line of area, label and "50X", then a
		// newline and "south".
		if(!ZDevStringUtils.isEmpty(hous.content)){
			hold.conten_tv.setText(hous.area+"平方  评估价格"+hous.price+hous.priceUnitName);
			hold.conten_tv.append("\n"+hous.content);
		}
		hold.phone_tv.setText("电话："+hous.phone);
		hold.phone_tv.setTag(hold);
		hold.phone_tv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The holder comes from the tapped view's own tag, and the phone number is read
				// from resultsList at tap time, not when the row was bound.
				ViewHold holds=(ViewHold) v.getTag();
				if(holds.phone_tv==v){
				 isCellphone(resultsList.get(holds.position).phone);
				}
			}
		});
		return convertView;
	}
	/**
	 * Builds and shows a HintBtnDialog whose message includes phoneNumber; the left button fires
	 * android.intent.action.CALL with a tel: URI. On Android that action places the call directly
	 * and needs the CALL_PHONE permission.
	 */
	public void isCellphone(final String phoneNumber){
		new DialogBuildUtils(context, DialogBuildUtils.DialogStyle.HintBtnDialog).setTitle("提示:").setMessage("是否拨打:"+phoneNumber)
		.setLeftButton("拨打", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.setAction("android.intent.action.CALL");
				intent.setData(Uri.parse("tel:"+phoneNumber));
				context.startActivity(intent);
			}
		}).setRigthButton("取消", null).create().show();
	}
	private class ViewHold{
		@BindID(id = R.id.conten_tv)
		TextView conten_tv;
		@BindID(id = R.id.title_tv)
		TextView title_tv;
		@BindID(id = R.id.image_v)
		ImageView image_v;
		@BindID(id = R.id.phone_tv)
		TextView phone_tv;
		
		int position;
	}
}

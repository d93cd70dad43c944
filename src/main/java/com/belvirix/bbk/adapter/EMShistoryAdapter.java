/*
 * Backs a list of parcel history rows. getView inflates or recycles a row, fills its image and
 * texts from the ResultsList at that position, and wires the row's detail text to open
 * EMShistoryActivity1 with that item's sender, receiver, description and time as Intent extras.
 * The list given to the constructor is kept by reference and read on every call, so getCount and
 * getView reflect whatever it holds at that moment.
 */
package com.belvirix.bbk.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvirix.bbk.activity.EMShistoryActivity1;
import com.belvirix.bbk.bean.EMShistory.ResultsList;
import com.belvirix.jinchang.R;
import com.zthdev.annotation.BindID;
import com.zthdev.img.ZImgLoaders;
import com.zthdev.util.ZDevInjectUtils;
import com.zthdev.util.ZDevStringUtils;

import java.util.List;

/**
 * Description :  邮包历史列表的适配器
 */
public class EMShistoryAdapter extends BaseAdapter{
	private Context context;  
	private LayoutInflater listContainer;//视图容器    
	
	public List<ResultsList> resultsList;//详细信息列表

	public EMShistoryAdapter(Context context,List<ResultsList>  resultsList ) {    
		this.listContainer = LayoutInflater.from(context);
		this.resultsList = resultsList;
		this.context = context;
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
		return position;
	}
	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHold viewHold ;
		// A new row is inflated and its annotated views are bound into a holder only once;
		// recycled rows get that holder back from the tag, so the binding does not run again on
		// each scroll.
		if(convertView == null){  
			convertView = listContainer.inflate(R.layout.activity_emshistory1, null);
			viewHold =new ViewHold();
			ZDevInjectUtils.injectView(viewHold,convertView);  //填充内容
			convertView.setTag(viewHold);  
		}else{  
			viewHold = (ViewHold) convertView.getTag();  
		} 
		viewHold.position = position;

		final ResultsList data = (ResultsList) getItem(position);
		// Rows with an empty image URL show a fixed drawable. Otherwise "_200" is appended to the
		// URL, so "a.jpg" is requested as "a.jpg_200", with a loading drawable shown meanwhile and
		// a separate drawable on error.
		if(ZDevStringUtils.isEmpty(resultsList.get(position).imgUrl)){
			viewHold.tupian_img.setImageResource(R.drawable.wutupian);
		}else{
			ZImgLoaders.with(context).prepare().placeHoldImg(R.drawable.loadingpic).
			errorLoadImg(R.drawable.loadingpicz).load(data.imgUrl+"_200").into(viewHold.tupian_img).start();
		}
		
		viewHold.ems_time.setText(data.creTimeStr);
		viewHold.ems_content.setText(data.desc);
		viewHold.ems_shoujian.setText(data.receiverName);
		
		// The listener is replaced on every bind, so a recycled row opens the item now at its
		// position, captured in the final data variable.
		viewHold.xiangxi.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(context,
						EMShistoryActivity1.class);
				//跳转时携带数据
				intent.putExtra("senderName", data.senderName);
				intent.putExtra("senderMobile", data.senderMobile);
				intent.putExtra("senderAddress", data.senderAddress);
				intent.putExtra("receiverName", data.receiverName);
				intent.putExtra("receiverMobile", data.receiverMobile);
				intent.putExtra("receiverAddress", data.receiverAddress);
				intent.putExtra("desc", data.desc);
				intent.putExtra("creTimeStr", data.creTimeStr);
				context.startActivity(intent);
				
			}
		});
		
		
		return convertView;
	}

	private class ViewHold{
		@BindID(id=R.id.tupian_img)
		ImageView tupian_img;
		@BindID(id=R.id.ems_time)
		TextView ems_time;
		@BindID(id=R.id.ems_content)
		TextView ems_content;
		
		@BindID(id = R.id.ems_shoujian)
		TextView ems_shoujian;
		@BindID(id = R.id.xiangxi)
		TextView xiangxi;
		
		private int position;
	}
	

}

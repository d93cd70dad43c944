/*
 * Binds a list of pass records to rows built from passlist_item, showing each record's start time,
 * code, phone number and, when present, car licence. Rows are reused through a ViewHold kept as
 * the view tag, whose fields ZDevInjectUtils fills from the BindID ids, so getView inflates only
 * when the list offers no old row.
 */
package com.belvirix.bbk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvirix.bbk.bean.BBKPass;
import com.belvirix.jinchang.R;
import com.zthdev.annotation.BindID;
import com.zthdev.util.ZDevInjectUtils;
import com.zthdev.util.ZDevStringUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class PassListViewAdapter extends BaseAdapter{
	
	private LayoutInflater listContainer;
	/**
	 * Held by reference, not copied, so later changes to the caller's list show here once the
	 * adapter is told the data changed.
	 */
	public List<BBKPass.ResultsList> resultsList; 
	
		
	public PassListViewAdapter(Context context,List<BBKPass.ResultsList> resultList){
		listContainer = LayoutInflater.from(context);
		this.resultsList = resultList;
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
		ViewHold viewHold;
		if(convertView == null) {
			convertView = listContainer.inflate(R.layout.passlist_item, null);
			// The holder is made once per inflated row; reused rows fetch it back from the tag
			// instead of looking the views up again.
			viewHold = new ViewHold();
			ZDevInjectUtils.injectView(viewHold,convertView);
			convertView.setTag(viewHold);
		}else{
			viewHold = (ViewHold) convertView.getTag();
		}
		BBKPass.ResultsList pass = (BBKPass.ResultsList) getItem(position);
		// starttime is read as milliseconds since the epoch and printed with a 24-hour clock in
		// the device's default time zone.
		Date date = new Date(pass.starttime);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
		viewHold.time.setText(sdf.format(date));
		viewHold.code.setText("验证码："+pass.code);
		viewHold.cell_phone.setText(pass.passMobile);
		if(!ZDevStringUtils.isEmpty(pass.carLicense)){
			viewHold.car_code.setText("车牌号："+pass.carLicense);
		}else{
			viewHold.car_code.setText("");
		}
		return convertView;
	}
	
	private class ViewHold{
		@BindID(id =R.id.time)
		TextView time;
		@BindID(id =R.id.code)
		TextView code;
		@BindID(id =R.id.tell_phone)
		TextView cell_phone;
		@BindID(id =R.id.car_code)
		TextView car_code;
	}

}

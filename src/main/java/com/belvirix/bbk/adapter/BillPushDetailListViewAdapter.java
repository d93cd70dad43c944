/*
 * Lists bill detail entries with a date, a name and an amount in 元. Each getView rebinds the
 * recycled ViewHold, and the date is formatted as yyyy-MM-dd only when dbildate is not empty.
 */
package com.belvirix.bbk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvirix.bbk.bean.BBKBillPushDetail;
import com.belvirix.jinchang.R;
import com.zthdev.annotation.BindID;
import com.zthdev.util.ZDevInjectUtils;
import com.zthdev.util.ZDevStringUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class BillPushDetailListViewAdapter extends BaseAdapter{
	
	public List<BBKBillPushDetail.Data> resultsList;
	private LayoutInflater listContainer;
	public BillPushDetailListViewAdapter(Context context ,List<BBKBillPushDetail.Data> listItems){
		
		this.listContainer = LayoutInflater.from(context);
		this.resultsList  = listItems;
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
		// Every item reports id 0, so ids do not tell items apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHold viewHold;
		if(convertView==null){
			convertView = listContainer.inflate(R.layout.billdetaillist_item, null);
			viewHold = new ViewHold();
			ZDevInjectUtils.injectView(viewHold, convertView);
			convertView.setTag(viewHold);
		}else{
			viewHold = (ViewHold) convertView.getTag();
		}
		final BBKBillPushDetail.Data detail = (BBKBillPushDetail.Data) getItem(position);
		// When dbildate is empty, time_textView is not set in this call.
		if(!ZDevStringUtils.isEmpty(detail.dbildate)){
			// A new SimpleDateFormat is made for each row, so no instance is shared between calls.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			String strtime = sdf.format(new Date(detail.dbildate));
			viewHold.time_textView.setText(strtime);
		}
		viewHold.content_textView.setText(detail.vname);
		// Example: srnrevmny "120.50" shows "120.50元".
		viewHold.pic_textView.setText(detail.srnrevmny+"元");
		return convertView;
	}

	private class ViewHold{
		@BindID(id=R.id.time_textView)
		TextView time_textView;
		/**
		 * content_textView is bound to the view id content_tv, not to an id of the same name.
		 */
		@BindID(id=R.id.content_tv)
		TextView content_textView;
		@BindID(id=R.id.pic_textView)
		TextView pic_textView;
	}
}

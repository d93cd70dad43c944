/*
 * Shows a history list of BBKEms.ResultsList records, each an emslist_item row with a time label
 * and a button. Rows are reused through a ViewHold kept in the view tag, whose fields
 * ZDevInjectUtils fills from @BindID. Every row's button is made non-clickable and given the
 * emssj_btn_bg_miss background whatever the record holds, so only the formatted starttime differs
 * between rows.
 */
package com.belvirix.bbk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.belvirix.bbk.bean.BBKEms;
import com.belvirix.jinchang.R;
import com.zthdev.annotation.BindID;
import com.zthdev.util.ZDevInjectUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class HistoryEmsListViewAdapter extends BaseAdapter {
	private LayoutInflater listContainer;
	public List<BBKEms.ResultsList> resultsList;
	
	public HistoryEmsListViewAdapter(Context context, List<BBKEms.ResultsList> data) {
		listContainer = LayoutInflater.from(context);
		resultsList = data;  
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
		// Every row reports id 0, so rows can be told apart only by position.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHold hold=null;
		if (convertView == null) {
			convertView = listContainer.inflate(R.layout.emslist_item, null);
			hold=new ViewHold();
			ZDevInjectUtils.injectView(hold, convertView);
			convertView.setTag(hold);
		}else{
			hold = (ViewHold) convertView.getTag();
		}
		BBKEms.ResultsList hist=(BBKEms.ResultsList) getItem(position);
		// starttime is taken as epoch milliseconds and printed in the default time zone, using the
		// same year-month-day hour:minute pattern as the other list adapters here.
		Date date = new Date(hist.starttime);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
		hold.time_textView.setText(sdf.format(date));
		// Both button settings are applied again on every bind, so a reused row always ends up in
		// the same state.
		hold.ems_shoujian.setClickable(false);
		hold.ems_shoujian.setBackgroundResource(R.drawable.emssj_btn_bg_miss);
		
		return convertView;
	}
	private class ViewHold{
		@BindID(id = R.id.time_ems)
		TextView time_textView;
		@BindID(id = R.id.ems_shoujian)
		Button ems_shoujian;
	}
}

/*
 * Lists repair orders with their content, a state label and the start time in a Chinese date
 * format. The state label normally uses the main_head_text color and switches to main_head when
 * stateSort is "3" or "4". Rows are recycled through a holder filled by annotation injection.
 */
package com.belvirix.bbk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvirix.bbk.bean.BBKRepairList;
import com.belvirix.jinchang.R;
import com.zthdev.annotation.BindID;
import com.zthdev.util.ZDevInjectUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class RepairsListViewAdapter extends BaseAdapter {
	private LayoutInflater listContainer;
	public  List<BBKRepairList.ResultsList> resultsList;
	
	public RepairsListViewAdapter(Context context,List<BBKRepairList.ResultsList> resultsList) {
		this.listContainer = LayoutInflater.from(context);
		this.resultsList = resultsList;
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
		// Every row reports id 0, so ids passed to item callbacks cannot tell rows apart; use the
		// position.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHold viewHold;
		if (convertView == null) {
			convertView = listContainer.inflate(R.layout.repairslist_item, null);
			viewHold = new ViewHold();
			ZDevInjectUtils.injectView(viewHold, convertView);
			convertView.setTag(viewHold);
		}else{
			viewHold = (ViewHold) convertView.getTag();
		}
		BBKRepairList.ResultsList results = (BBKRepairList.ResultsList) getItem(position);
		viewHold.content.setText(results.repairContent);
		 // The color is reset on every bind so that a recycled row last used for state "3" or "4"
		 // does not keep main_head for other states.
		 viewHold.zt_btn.setTextColor( convertView.getResources().getColor(R.color.main_head_text));
		// stateSort must be non-null, since equals is called on it; "3" gives main_head, while "1"
		// keeps main_head_text.
		if(results.stateSort.equals("3") ||results.stateSort.equals("4") ){
			viewHold.zt_btn.setTextColor( convertView.getResources().getColor(R.color.main_head));
		}
		viewHold.zt_btn.setText(results.stateName);
		Date date = new Date(results.starttime);
	    // The pattern gives year, month and day joined by Chinese characters, then 24-hour hour
	    // and minute, in the device's default time zone.
	    SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
		viewHold.time.setText(format.format(date));
		return convertView;
	}
	private class ViewHold{
		@BindID(id = R.id.content)
		TextView content;
		@BindID(id = R.id.time)
		TextView time;
		@BindID(id = R.id.zt_btn)
		TextView zt_btn;
	}

}

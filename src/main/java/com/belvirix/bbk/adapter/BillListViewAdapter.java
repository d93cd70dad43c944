/*
 * Lists bills with a name, a total amount and a paid state. A stateId of "1" hides the state image
 * and shows "已缴" in bill_pic; every other value shows the image and repeats the total there. Views
 * are bound once per new row by ZDevInjectUtils and rewritten on each getView.
 */
package com.belvirix.bbk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvirix.bbk.bean.BillList;
import com.belvirix.jinchang.R;
import com.zthdev.annotation.BindID;
import com.zthdev.util.ZDevInjectUtils;

import java.util.List;

public class BillListViewAdapter extends BaseAdapter {
	/**
	 * Public; getCount and getItem read it on every call.
	 */
	public List<BillList.ResultsList> resultsList;
	private LayoutInflater listContainer;

	public BillListViewAdapter(Context context,List<BillList.ResultsList> listItems) {
		this.listContainer = LayoutInflater.from(context);
		this.resultsList = listItems;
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
		ViewHold viewHold = null;
		if (convertView == null) {
			convertView = listContainer.inflate(R.layout.bill_list_item,
					null);
			viewHold = new ViewHold();
			ZDevInjectUtils.injectView(viewHold, convertView);
			convertView.setTag(viewHold);
		} else {
			viewHold = (ViewHold) convertView.getTag();
		}
		final BillList.ResultsList results = (BillList.ResultsList) getItem(position);
		// bill_time receives billName.
		viewHold.bill_time.setText(results.billName);
		viewHold.bill_totalMoney.setText(results.totalMoney);
		// stateId is the receiver of equals, so it must not be null. Example: "1" gives a paid
		// row, while "0" gives an unpaid one showing totalMoney.
		if(results.stateId.equals("1")){
			viewHold.state_image.setVisibility(View.GONE);
			viewHold.bill_pic.setText("已缴");
		}else{
			// Both branches set visibility, so a recycled row never keeps the other state's image
			// setting.
			viewHold.state_image.setVisibility(View.VISIBLE);
			viewHold.bill_pic.setText(results.totalMoney);
		}
		return convertView;
	}
	class ViewHold{
		
		@BindID(id=R.id.bill_time)
		TextView bill_time;
		@BindID(id=R.id.bill_totalMoney)
		TextView bill_totalMoney;
		@BindID(id=R.id.bill_pic)
		TextView bill_pic;
		@BindID(id=R.id.state_image)
		ImageView state_image;
	}
}

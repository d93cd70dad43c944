/*
 * Shows a points history with a header row first. Position 0 shows the current points and a button
 * that opens IntegralGoodsActivity, and each later position shows one record. Two view types stop
 * header and record layouts from being recycled into each other, and every record index is shifted
 * by one to skip the header.
 */
package com.belvirix.bbk.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.belvirix.bbk.activity.IntegralGoodsActivity;
import com.belvirix.bbk.bean.IntegralList;
import com.belvirix.jinchang.R;
import com.zthdev.annotation.BindID;
import com.zthdev.util.ZDevInjectUtils;

/**
 * 积分记录：首行为当前积分和积分商城入口，其后每行一条积分记录
 */
public class MyIntegrListViewAdapter extends BaseAdapter {
	private Context context;
	private IntegralList integralList;
	private String integral;
	private LayoutInflater listContainer;

	public MyIntegrListViewAdapter(Context context, IntegralList integralList, String integral) {
		this.context = context;
		this.integralList = integralList;
		this.integral = integral;
		listContainer = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// One extra row for the header, so an empty record list still shows it;
		// integralList.data.resultsList must be non-null.
		return integralList.data.resultsList.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		// Position 0 has no data item and returns null; position 3 maps to record index 2.
		return position == 0 ? null : integralList.data.resultsList.get(position - 1);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Must stay within 0 to getViewTypeCount()-1: 0 for the header and 1 for records.
		return position == 0 ? 0 : 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (position == 0) {
			if (convertView == null) {
				convertView = listContainer.inflate(R.layout.myintegral_head_item, null);
			}
			((TextView) convertView.findViewById(R.id.integral_count)).setText("当前积分：" + integral);
			((Button) convertView.findViewById(R.id.integral_mall_btn)).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					context.startActivity(new Intent(context, IntegralGoodsActivity.class));
				}
			});
			return convertView;
		}
		ViewHold viewHold;
		if (convertView == null) {
			convertView = listContainer.inflate(R.layout.myintegral_list_item, null);
			viewHold = new ViewHold();
			ZDevInjectUtils.injectView(viewHold, convertView);
			convertView.setTag(viewHold);
		} else {
			viewHold = (ViewHold) convertView.getTag();
		}
		IntegralList.ResultsList item = (IntegralList.ResultsList) getItem(position);
		viewHold.integral_remark.setText(item.remark);
		// Adds a plus sign to any value not starting with a minus, so "20" shows +20 and "-5"
		// stays -5. The integral field must be non-null.
		viewHold.integral_num.setText(item.integral.startsWith("-") ? item.integral : "+" + item.integral);
		viewHold.integral_time.setText(item.starttime);
		return convertView;
	}

	private class ViewHold {
		@BindID(id = R.id.integral_remark)
		TextView integral_remark;
		@BindID(id = R.id.integral_num)
		TextView integral_num;
		@BindID(id = R.id.integral_time)
		TextView integral_time;
	}
}

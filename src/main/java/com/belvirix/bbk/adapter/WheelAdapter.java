/*
 * Supplies wheel items as plain centered TextViews, one per string in the list, and creates a new
 * TextView only when no recycled view is passed in.
 */
package com.belvirix.bbk.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * 时间滚轮的适配器，每项为一个TextView
 */
public class WheelAdapter extends BaseAdapter {
	private Context context;
	private List<String> list;

	public WheelAdapter(Context context, List<String> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The recycled view is cast directly, so only TextViews made by this adapter may be passed
		// back in.
		TextView textView = (TextView) convertView;
		if (textView == null) {
			textView = new TextView(context);
		}
		// 与AddEMSActivity中取消选中时的样式相同
		textView.setGravity(Gravity.CENTER);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
		textView.getPaint().setFakeBoldText(false);
		textView.setTextColor(Color.parseColor("#949494"));
		textView.setText(list.get(position));
		return textView;
	}
}

/*
 * Shows the values of one goods attribute as a grid of goods_att_item cells, one TextView per
 * value, reusing cells through a holder kept in the view tag. Each cell shows the value's
 * properyValueName and carries the attribute's properyName as its tag.
 */
package com.belvirix.bbk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvirix.bbk.bean.GoodsDetail;
import com.belvirix.jinchang.R;

public class GoodsAttGridViewAdapter extends BaseAdapter {

	private Context context;
	public GoodsDetail.ProperyList att;

	public GoodsAttGridViewAdapter(Context c, GoodsDetail.ProperyList _att) {
		context = c;
		att = _att;
	}

	@Override
	public int getCount() {
		// Row count is the attribute's value count; an attribute with no values gives an empty
		// grid.
		return att.valueList.size();
	}

	@Override
	public Object getItem(int position) {
		return att.valueList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	// holder中的东西就是layout中的东西！！
	private final class ViewHold {
		public TextView textView;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The label is read before binding so it is available for both new and recycled cells.
		String val = att.valueList.get(position).properyValueName;
		ViewHold holder;
		// The TextView is found once per new cell and then reached through the holder on reuse.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.goods_att_item, null);
			holder = new ViewHold();
			holder.textView = (TextView) convertView
					.findViewById(R.id.rb_att);
			convertView.setTag(holder);
		} else {
			holder = (ViewHold) convertView.getTag();
		}

		holder.textView.setText(val);
		// Every cell in this grid gets the same tag, the owning attribute's name, while its text
		// is the value.
		holder.textView.setTag(att.properyName);
		return convertView;
	}
}

/*
 * Shows a user's submitted service orders, one row per OrderServiceMy.Result, with a read-state
 * label, the content text and a formatted start time. getView inflates list_myorder only for a
 * fresh row and otherwise reuses the ViewHold from the tag. The data comes straight from the
 * public results list.
 */
package com.belvirix.bbk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvirix.bbk.bean.OrderServiceMy;
import com.belvirix.jinchang.R;
import com.zthdev.annotation.BindID;
import com.zthdev.util.ZDevInjectUtils;
import com.zthdev.util.ZDevStringUtils;

import java.util.List;

public class OrderServiceMyAdapter extends BaseAdapter {
public Context context;
public List<OrderServiceMy.Result> results;
public OrderServiceMyAdapter(Context context,List<OrderServiceMy.Result> results){
	this.context=context;
	this.results=results;
}
	@Override
	public int getCount() {
		return results.size();
	}

	@Override
	public Object getItem(int position) {
		return results.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHold viewHold;
		if(convertView==null){
			convertView = LayoutInflater.from(context).inflate(R.layout.list_myorder, null);
            viewHold = new ViewHold();
            ZDevInjectUtils.injectView(viewHold, convertView);
            convertView.setTag(viewHold);
		}else{
			viewHold=(ViewHold) convertView.getTag();
		}
		// Reads the list directly instead of going through getItem; both return the same element.
		OrderServiceMy.Result result = results.get(position);
        // Only stateId 1 counts as read (已查阅). Every other value, including 0 or any unexpected
        // code, shows as unread (未查阅).
        if (result.stateId == 1) {
            viewHold.stateName.setText("已查阅");
        } else {
            viewHold.stateName.setText("未查阅");
        }
        viewHold.content.setText(result.content);
        // The start timestamp goes through ZDevStringUtils.getStrTime for display on every row,
        // with no empty check here.
        viewHold.time.setText(ZDevStringUtils.getStrTime(result.starttimeStamp));
		return convertView;
	}
	private final class ViewHold {
		@BindID(id=R.id.stateName)
		public TextView stateName;
		@BindID(id=R.id.content)
		public TextView content;
		@BindID(id=R.id.time)
		public TextView time;
	}
}

/*
 * Binds BBKInform.InfoResults into inforlist_item rows. The first three positions show the title
 * and the formatted start time; later positions show only the title. Both modes inflate the same
 * layout but use two holder classes: ViewHold binds time_textView and content_textView, and
 * ViewHold_two binds content_textView only. On reuse, getView checks the tag's class and inflates
 * a new view when the reused one was prepared for the other mode. ViewHold_two is static and
 * visible within the package, and InformAdapter uses it for its later rows.
 */
package com.belvirix.bbk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvirix.bbk.bean.BBKInform;
import com.belvirix.jinchang.R;
import com.zthdev.annotation.BindID;
import com.zthdev.util.ZDevInjectUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class InformListViewAdapter extends BaseAdapter {
	private LayoutInflater listContainer;
	public List<BBKInform.InfoResults> resultsList;

	public InformListViewAdapter(Context context,
			List<BBKInform.InfoResults> data) {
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Positions 0, 1 and 2 show the time, and position 3 onward shows only the title.
		if (position < 3) {
			ViewHold hold = null;
			if (convertView == null) {
				convertView = listContainer.inflate(R.layout.inforlist_item,
						null);
				hold = new ViewHold();
				ZDevInjectUtils.injectView(hold, convertView);
				convertView.setTag(hold);
			} else {
				Object tag = convertView.getTag();
				// A view tagged with ViewHold_two has no time_textView in its holder. Inflating a
				// new view gives a holder with both fields injected.
				if (tag instanceof ViewHold) {
					hold = (ViewHold) convertView.getTag();
				} else {
					convertView = listContainer.inflate(
							R.layout.inforlist_item, null);
					hold = new ViewHold();
					ZDevInjectUtils.injectView(hold, convertView);
					convertView.setTag(hold);
				}
			}
			BBKInform.InfoResults infor = (BBKInform.InfoResults) getItem(position);
			// starttime is taken as epoch milliseconds and formatted in the default time zone with
			// a new SimpleDateFormat on each bind.
			Date date = new Date(infor.starttime);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
			hold.time_textView.setText(sdf.format(date));
			hold.content_textView.setText(infor.title);
		} else {
			ViewHold_two hold_two = null;
			if (convertView == null) {
				convertView = listContainer.inflate(R.layout.inforlist_item,
						null);
				hold_two = new ViewHold_two();
				ZDevInjectUtils.injectView(hold_two, convertView);
				convertView.setTag(hold_two);
			} else {
				Object tag = convertView.getTag();
				// The time view is not written in this mode. Reusing a ViewHold-tagged view would
				// leave an earlier row's time visible, so a fresh view with the layout's default
				// time text is inflated instead.
				if (tag instanceof ViewHold_two) {
					hold_two = (ViewHold_two) convertView.getTag();
				} else {
					convertView = listContainer.inflate(
							R.layout.inforlist_item, null);
					hold_two = new ViewHold_two();
					ZDevInjectUtils.injectView(hold_two, convertView);
					convertView.setTag(hold_two);
				}
			}
			BBKInform.InfoResults infor = (BBKInform.InfoResults) getItem(position);
			hold_two.content_textView.setText(infor.title);
		}
		return convertView;
	}

	class ViewHold {
		@BindID(id = R.id.time_textView)
		TextView time_textView;
		@BindID(id = R.id.content_textView)
		TextView content_textView;
	}

	/**
	 * Static so it can be created without an adapter instance, as InformAdapter does.
	 */
	static class ViewHold_two {
		@BindID(id = R.id.content_textView)
		TextView content_textView;
	}

}

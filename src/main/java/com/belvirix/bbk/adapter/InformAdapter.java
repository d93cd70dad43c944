/*
 * Binds BBKInform.InfoResults titles into two row styles. Positions 0 to 2 use inforlist_item1
 * with this class's ViewHold, and later positions use inforlist_item with
 * InformListViewAdapter.ViewHold_two. The adapter keeps BaseAdapter's single view type, so the
 * list may pass back a reused view of either style. getView therefore checks the tag's class and
 * inflates a new view whenever the reused one belongs to the other style. Both styles show only
 * the title.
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

import java.util.List;

public class InformAdapter extends BaseAdapter {
	private LayoutInflater listContainer;
	public List<BBKInform.InfoResults> resultsList;

	public InformAdapter(Context context, List<BBKInform.InfoResults> data) {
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
		// The cutoff is 3: position 2 gets the first style and position 3 the second.
		if (position < 3) {
			ViewHold hold = null;
			if (convertView == null) {
				convertView = listContainer.inflate(R.layout.inforlist_item1,
						null);
				hold = new ViewHold();
				ZDevInjectUtils.injectView(hold, convertView);
				convertView.setTag(hold);
			} else {
				Object tag = convertView.getTag();
				// A reused view tagged with ViewHold_two came from a row at position 3 or later.
				// Casting its tag here would fail, so a fresh inforlist_item1 view is inflated
				// instead.
				if (tag instanceof InformAdapter.ViewHold) {
					hold = (ViewHold) convertView.getTag();
				} else {
					convertView = listContainer.inflate(
							R.layout.inforlist_item1, null);
					hold = new ViewHold();
					ZDevInjectUtils.injectView(hold, convertView);
					convertView.setTag(hold);
				}
			}
			BBKInform.InfoResults infor = (BBKInform.InfoResults) getItem(position);
			hold.content_textView.setText(infor.title);
		} else {
			// Uses the holder class from InformListViewAdapter, which is static and visible within
			// the package, so it can be created here without an enclosing instance.
			InformListViewAdapter.ViewHold_two hold_two = null;
			if (convertView == null) {
				convertView = listContainer.inflate(R.layout.inforlist_item,
						null);
				hold_two = new InformListViewAdapter.ViewHold_two();
				ZDevInjectUtils.injectView(hold_two, convertView);
				convertView.setTag(hold_two);
			} else {
				Object tag = convertView.getTag();
				// A reused view carrying this class's ViewHold has the inforlist_item1 layout, so
				// it is replaced with a fresh inforlist_item view.
				if (tag instanceof InformListViewAdapter.ViewHold_two) {
					hold_two = (InformListViewAdapter.ViewHold_two) convertView.getTag();
				} else {
					convertView = listContainer.inflate(
							R.layout.inforlist_item, null);
					hold_two = new InformListViewAdapter.ViewHold_two();
					ZDevInjectUtils.injectView(hold_two, convertView);
					convertView.setTag(hold_two);
				}
			}
			BBKInform.InfoResults infor = (BBKInform.InfoResults) getItem(position);
			hold_two.content_textView.setText(infor.title);
		}
		return convertView;
	}

	/**
	 * Inner holder for the first three rows. It binds only content_textView, and the tag check in
	 * getView tells it apart from ViewHold_two.
	 */
	class ViewHold {
		@BindID(id = R.id.content_textView)
		TextView content_textView;
	}

}

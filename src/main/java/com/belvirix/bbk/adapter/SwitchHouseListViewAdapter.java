/*
 * Lists the user's houses with a name line and a state line. It marks the house whose numberId
 * matches the app's current house, and a tap makes the tapped house current. The choice is stored
 * on the AppContext singleton's userHouse and saved through loginInfo(null), then a success toast
 * is shown and SwitchHouseActivity finishes.
 */
package com.belvirix.bbk.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvirix.bbk.activity.SwitchHouseActivity;
import com.belvirix.bbk.app.AppContext;
import com.belvirix.bbk.bean.BBKLoginUserHouse;
import com.belvirix.jinchang.R;
import com.zthdev.annotation.BindID;
import com.zthdev.custom.view.NewDataToast;
import com.zthdev.util.ZDevInjectUtils;

import java.util.List;

/**
 * 切换住所列表，点击一项即设为当前住所
 */
public class SwitchHouseListViewAdapter extends BaseAdapter {
	private SwitchHouseActivity context;
	private LayoutInflater listContainer;
	public List<BBKLoginUserHouse> resultsList;

	public SwitchHouseListViewAdapter(SwitchHouseActivity context, List<BBKLoginUserHouse> resultsList) {
		this.context = context;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHold viewHold;
		if (convertView == null) {
			convertView = listContainer.inflate(R.layout.switchhouse_item, null);
			viewHold = new ViewHold();
			ZDevInjectUtils.injectView(viewHold, convertView);
			convertView.setTag(viewHold);
		} else {
			viewHold = (ViewHold) convertView.getTag();
		}
		final BBKLoginUserHouse house = (BBKLoginUserHouse) getItem(position);
		final AppContext appContext = (AppContext) AppContext.getInstance();
		// Joins the cell, building, unit and number names with single spaces, e.g. "A 3 2 501".
		viewHold.house_name.setText(house.cellName + " " + house.buildingName + " " + house.unitName + " " + house.numberName);
		viewHold.house_state.setText(house.userTypeName + "  " + house.userStateName);
		// 当前住所显示标记
		if (appContext.userHouse != null && house.numberId.equals(appContext.userHouse.numberId)) {
			viewHold.house_now.setVisibility(View.VISIBLE);
		} else {
			viewHold.house_now.setVisibility(View.GONE);
		}
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// loginInfo(null)只重新保存当前住所并设置推送标签，不会重置为第一套房
				appContext.userHouse = house;
				appContext.loginInfo(null);
				NewDataToast.makeSuccessText(context, "切换成功").show();
				context.finish();
			}
		});
		return convertView;
	}

	private class ViewHold {
		@BindID(id = R.id.house_name)
		TextView house_name;
		@BindID(id = R.id.house_state)
		TextView house_state;
		@BindID(id = R.id.house_now)
		TextView house_now;
	}
}

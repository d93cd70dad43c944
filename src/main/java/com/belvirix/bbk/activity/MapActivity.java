/*
 * Shows one location on a Baidu map with a marker and centres the map on it. The latitude and
 * longitude arrive as string extras. If either is empty, a toast is shown and no marker is added.
 * The onResume, onPause and onDestroy overrides pass each lifecycle event on to the MapView.
 */
package com.belvirix.bbk.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.belvirix.jinchang.R;
import com.zthdev.activity.ZDevActivity;
import com.zthdev.annotation.BindID;
import com.zthdev.custom.view.NewDataToast;
import com.zthdev.util.ZDevStringUtils;

/**
 * 商家位置地图
 */
public class MapActivity extends ZDevActivity {
	@BindID(id = R.id.head_return)
	private Button head_return;
	@BindID(id = R.id.head_title)
	private TextView head_title;
	@BindID(id = R.id.map_view)
	private MapView map_view;

	@Override
	public int initLayoutView() {
		return R.layout.activity_map;
	}

	@Override
	public void initData() {
		head_title.setText("位置");
		String latitude = getIntent().getStringExtra("latitude");
		String longitude = getIntent().getStringExtra("longitude");
		// Both extras must be non-empty before parsing; otherwise the map keeps its default view.
		if (ZDevStringUtils.isEmpty(latitude) || ZDevStringUtils.isEmpty(longitude)) {
			NewDataToast.makeText(this, "暂无位置信息").show();
			return;
		}
		LatLng point = new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude));
		BaiduMap baiduMap = map_view.getMap();
		baiduMap.addOverlay(new MarkerOptions().position(point)
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_launcher)));
		baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(point));
	}

	@Override
	public void initViewListener() {
		head_return.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		map_view.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		map_view.onPause();
	}

	@Override
	protected void onDestroy() {
		// The map view is destroyed before super.onDestroy, while onResume and onPause call super
		// first.
		map_view.onDestroy();
		super.onDestroy();
	}
}

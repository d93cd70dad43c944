package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu map SDK (not served by any registry): the markers and centre of a MapView.
 */
public class BaiduMap {
	final List<MarkerOptions> markers = new ArrayList<MarkerOptions>();
	LatLng center;
	private final MapView view;

	BaiduMap(MapView view) {
		this.view = view;
	}

	public void addOverlay(MarkerOptions marker) {
		markers.add(marker);
		view.invalidate();
	}

	public void setMapStatus(MapStatusUpdate update) {
		center = update.target;
		view.invalidate();
	}
}

package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK (not served by any registry): a marker icon, a drawable resource.
 */
public class BitmapDescriptor {
	final int resId;

	BitmapDescriptor(int resId) {
		this.resId = resId;
	}
}

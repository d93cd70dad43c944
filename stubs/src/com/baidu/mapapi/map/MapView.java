package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the Baidu map SDK (not served by any registry): there are no map tiles; the view
 * draws the markers of its BaiduMap around the centre (about one metre a pixel) and the centre's
 * coordinates. The life-cycle calls have no engine to drive.
 */
public class MapView extends View {
	private final BaiduMap map = new BaiduMap(this);
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(0xFFEAE6DC);
		paint.setColor(Color.DKGRAY);
		paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
	}

	public BaiduMap getMap() {
		return map;
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (map.center == null) return;
		for (MarkerOptions m : map.markers) {
			if (m.position == null || m.icon == null) continue;
			Drawable icon = getResources().getDrawable(m.icon.resId);
			int x = (int) (getWidth() / 2 + (m.position.longitude - map.center.longitude) * 100000);
			int y = (int) (getHeight() / 2 - (m.position.latitude - map.center.latitude) * 100000);
			icon.setBounds(x - icon.getIntrinsicWidth() / 2, y - icon.getIntrinsicHeight(), x + icon.getIntrinsicWidth() / 2, y);
			icon.draw(canvas);
		}
		canvas.drawText(map.center.latitude + ", " + map.center.longitude, 8, getHeight() - 8, paint);
	}
}

package com.zthdev.custom.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Stand-in for the com.zthdev framework (not served by any registry): the wheel picker of
 * pop_city_choose, a TosGallery.
 */
public class WheelView extends TosGallery {
	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

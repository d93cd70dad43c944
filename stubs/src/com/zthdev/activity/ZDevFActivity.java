package com.zthdev.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.zthdev.util.ZDevInjectUtils;

/**
 * Stand-in for the com.zthdev framework (not served by any registry): the FragmentActivity form of
 * ZDevActivity, with the same order (layout, @BindID, initData, initViewListener).
 */
public abstract class ZDevFActivity extends FragmentActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(initLayoutView());
		ZDevInjectUtils.injectView(this, getWindow().getDecorView());
		initData();
		initViewListener();
	}

	public abstract int initLayoutView();

	public abstract void initData();

	public abstract void initViewListener();
}

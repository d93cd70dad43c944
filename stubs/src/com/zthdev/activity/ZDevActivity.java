package com.zthdev.activity;

import android.app.Activity;
import android.os.Bundle;

import com.zthdev.util.ZDevInjectUtils;

/**
 * Stand-in for the com.zthdev framework (not served by any registry): sets the layout of
 * initLayoutView(), injects the @BindID fields, then calls initData() and initViewListener().
 */
public abstract class ZDevActivity extends Activity {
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

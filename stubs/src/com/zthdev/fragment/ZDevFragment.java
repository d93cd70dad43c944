package com.zthdev.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zthdev.util.ZDevInjectUtils;

/**
 * Stand-in for the com.zthdev framework (not served by any registry): inflates initLayoutView(),
 * injects the @BindID fields, calls initData() and initViewListener() and returns the view.
 */
public abstract class ZDevFragment extends Fragment {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(initLayoutView(), container, false);
		ZDevInjectUtils.injectView(this, root);
		initData();
		initViewListener();
		return root;
	}

	public abstract int initLayoutView();

	public abstract void initData();

	public abstract void initViewListener();
}

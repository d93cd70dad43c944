/*
 * Shows the welcome layout, then after a two-second delay starts LoginActivity and finishes
 * itself, so pressing back from the login screen does not return here.
 */
package com.belvirix.bbk.activity;

import android.content.Intent;
import android.os.Handler;

import com.belvirix.jinchang.R;
import com.zthdev.activity.ZDevActivity;

/**
 * 启动页面
 */
public class WelcomeActivity extends ZDevActivity {

	@Override
	public int initLayoutView() {
		return R.layout.activity_welcome;
	}

	@Override
	public void initData() {
		//停留片刻后进入登录页面，已登录的用户由登录页面转到主页面
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				startActivity(new Intent(WelcomeActivity.this, LoginActivity.class));
				finish();
			}
		}, 2000);
	}

	@Override
	public void initViewListener() {
	}
}

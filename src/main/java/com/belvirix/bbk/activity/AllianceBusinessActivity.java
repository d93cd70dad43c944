/*
 * Reuses the parent category screen, setting the cate extra to "0" before the parent's initData
 * reads it.
 */
package com.belvirix.bbk.activity;

/**
 * 周边商家：即 SelectCateActivity 的"周边商家"分支（cate 不为 "1"）
 */
public class AllianceBusinessActivity extends SelectCateActivity {

	@Override
	public void initData() {
		getIntent().putExtra("cate", "0");
		super.initData();
	}
}

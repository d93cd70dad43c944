/*
 * Shows another user's name, mobile and house address, taken only from intent extras, with no
 * network request.
 */
package com.belvirix.bbk.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belvirix.jinchang.R;
import com.zthdev.activity.ZDevActivity;
import com.zthdev.annotation.BindID;

/**
 * 个人资料（私信发件人的信息）
 */
public class PersonalDataActivity extends ZDevActivity {
	@BindID(id = R.id.head_return)
	private Button head_return;
	@BindID(id = R.id.head_title)
	private TextView head_title;
	@BindID(id = R.id.user_name)
	private TextView user_name;
	@BindID(id = R.id.user_mobile)
	private TextView user_mobile;
	@BindID(id = R.id.user_house)
	private TextView user_house;

	@Override
	public int initLayoutView() {
		return R.layout.activity_personaldata;
	}

	@Override
	public void initData() {
		head_title.setText("个人资料");
		user_name.setText(getIntent().getStringExtra("ruserName"));
		user_mobile.setText(getIntent().getStringExtra("mobile"));
		// The address joins cellName, buildingName, unitName and numberName with single spaces. A
		// missing extra appears as the text "null", because string concatenation turns a null
		// String into "null".
		user_house.setText(getIntent().getStringExtra("cellName") + " "
				+ getIntent().getStringExtra("buildingName") + " "
				+ getIntent().getStringExtra("unitName") + " "
				+ getIntent().getStringExtra("numberName"));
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
}

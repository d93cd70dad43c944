/*
 * Sets up the second-hand posting screen: header texts, a progress dialog and the leixing
 * item-type Spinner filled from the spinner_ershou string array. Picking a type shows a toast with
 * the item's text and its id plus one. The return button closes the screen.
 */
package com.belvirix.bbk.activity;

import android.app.Dialog;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.belvirix.jinchang.R;
import com.zthdev.activity.ZDevFActivity;
import com.zthdev.annotation.BindID;
import com.zthdev.util.DialogBuildUtils;
import com.zthdev.util.DialogBuildUtils.DialogStyle;

/**
 * @ClassName: ErshoufabuActivity
 * @Description: 二手发布界面
 */
public class ErshoufabuActivity extends ZDevFActivity {

	@BindID(id = R.id.head_return)
	private TextView head_return;
	@BindID(id = R.id.head_title)
	private TextView head_title;
	@BindID(id = R.id.head_service)
	private TextView head_service;
	private Dialog progressDialog;
	@BindID(id = R.id.leixing)
	private Spinner leixing;   //商品类型

	@Override
	public int initLayoutView() {

		return R.layout.activity_ershoufabu;
	}

	@Override
	public void initData() {
		progressDialog = new DialogBuildUtils(this, DialogStyle.ProgressDialog)
		.setMessage("正在发布...").create();
		// The dialog cannot be dismissed by touching outside it.
		progressDialog.setCanceledOnTouchOutside(false);
		
		// head_service is reused as the "发布" button label.
		head_service.setText("发布");
		head_title.setText("二手买卖");
		
		// SPINNER  商品类型
				ArrayAdapter<CharSequence> adapter = ArrayAdapter
						.createFromResource(this, R.array.spinner_ershou,
								android.R.layout.select_dialog_item);
				// select_dialog_item is used for the closed spinner, and
				// simple_spinner_dropdown_item for the open list.
				adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				leixing.setAdapter(adapter);

				OnItemSelectedListener onitem = new OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
						// For an ArrayAdapter the id equals the position, so the toast shows a
						// 1-based number, e.g. the third entry gives ",3" after its text.
						long one = 1;
						id+=one;
						Toast.makeText(ErshoufabuActivity.this, parent.getItemAtPosition(position).toString()+","+Long.toString(id),Toast.LENGTH_LONG).show();
					}
					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
						
					}
				};
				// The listener is set after the adapter, and the Spinner may call it for the first
				// entry without a user touch, so a toast can appear when the screen opens.
				leixing.setOnItemSelectedListener(onitem);
		
		
	}

	@Override
	public void initViewListener() {
		// Closing this screen drops whatever has been entered on the form.
		head_return.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});

	}

}

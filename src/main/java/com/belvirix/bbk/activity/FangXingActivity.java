/*
 * Lets a resident send a visitor pass code to a mobile number and lists the passes already issued.
 * initData fills the hours spinner and builds a progress dialog, then getData loads the first page
 * of up to 20 passes for the user's cell, building and user id. The commit listener checks the
 * mobile number, shows the dialog and posts the pass in the background. On success it clears the
 * form and calls getData again, so the new pass shows up. Both requests send the same passType.
 */
package com.belvirix.bbk.activity;

import android.app.Dialog;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.belvirix.bbk.adapter.PassListViewAdapter;
import com.belvirix.bbk.app.AppContext;
import com.belvirix.bbk.bean.BBKPaketannahme;
import com.belvirix.bbk.bean.BBKPass;
import com.belvirix.bbk.net.service.BBKBorrowService;
import com.belvirix.jinchang.R;
import com.zthdev.activity.ZDevActivity;
import com.zthdev.annotation.BindID;
import com.zthdev.app.ZDevAsyncExecutor;
import com.zthdev.custom.view.NewDataToast;
import com.zthdev.exception.NetConnectErrorException;
import com.zthdev.util.DialogBuildUtils;
import com.zthdev.util.ZDevStringUtils;

/**
 * 访客放行：生成放行码（可带车牌号），并列出已发的放行码
 */
public class FangXingActivity extends ZDevActivity {
	@BindID(id = R.id.head_return)
	private Button head_return;
	@BindID(id = R.id.head_title)
	private TextView head_title;
	@BindID(id = R.id.pass_mobile)
	private EditText pass_mobile;
	@BindID(id = R.id.pass_hours)
	private Spinner pass_hours;
	@BindID(id = R.id.car_license)
	private EditText car_license;
	@BindID(id = R.id.remark)
	private EditText remark;
	@BindID(id = R.id.commit_btn)
	private Button commit_btn;
	@BindID(id = R.id.pass_list)
	private ListView pass_list;

	// 放行码类型：访客
	private static final int passType = 1;
	/**
	 * Hour values sent to the server. The spinner shows the same entries with a 小时 suffix, so the
	 * selected position indexes this array directly; for example, position 2 sends "8".
	 */
	private String[] hours = { "2", "4", "8", "12", "24" };
	private Dialog dialog;

	@Override
	public int initLayoutView() {
		return R.layout.activity_fangxing;
	}

	@Override
	public void initData() {
		head_title.setText("访客放行");
		String[] hourNames = new String[hours.length];
		for (int i = 0; i < hours.length; i++) {
			hourNames[i] = hours[i] + "小时";
		}
		ArrayAdapter<String> s_adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, hourNames);
		s_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		pass_hours.setAdapter(s_adapter);
		// Built once and reused by every submit. It does not close on an outside touch, so the
		// user waits for the result.
		dialog = new DialogBuildUtils(this, DialogBuildUtils.DialogStyle.ProgressDialog).setMessage("正在提交...").create();
		dialog.setCanceledOnTouchOutside(false);
		getData();
	}

	private void getData() {
		new ZDevAsyncExecutor() {
			BBKPass pass;

			@Override
			public void doForegroundTask(int status) {
				// The list is replaced only on a "0000" state. Otherwise the previous adapter
				// stays in place.
				if (pass != null && pass.header.state.equals("0000")) {
					pass_list.setAdapter(new PassListViewAdapter(FangXingActivity.this, pass.data.resultsList));
				}
			}

			@Override
			public int doBackgroundTask() {
				try {
					AppContext app = (AppContext) AppContext.getInstance();
					// The first two arguments ask for page "1" with "20" items per page, so only
					// that first page is ever listed.
					pass = new BBKBorrowService().getfindPassInfoByPage("20", "1", app.userHouse.cellId,
							app.userHouse.buildingId, app.user.regUserId, passType);
				} catch (NetConnectErrorException e) {
					e.showErrorToast();
				}
				return 0;
			}
		}.execute();
	}

	@Override
	public void initViewListener() {
		head_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		commit_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A number rejected by validateMobileNO stops here, before the dialog or any
				// request starts.
				if (!ZDevStringUtils.validateMobileNO(pass_mobile.getText().toString())) {
					NewDataToast.makeText(FangXingActivity.this, "请输入正确的手机号码").show();
					return;
				}
				dialog.show();
				new ZDevAsyncExecutor() {
					BBKPaketannahme paketannahme;

					@Override
					public void doForegroundTask(int status) {
						// Dismissed before the branches, so it closes on success, on a server
						// refusal and after a network error alike.
						dialog.dismiss();
						if (paketannahme != null && paketannahme.header.state.equals("0000")) {
							NewDataToast.makeSuccessText(FangXingActivity.this, "放行码已发送").show();
							pass_mobile.setText("");
							car_license.setText("");
							remark.setText("");
							// Reloads the list so the newly issued pass appears.
							getData();
						} else if (paketannahme != null) {
							NewDataToast.makeText(FangXingActivity.this, paketannahme.header.msg).show();
						}
					}

					@Override
					public int doBackgroundTask() {
						try {
							AppContext app = (AppContext) AppContext.getInstance();
							// The pass is tied to the house's numberId, while the list query uses
							// the cell and building ids. The hour string comes from hours at the
							// spinner's position, and passType is sent as text.
							paketannahme = new BBKBorrowService().postPass(pass_mobile.getText().toString(),
									hours[pass_hours.getSelectedItemPosition()], app.userHouse.numberId,
									app.user.regUserId, passType + "", car_license.getText().toString(),
									remark.getText().toString());
						} catch (NetConnectErrorException e) {
							e.showErrorToast();
						}
						return 0;
					}
				}.execute();
			}
		});
	}
}

/*
 * Edits the user's nickname and, optionally, password. Pressing head_service validates the inputs,
 * then runs modifyMyinfo on a ZDevAsyncExecutor. On state "0000" the new nickname is saved, the
 * user is logged out and LoginActivity is started; otherwise the server message is shown.
 */
package com.belvirix.bbk.activity;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.belvirix.bbk.app.AppContext;
import com.belvirix.bbk.bean.BBKOnlyHeader;
import com.belvirix.bbk.net.service.BBKPropertyService;
import com.belvirix.jinchang.R;
import com.zthdev.activity.ZDevActivity;
import com.zthdev.annotation.BindID;
import com.zthdev.app.ZDevAsyncExecutor;
import com.zthdev.custom.view.NewDataToast;
import com.zthdev.exception.NetConnectErrorException;
import com.zthdev.util.DialogBuildUtils;

/**
 * 个人资料修改
 */
public class MyInforActivity extends ZDevActivity {
	@BindID(id = R.id.head_return)
	private Button head_return;
	@BindID(id = R.id.head_title)
	private TextView head_title;
	@BindID(id = R.id.head_service)
	private TextView head_service;
	@BindID(id = R.id.nick_name)
	private EditText nick_name;
	@BindID(id = R.id.original_password)
	private EditText original_password;// 原密码
	@BindID(id = R.id.new_passworld)
	private EditText new_passworld;// 新密码
	@BindID(id = R.id.repeat_passwrold)
	private EditText repeat_passwrold;// 重复密码
	/**
	 * Set in initData; the background task reads regUserId from it.
	 */
	AppContext appContext;// 账号信息
	private Dialog dialog;

	@Override
	public int initLayoutView() {
		return R.layout.activity_myinfor;
	}

	@Override
	public void initData() {
		dialog = new DialogBuildUtils(this, DialogBuildUtils.DialogStyle.ProgressDialog).setMessage("正在提交...")
				.create();
		dialog.setCanceledOnTouchOutside(false);
		head_title.setText("个人资料修改");
		appContext = (AppContext) AppContext.getInstance();
		nick_name.setText(appContext.user.nickName);
		head_service.setText("修改");

	}

	@Override
	public void initViewListener() {
		head_return.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		// 提交数据，修改密码
		head_service.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Password rules apply only when the original password is filled; the nickname
				// check runs only in the other branch, so a password change passes with an empty
				// nickname.
				if (original_password.getText().length() > 0) {
					// For example "abc12" has five characters and is rejected.
					if (new_passworld.getText().toString().length() < 6) {
						NewDataToast.makeText(MyInforActivity.this, "输入六位以上的新密码").show();
						return;
					}
					if (!repeat_passwrold.getText().toString().equals(new_passworld.getText().toString())) {
						NewDataToast.makeText(MyInforActivity.this, "两次密码输入不一致").show();
						return;
					}
				} else {
					if (nick_name.getText().length() == 0) {
						NewDataToast.makeText(MyInforActivity.this, "请输入昵称").show();
						return;
					}
				}
				dialog.show();
				new ZDevAsyncExecutor() {
					BBKOnlyHeader paketannahme;

					@Override
					public void doForegroundTask(int errorCode) {
						dialog.dismiss();
						if (paketannahme != null && paketannahme.header.state.equals("0000")) {
							NewDataToast.makeSuccessText(MyInforActivity.this, "修改成功").show();
							AppContext app = (AppContext) AppContext.getInstance();
							// The nickname is saved through loginInfo before logout, then this
							// screen finishes and LoginActivity starts, so the user signs in
							// again.
							app.user.nickName = nick_name.getText().toString();
							app.loginInfo(app.user);
							if (app.user != null) {
								app.logout();
							}
							startActivity(new Intent(MyInforActivity.this, LoginActivity.class));
							finish();
						} else if (paketannahme != null) {
							NewDataToast.makeText(MyInforActivity.this, paketannahme.header.msg).show();
						}
					}

					@Override
					public int doBackgroundTask() {
						try {
							BBKPropertyService service = new BBKPropertyService();
							// All four fields are sent each time; when only the nickname changes,
							// both password values are empty strings.
							paketannahme = service.modifyMyinfo(appContext.user.regUserId, nick_name.getText()
									.toString(), new_passworld.getText().toString(), original_password.getText()
									.toString());
						} catch (NetConnectErrorException e) {
							// On network failure paketannahme stays null, so the foreground step
							// only hides the dialog.
							e.showErrorToast();
						}

						// The return value is unused; doForegroundTask decides by paketannahme
						// alone.
						return 0;
					}
				}.execute();

			}
		});
	}

}

/*
 * Handles sign-in, password recovery and guest entry. initData goes straight to the main screen
 * when the app already holds a user, and prepares two progress dialogs. The login button checks
 * that both fields are filled, then runs BBKLoginService on a background thread. On a "0000" state
 * the app stores the login data and sends the user to the main screen if any house is verified, or
 * to the guest screen otherwise. The password link asks the server to send the password to the
 * entered phone, and back press asks before terminating the app.
 */
package com.belvirix.bbk.activity;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.belvirix.bbk.app.AppContext;
import com.belvirix.bbk.bean.BBKLoginTotal;
import com.belvirix.bbk.bean.BBKLoginUserHouse;
import com.belvirix.bbk.bean.BBKPaketannahme;
import com.belvirix.bbk.net.service.BBKLoginService;
import com.belvirix.bbk.net.service.BBKRegisterService;
import com.belvirix.jinchang.R;
import com.zthdev.activity.ZDevActivity;
import com.zthdev.annotation.BindID;
import com.zthdev.app.ZDevAsyncExecutor;
import com.zthdev.custom.view.NewDataToast;
import com.zthdev.exception.NetConnectErrorException;
import com.zthdev.util.DialogBuildUtils;
import com.zthdev.util.ZDevStringUtils;

/**
 * 登陆页面
 */
public class LoginActivity extends ZDevActivity {

	@BindID(id = R.id.user_phone)
	private EditText user_phone;
	@BindID(id = R.id.user_psw)
	private EditText user_psw;
	@BindID(id = R.id.user_register_btn)
	private Button user_register_btn;
	@BindID(id = R.id.login_btn)
	private Button login_btn;
	@BindID(id = R.id.tourist_btn)
	private Button tourist_btn;
	@BindID(id = R.id.passworld)
	private TextView passworld;

	private Dialog dialog;
	private Dialog passwordDialog;
	@Override
	public int initLayoutView() {
		return R.layout.activity_login;
	}

	@Override
	public void initData() {
		//判断是否有已登录的用户，如果有则直接进入应用主页面
		AppContext app = (AppContext) AppContext.getInstance();
		if (app.user != null) {
			startActivity(new Intent(this, MainActivity.class));
			finish();
		}
		dialog = new DialogBuildUtils(this,
				DialogBuildUtils.DialogStyle.ProgressDialog).setMessage("正在登录...").create();
		// Touching outside does not dismiss either dialog, so each stays until its request's
		// foreground step dismisses it.
		dialog.setCanceledOnTouchOutside(false);
		
		passwordDialog = new DialogBuildUtils(this,
				DialogBuildUtils.DialogStyle.ProgressDialog).setMessage("正在发送...").create();
		passwordDialog.setCanceledOnTouchOutside(false);
	}

	@Override
	public void initViewListener() {
		//注册
		user_register_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(LoginActivity.this,RegisterActivity.class));
			}
		});
		//登录
		login_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only emptiness is checked here; the phone number's format is not validated
				// before the request.
				if (ZDevStringUtils.isEmpty(user_phone.getText().toString())) {
					NewDataToast.makeText(LoginActivity.this, "请填写正确的手机号码").show();
				} else if (ZDevStringUtils.isEmpty(user_psw.getText().toString())) {
					NewDataToast.makeText(LoginActivity.this, "请输入密码").show();
				} else {
					dialog.show();
					new ZDevAsyncExecutor() {
						// Result field of this task. The background step sets it and the
						// foreground step reads it; it stays null when the network call throws.
						BBKLoginTotal loginTotal = null;
						@Override
						public void doForegroundTask(int status) {
							dialog.dismiss();
							if (loginTotal!=null && loginTotal.header.state.equals("0000")) {
								AppContext app = (AppContext) AppContext.getInstance();
								app.loginInfo(loginTotal.data);
								NewDataToast.makeSuccessText(LoginActivity.this, "登陆成功").show();
								// The first house with userStateId 1 sends the user to the main
								// screen and ends this screen; states [0, 1] stop at index 1. With
								// no such house, or an empty or null list, the loop falls through.
								if (loginTotal.data.rhUserHouseList!=null && loginTotal.data.rhUserHouseList.size()>0) {
									for (int i = 0; i < loginTotal.data.rhUserHouseList.size(); i++) {
										BBKLoginUserHouse userHouse= loginTotal.data.rhUserHouseList.get(i);
										if (userHouse.userStateId==1) {
											startActivity(new Intent(LoginActivity.this,MainActivity.class));
											finish();
											return;
										}
									}	
								}
								NewDataToast.makeText(LoginActivity.this, "该账号还没认证，请联系物业...").show();;
								// The login data is already stored at this point and this screen
								// is not finished, so pressing back on the guest screen returns
								// here.
								startActivity(new Intent(LoginActivity.this,TouristActivity.class));
							} else {
								NewDataToast.makeText(LoginActivity.this, "登录失败，请重新输入").show();
								// Only the password is cleared after a failed login; the phone
								// number stays for the retry.
								user_psw.setText("");
							}
						}
						@Override
						public int doBackgroundTask() {
							try {
								BBKLoginService loginService = new BBKLoginService();
								loginTotal = loginService.userLogin(user_phone.getText().toString(), user_psw.getText().toString());
							} catch (NetConnectErrorException e) {
								e.showErrorToast();
							}
							return 0;
						}
					}.execute();

				}
			}
		});
		//获取密码
		passworld.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ZDevStringUtils.isEmpty(user_phone.getText().toString())) {
					NewDataToast.makeText(LoginActivity.this, "请填写正确的手机号码").show();
				}else {
					passwordDialog.show();
					new ZDevAsyncExecutor() {
						BBKPaketannahme paketanahme;
						@Override
						public void doForegroundTask(int status) {
							passwordDialog.dismiss();
							if (paketanahme!=null && paketanahme.header.state.equals("0000")) {
								NewDataToast.makeSuccessText(LoginActivity.this, "密码已发至手机").show();
							}else if (paketanahme!=null) {
								NewDataToast.makeText(LoginActivity.this, paketanahme.header.msg).show();
							}
						}
						
						@Override
						public int doBackgroundTask() {
							try {
								BBKRegisterService registerService = new BBKRegisterService();
								paketanahme = registerService.getPassWorld(user_phone.getText().toString());
							} catch (NetConnectErrorException e) {
								e.showErrorToast();
								// The foreground step ignores this status. With paketanahme still
								// null it shows no toast of its own, leaving only the exception's
								// toast.
								return 1;
							}
							return 0;
						}
					}.execute();
				}
			}
		});
		//游客模式
		tourist_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(LoginActivity.this,TouristActivity.class));
			}
		});
	}
	
	@Override
	public void onBackPressed() {
		new DialogBuildUtils(this, DialogBuildUtils.DialogStyle.HintBtnDialog).setTitle("提示:").setMessage("是否退出?").setLeftButton("退出", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The exit button calls onTerminate on the shared application instance; the cancel
				// button is given no listener.
				AppContext.getInstance().onTerminate();
			}
		}).setRigthButton("取消", null).create().show();
	}
}

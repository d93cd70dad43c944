/*
 * Registers a user with an invitation code. The spinner offers the single type "租户". The commit
 * button checks the phone, verification code and invitation code fields and that both passwords
 * match. It then calls codeUserRegister in the background; on state "0000" it logs in through
 * AppContext.loginInfo and opens MainActivity. The code button checks the mobile number, starts a
 * one-second timer whose ticks drive a 60-second resend countdown through handler, and requests a
 * verification code. If that request fails, time is forced to 60 so the countdown ends on the next
 * tick.
 */
package com.belvirix.bbk.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.belvirix.bbk.app.AppContext;
import com.belvirix.bbk.bean.BBKLoginTotal;
import com.belvirix.bbk.bean.BBKPaketannahme;
import com.belvirix.bbk.net.service.BBKRegisterService;
import com.belvirix.jinchang.R;
import com.zthdev.activity.ZDevActivity;
import com.zthdev.annotation.BindID;
import com.zthdev.app.ZDevAsyncExecutor;
import com.zthdev.custom.view.NewDataToast;
import com.zthdev.exception.NetConnectErrorException;
import com.zthdev.util.DialogBuildUtils;
import com.zthdev.util.ZDevStringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class InviteCodeActivity extends ZDevActivity {

	@BindID(id = R.id.head_return)
	private Button head_return;
	@BindID(id = R.id.head_title)
	private TextView head_title;
	@BindID(id = R.id.typeid_pinner)
	private Spinner typeid_pinner;
	@BindID(id = R.id.telephone)
	private EditText telephone;
	@BindID(id = R.id.validateCode)
	private EditText validateCode;
	@BindID(id = R.id.passwrold)
	private EditText passwrold;
	@BindID(id = R.id.passwroldConfirm)
	private EditText passwroldConfirm;
	@BindID(id = R.id.invitationCode)
	private EditText invitationCode;
	@BindID(id = R.id.code)
	private TextView code;
	@BindID(id = R.id.commit)
	private Button commit;

	/**
	 * Holds a single fixed entry for the spinner; the chosen value is not read when registering.
	 */
	private List<String> typeList = new ArrayList<String>();
	private Dialog dialog;

	@Override
	public int initLayoutView() {
		return R.layout.activity_registercode;
	}

	@Override
	public void initData() {
		typeList.add("租户");
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(
				InviteCodeActivity.this,
				android.R.layout.simple_spinner_item, typeList);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		typeid_pinner.setAdapter(adapter);
		head_title.setText("邀请码注册");
		dialog = new DialogBuildUtils(InviteCodeActivity.this,
				DialogBuildUtils.DialogStyle.ProgressDialog).setMessage("正在注册...")
				.create();
		dialog.setCanceledOnTouchOutside(false);
	}

	@Override
	public void initViewListener() {

		head_return.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		commit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (ZDevStringUtils.isEmpty(telephone.getText().toString())) {
					NewDataToast.makeText(InviteCodeActivity.this, "请输入电话号码")
							.show();
					return;
				}
				if (ZDevStringUtils.isEmpty(validateCode.getText().toString())) {
					NewDataToast.makeText(InviteCodeActivity.this, "请输入验证码")
							.show();
					return;
				}

				if (ZDevStringUtils.isEmpty(invitationCode.getText()
						.toString())) {
					NewDataToast.makeText(InviteCodeActivity.this, "邀请码")
							.show();
					return;
				}
				// Only equality is checked, so two empty passwords pass and reach the server.
				if (!passwrold
						.getText()
						.toString()
						.equals(passwroldConfirm.getText().toString())) {
					NewDataToast.makeText(InviteCodeActivity.this, "密码输入不一致")
							.show();
					return;
				}
				dialog.show();
				new ZDevAsyncExecutor() {
					BBKLoginTotal loginTotal = null;

					@Override
					public void doForegroundTask(int status) {
						dialog.dismiss();
						if (loginTotal != null
								&& loginTotal.header.state.equals("0000")) {
							AppContext app = (AppContext) AppContext
									.getInstance();
							app.loginInfo(loginTotal.data);
							startActivity(new Intent(InviteCodeActivity.this,
									MainActivity.class));
						} else if (loginTotal != null) {
							NewDataToast
									.makeText(InviteCodeActivity.this,
											loginTotal.header.msg).show();
						}

					}

					@Override
					public int doBackgroundTask() {
						try {
							BBKRegisterService registerService = new BBKRegisterService();
							// Argument order is invitation code, phone, password, verification
							// code, then the fixed value "2".
							loginTotal = registerService.codeUserRegister(
									invitationCode.getText().toString(),
									telephone.getText().toString(), passwrold
											.getText().toString(),
									validateCode.getText().toString(), "2");
						} catch (NetConnectErrorException e) {
							e.showErrorToast();
						}
						return 0;
					}
				}.execute();

			}
		});

		code.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (!ZDevStringUtils.validateMobileNO(telephone.getText()
						.toString())) {
					NewDataToast.makeText(InviteCodeActivity.this, "请输入正确的手机号码")
							.show();
					return;
				}
				// Runs on the Timer thread: it increments the shared time and posts it to handler,
				// which reads the field rather than msg.what.
				TimerTask task = new TimerTask() {

					@Override
					public void run() {
						Message message = new Message();
						time++;
						message.what = time;
						handler.sendMessage(message);
					}
				};

				time = 0;
				timer = new Timer();
				// The first tick comes after 1 ms and then one every 1000 ms. Tick 1 shows
				// "重新发送(59)" and tick 59 shows "(1)". Tick 60 restores the button and cancels the
				// timer.
				timer.schedule(task, 1, 1000);
				// Disabling the button stops a second timer from starting while one is running.
				// handler re-enables it when the countdown ends.
				code.setClickable(false);

				new ZDevAsyncExecutor() {
					BBKPaketannahme paketanahme;

					@Override
					public int doBackgroundTask() {
						try {
							BBKRegisterService registerService = new BBKRegisterService();
							paketanahme = registerService
									.verificationCode(telephone.getText()
											.toString());
							// 0 means the request returned. 1 means a NetConnectErrorException was
							// caught and paketanahme stayed null.
							return 0;
						} catch (NetConnectErrorException e) {
							e.showErrorToast();
						}
						return 1;
					}

					@Override
					public void doForegroundTask(int status) {

						// On success the countdown keeps running and the button stays disabled
						// until it finishes.
						if (paketanahme != null
								&& paketanahme.header.state.equals("0000")) {

						} else {
							if (status == 0 && paketanahme != null) {
								// Setting 60 here ends the countdown early. The next tick raises
								// time to 61, which is not below 60, so handler restores the
								// button.
								time = 60;
								NewDataToast.makeText(InviteCodeActivity.this,
										paketanahme.header.msg).show();
							} else {
								time = 60;
							}
						}
					}
				}.execute();
			}
		});

	}

	private Timer timer;
	/**
	 * Shared by the timer thread, which increments it, the main thread, which resets it, and
	 * handler, which reads it.
	 */
	private int time = 0;

	// Counts down the resend button once per second until 60 ticks have passed
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Shows the seconds left as 60 - time in the main_head colour. For example, time 10
			// shows "重新发送(50)".
			if (time < 60) {
				code.setTextColor(getResources().getColor(R.color.main_head));
				code.setText("重新发送(" + (60 - time) + ")");
			} else {
				code.setText("重新发送");
				code.setTextColor(getResources().getColor(R.color.main_head_text));
				code.setClickable(true);
				// Cancelling here stops the ticks; otherwise later ticks would keep re-running
				// this branch.
				timer.cancel();
			}
		}
	};

}

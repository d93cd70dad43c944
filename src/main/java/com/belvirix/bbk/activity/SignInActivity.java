/*
 * Check-in screen showing the user's points. On each onStart, userInfo refetches remainingIntegral
 * from the server, copies it into appContext.user and saves it through loginInfo. The check-in
 * button calls BBKPropertyService.qiandao on a ZDevAsyncExecutor. On state "0000" it adds one
 * point locally and saves through loginInfoUser. The other button opens the lottery web page in
 * OnlineBuyActivity with the user id in the URL.
 */
package com.belvirix.bbk.activity;

import com.belvirix.bbk.net.service.BLConstant;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belvirix.bbk.app.AppContext;
import com.belvirix.bbk.bean.BBKLoginTotal;
import com.belvirix.bbk.bean.BBKPaketannahme;
import com.belvirix.bbk.net.service.BBKLoginService;
import com.belvirix.bbk.net.service.BBKPropertyService;
import com.belvirix.jinchang.R;
import com.zthdev.activity.ZDevActivity;
import com.zthdev.annotation.BindID;
import com.zthdev.app.ZDevAsyncExecutor;
import com.zthdev.custom.view.NewDataToast;
import com.zthdev.exception.NetConnectErrorException;
import com.zthdev.util.DialogBuildUtils;

public class SignInActivity extends ZDevActivity {
	
	@BindID(id=R.id.signin_btn)
	private Button signin_btn;
	
	
	@BindID(id=R.id.qiandao_btn)
	private Button qiandao_btn;
	
	@BindID(id=R.id.head_return)
	private Button head_return;
	
	@BindID(id=R.id.head_title)
	private TextView head_title;
	
	@BindID(id=R.id.signin_tv)
	private TextView signin_tv;
	
	/**
	 * Check-in progress dialog, created once in initData so that touching outside it cannot
	 * dismiss it.
	 */
	private Dialog dialog ;
	AppContext appContext;
	
	
	
	@Override
	public int initLayoutView() {
		return R.layout.activity_signin;
	}
	
	@Override
	public void initData() {
		dialog = new DialogBuildUtils(SignInActivity.this,DialogBuildUtils.DialogStyle.ProgressDialog).setMessage("正在签到...").create();
		dialog.setCanceledOnTouchOutside(false);
		appContext = (AppContext) AppContext.getInstance();
		this.head_title.setText("签到");
		
		
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every onStart, so the points are fetched again after returning from the lottery
		// page.
		userInfo();
	}
	
	
	@Override
	public void initViewListener() {
		this.signin_btn.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SignInActivity.this,OnlineBuyActivity.class);
				intent.putExtra("head_name", "幸运转盘");
				// The lottery page identifies the user only through the regUserId query parameter.
				intent.putExtra("url", BLConstant.httpPrefix+"app/lottery.htm?accessId=YOUR_ACCESS_ID"+"&userId="+appContext.user.regUserId);
				SignInActivity.this.startActivity(intent);
			}
		});
			 
		this.qiandao_btn.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				dialog.show();
				new ZDevAsyncExecutor() {
					// Set on the background thread and read in the foreground step. It stays null
					// after a network error.
					BBKPaketannahme paketannahme = null;
					@Override
					public void doForegroundTask(int arg0) {
						dialog.dismiss();
						if (paketannahme != null && paketannahme.header.state.equals("0000")) {
							NewDataToast.makeSuccessText(SignInActivity.this, "签到成功").show();
							// The displayed total is raised by one locally instead of being
							// fetched again. For example, 10 becomes 11 and is saved with
							// loginInfoUser.
							appContext.user.remainingIntegral += 1;
							appContext.loginInfoUser(appContext.user);
							signin_tv.setText("您目前有"+appContext.user.remainingIntegral+"积分");
						}else if(paketannahme != null){
							NewDataToast.makeText(SignInActivity.this, paketannahme.header.msg).show();
						}
					}			
					@Override
					public int doBackgroundTask() {
						try {
							BBKPropertyService propertyService = new BBKPropertyService();
							paketannahme = propertyService.qiandao(appContext.user.regUserId);
						} catch (NetConnectErrorException e) {
							e.showErrorToast();
						}
						return 0;
					}
				}.execute();
			}
		});
		
		//返回
		head_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SignInActivity.this.finish();
			}
		});
	}
	
	 private void userInfo(){
		 // This local dialog shadows the check-in dialog field and is separate from it.
		 Dialog dialog = new DialogBuildUtils(this, DialogBuildUtils.DialogStyle.ProgressDialog).setMessage("请稍后..").create();
		 dialog.show();
		new ZDevAsyncExecutor() {			
			@Override
			public void doForegroundTask(int arg0) {
				dialog.dismiss();
				// The OK/FAIL code is ignored here, so after a failed fetch the label shows the
				// cached remainingIntegral, and loginInfo still runs.
				signin_tv.setText("您目前有"+appContext.user.remainingIntegral+"积分");
				appContext.loginInfo(appContext.user);
				
			}
			
			@Override
			public int doBackgroundTask() {
				try {
					BBKLoginService service = new BBKLoginService();
					BBKLoginTotal user = service.userInfo(appContext.user.regUserId);
					if(user!=null&&user.data!=null){
						// Only remainingIntegral is copied from the response. The other user
						// fields keep their current values.
						appContext.user.remainingIntegral = user.data.remainingIntegral;
						return OK;
					}
				} catch (NetConnectErrorException e) {
					e.showErrorToast();
				}
				return FAIL;
			}
		}.execute();
		
	}
	

}

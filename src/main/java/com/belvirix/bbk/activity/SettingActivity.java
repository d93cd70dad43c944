/*
 * Settings screen that routes taps to other screens, controls push messages and clears cached
 * files. initData reads the push switch position from the "setting" SharedPreferences key
 * "isClose", where 1 means on and 0 means off. The switch listener writes that key back after
 * registering or unregistering XGPush, so the two stay in step across launches. Cache clearing
 * runs on a ZDevAsyncExecutor behind a progress dialog, and the version row hands a signed update
 * URL to VersionManager.
 */
package com.belvirix.bbk.activity;

import com.belvirix.bbk.net.service.BLConstant;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvirix.jinchang.R;
import com.tencent.android.tpush.XGPushManager;
import com.zthdev.activity.ZDevFActivity;
import com.zthdev.annotation.BindID;
import com.zthdev.app.ZDevAsyncExecutor;
import com.zthdev.custom.view.MySlipSwitch;
import com.zthdev.custom.view.NewDataToast;
import com.zthdev.util.DialogBuildUtils;
import com.zthdev.util.ZDevFileUtils;
import com.zthdev.version.VersionManager;

/**
 * Description：我的设置
 * 
 */
public class SettingActivity extends ZDevFActivity {
	@BindID(id=R.id.head_return)
	private TextView head_return;
	@BindID(id=R.id.head_title)
	private TextView head_title;
	@BindID(id=R.id.head_service)
	private TextView head_service;

	//邀请好友
	@BindID(id=R.id.invite_btn)
	private LinearLayout invite_btn;

	//房产家族
	@BindID(id=R.id.house_family)
	private LinearLayout house_family;

	//我的订单
	@BindID(id=R.id.my_order)
	private LinearLayout my_order;

	//推送开关
	@BindID(id=R.id.main_myslipswitch)
	private MySlipSwitch slipswitch_MSL;

	//建议反馈
	@BindID(id=R.id.suggestion_btn)
	private LinearLayout suggestion_btn;
	
	//版本信息
	@BindID(id=R.id.version_btn)
	private LinearLayout version_btn;
	
	//清除数据
	@BindID(id=R.id.clear_cache_ll)
	private LinearLayout clear_cache_ll;
	
	@Override
	public int initLayoutView() {
		return R.layout.activity_setting;
	}

	@Override
	public void initData() {


		this.head_return.setVisibility(View.VISIBLE);
		this.head_title.setText("设置");
		this.head_service.setVisibility(View.GONE);

		//消息默认推送开
		SharedPreferences setting = getSharedPreferences("setting", 0);  
		// The default of 1 means push shows as on until the user first turns it off.
		int pushState = setting.getInt("isClose", 1); 
		if (pushState==1) {
			slipswitch_MSL.setSwitchState(true);
		}else {
			slipswitch_MSL.setSwitchState(false);
		}


	}


	@Override
	public void initViewListener() {
		//返回
		head_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SettingActivity.this.finish();
			}
		});

		//邀请好友
		this.invite_btn.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(SettingActivity.this,InviteActivity.class);
				SettingActivity.this.startActivity(intent);			
			}
		});
		//房产家族
		this.house_family.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SettingActivity.this,MyHouseActivity.class);
				SettingActivity.this.startActivity(intent);			
			}
		});

		//添加房产
		this.my_order.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SettingActivity.this,AddHouseActivity.class);
				SettingActivity.this.startActivity(intent);			
			}
		});
		//推送开关
		this.slipswitch_MSL.setOnSwitchListener(new MySlipSwitch.OnSwitchListener() {			
			@Override
			public void onSwitched(boolean isSwitchOn) {
				if (isSwitchOn) {
					// The push state and the stored flag change together. commit() writes
					// synchronously, so the next initData sees the new value.
					XGPushManager.registerPush(getApplicationContext());
					SharedPreferences setting = getSharedPreferences("setting", 0);  
					setting.edit().putInt("isClose", 1).commit();
				}else {
					XGPushManager.unregisterPush(getApplicationContext());
					// Only turning push off shows the warning toast.
					NewDataToast.makeText(SettingActivity.this, "关闭后将收不到重要消息，请注意").show();
					SharedPreferences setting = getSharedPreferences("setting", 0);  
					setting.edit().putInt("isClose", 0).commit();
				}
			}
		});
		
		clear_cache_ll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A new progress dialog is built for each tap. The foreground step dismisses it
				// once clearing is done.
				final Dialog progressDialog = new DialogBuildUtils(SettingActivity.this, DialogBuildUtils.DialogStyle.ProgressDialog).setMessage("正在清理").create();
				progressDialog.show();
				new ZDevAsyncExecutor() {
					
					@Override
					public void doForegroundTask(int arg0) {
						progressDialog.dismiss();
						NewDataToast.makeSuccessText(SettingActivity.this, "已清理").show();
					}
					
					@Override
					public int doBackgroundTask() {
						// Deletes everything under the app's external cache directory on the
						// background thread.
						ZDevFileUtils.delAllFile(getExternalCacheDir().getAbsolutePath());
						try {
							// The two-second pause keeps the "正在清理" dialog up for at least that
							// long before the "已清理" toast.
							Thread.sleep(2000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						return 0;
					}
				}.execute();
			}
		});
		
		suggestion_btn.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SettingActivity.this,SuggestionActivity.class);
				SettingActivity.this.startActivity(intent);			
			}
		});
		
		version_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The update query carries accessId, sysType=1 and a sign value in the URL itself
				// rather than through a request builder.
				VersionManager.with(SettingActivity.this)
				.checkVersion(BLConstant.httpPrefix+"sysUpdate/findSysUpdate.htm?accessId=YOUR_ACCESS_ID&sysType=1&sign=YOUR_SIGN", true);
			}
		});
	}






}

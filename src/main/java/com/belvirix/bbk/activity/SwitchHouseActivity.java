/*
 * Lists the houses bound to the logged-in user. initData hides the header's service view, shows a
 * progress dialog and calls getData. getData fetches the user's info by regUserId in the
 * background. In the foreground it dismisses the dialog and hands rhUserHouseList to
 * SwitchHouseListViewAdapter, which fills the list.
 */
package com.belvirix.bbk.activity;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.belvirix.bbk.adapter.SwitchHouseListViewAdapter;
import com.belvirix.bbk.app.AppContext;
import com.belvirix.bbk.bean.BBKLoginTotal;
import com.belvirix.bbk.net.service.BBKRegisterService;
import com.belvirix.jinchang.R;
import com.zthdev.activity.ZDevActivity;
import com.zthdev.annotation.BindID;
import com.zthdev.app.ZDevAsyncExecutor;
import com.zthdev.exception.NetConnectErrorException;
import com.zthdev.util.DialogBuildUtils;

//切换住所
public class SwitchHouseActivity extends ZDevActivity{
	@BindID(id=R.id.head_return)
	private Button head_return;
	
	@BindID(id=R.id.head_service)
	private TextView head_service;
	@BindID(id=R.id.head_title)
	private TextView head_title;
	
	@BindID(id=R.id.house_listView)
	private ListView house_listView;
	private Dialog dialog;
	/**
	 * Carries the getUserInfo response from the background step to the foreground step; null when
	 * the call throws.
	 */
	private BBKLoginTotal loginTotal;

	@Override
	public int initLayoutView() {
		return R.layout.activity_switchhouse;
	}

	@Override
	public void initData() {
		head_service.setVisibility(View.GONE);
		
		dialog = new DialogBuildUtils(SwitchHouseActivity.this, DialogBuildUtils.DialogStyle.ProgressDialog).setMessage("正在登录...").create();
		dialog.setCanceledOnTouchOutside(false);
		// Shown before the request starts and dismissed first thing in doForegroundTask on every
		// outcome.
		dialog.show();
		
		head_title.setText("切换住所");
		
		getData();
	}
	private void getData(){
		new ZDevAsyncExecutor() {
            @Override
            public int doBackgroundTask() {
            	try{
            		AppContext AC = (AppContext)AppContext.getInstance();
            		BBKRegisterService BBKRS = new BBKRegisterService();
            		loginTotal = BBKRS.getUserInfo(AC.user.regUserId);
            	} catch (NetConnectErrorException e) {
    				e.showErrorToast();
    			}
            	return 0;
            }
            @Override
            public void doForegroundTask(int arg0) {
            	dialog.dismiss();
            	// The adapter is set only for a "0000" state with at least one house; otherwise
            	// the list stays empty and no message is shown.
            	if(loginTotal!=null && loginTotal.header.state.equals("0000") && loginTotal.data.rhUserHouseList.size()>0){
            		house_listView.setAdapter(new SwitchHouseListViewAdapter(SwitchHouseActivity.this, loginTotal.data.rhUserHouseList));
            	}
            }
        }.execute();
	}
	@Override
	public void initViewListener() {
		head_return.setOnClickListener(new View.OnClickListener() {
        	@Override
        	public void onClick(View v) {
        		SwitchHouseActivity.this.finish();
        	}
        });
	}

}

/*
 * Lists the members of the current user's room. initData builds a progress dialog and calls
 * getData, which runs a ZDevAsyncExecutor: doBackgroundTask fetches the family list for
 * AppContext.userHouse.numberId, and doForegroundTask hides the dialog and either fills
 * myhouse_listView with a FamilyListViewAdapter or shows the server message.
 */
package com.belvirix.bbk.activity;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belvirix.bbk.adapter.FamilyListViewAdapter;
import com.belvirix.bbk.app.AppContext;
import com.belvirix.bbk.bean.BBKMyHouseFamily;
import com.belvirix.bbk.net.service.BBKPropertyService;
import com.belvirix.jinchang.R;
import com.zthdev.activity.ZDevActivity;
import com.zthdev.annotation.BindID;
import com.zthdev.app.ZDevAsyncExecutor;
import com.zthdev.custom.view.NewDataToast;
import com.zthdev.custom.view.ScrollListView;
import com.zthdev.exception.NetConnectErrorException;
import com.zthdev.util.DialogBuildUtils;

/**
 * 我的房间__都有谁
 */
public class MyHouseActivity extends ZDevActivity{
	@BindID(id=R.id.head_return)
	private Button head_return;
	@BindID(id=R.id.head_title)
	private TextView head_title;
	@BindID(id=R.id.myhouse_listView)
	private ScrollListView myhouse_listView;
	private Dialog dialog;
	
	@Override
	public int initLayoutView() {
		return R.layout.activity_myhouse;
	}

	@Override
	public void initData() {
		dialog = new DialogBuildUtils(this,DialogBuildUtils.DialogStyle.ProgressDialog).setMessage("正在加载...").create();
		head_title.setText("我的家里都有谁");
		dialog.setCanceledOnTouchOutside(false);
		getData();
	}

	private void getData() {
		dialog.show();
		new ZDevAsyncExecutor() {
			// Shared between the background and foreground steps; stays null when the network call
			// throws.
			BBKMyHouseFamily houseFamily=null ;
			@Override
			public void doForegroundTask(int errorCode) {
				dialog.dismiss();
				// Success needs state "0000" and a non-empty list; a "0000" reply with an empty
				// list falls to the message branch, and a null result shows only the exception's
				// own toast.
				if (houseFamily!=null&&houseFamily.header.state.equals("0000")&&houseFamily.data.size()>0) {
					NewDataToast.makeSuccessText(MyHouseActivity.this, "加载成功").show();
					myhouse_listView.setAdapter(new FamilyListViewAdapter(MyHouseActivity.this,houseFamily.data));
				} else if(houseFamily!=null){
					NewDataToast.makeText(MyHouseActivity.this, houseFamily.header.msg).show();
				}
			}

			@Override
			public int doBackgroundTask() {
				try{
					AppContext appContext = (AppContext) AppContext.getInstance();
					BBKPropertyService service=new BBKPropertyService();
					houseFamily=service.getMyhouseFamily(appContext.userHouse.numberId);
				}catch (NetConnectErrorException e) {
					e.showErrorToast();
				}
				// Always returns 0; doForegroundTask ignores errorCode and decides by houseFamily
				// alone.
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
	}
}

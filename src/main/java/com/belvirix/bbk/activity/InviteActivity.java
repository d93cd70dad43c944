/*
 * Sends a family invitation for the phone number typed in tell_phone. Tapping the header's "发送"
 * text shows a progress dialog. A background task then calls BBKBorrowService.postInvite with the
 * phone, the user's regUserId and the current house's numberId. The foreground step shows a
 * success toast and clears the field on state "0000", or shows the server message otherwise.
 */
package com.belvirix.bbk.activity;

import android.app.Dialog;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.belvirix.bbk.app.AppContext;
import com.belvirix.bbk.bean.BBKPaketannahme;
import com.belvirix.bbk.net.service.BBKBorrowService;
import com.belvirix.jinchang.R;
import com.zthdev.activity.ZDevActivity;
import com.zthdev.annotation.BindID;
import com.zthdev.app.ZDevAsyncExecutor;
import com.zthdev.custom.view.NewDataToast;
import com.zthdev.exception.NetConnectErrorException;
import com.zthdev.util.DialogBuildUtils;

public class InviteActivity extends ZDevActivity {

	@BindID(id = R.id.head_return)
	private Button head_return;
	@BindID(id = R.id.head_title)
	private TextView head_title;
	@BindID(id = R.id.head_service)
	private TextView head_service;

	@BindID(id = R.id.tell_phone)
	private EditText tell_phone;
	
	private Dialog progressDialog;
	@Override
	public int initLayoutView() {
		return R.layout.activity_invite;
	}

	@Override
	public void initData() {
		head_service.setText("发送");
		head_title.setText("邀请家人");
		// Built once and reused for every send. Touching outside cannot cancel it, so only
		// doForegroundTask closes it.
		progressDialog = new DialogBuildUtils(InviteActivity.this,DialogBuildUtils.DialogStyle.ProgressDialog).setMessage("正在提交...").create();
		progressDialog.setCanceledOnTouchOutside(false);
	}

	@Override
	public void initViewListener() {
		head_service.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				progressDialog.show();
				new ZDevAsyncExecutor() {
					
					// Written in the background step and read in the foreground step. It stays
					// null after a network exception, so neither toast below fires and only the
					// exception's own toast appears.
					BBKPaketannahme paketannahme;
					
					@Override
					public void doForegroundTask(int status) {
						progressDialog.dismiss();
						if(paketannahme!=null&&paketannahme.header.state.equals("0000")){
							NewDataToast.makeSuccessText(InviteActivity.this, "成功").show();
							tell_phone.setText("");
						}else if(paketannahme!=null){
							NewDataToast.makeText(InviteActivity.this, paketannahme.header.msg).show();
						}
					}
					
					@Override
					public int doBackgroundTask() {
						try {
							AppContext appContext = (AppContext) AppContext.getInstance();
							BBKBorrowService service = new BBKBorrowService();
							paketannahme = service.postInvite(tell_phone.getText().toString(),appContext.user.regUserId,appContext.userHouse.numberId);
						} catch (NetConnectErrorException e) {
							e.showErrorToast();
						}
						// The returned status is ignored; the foreground step decides only from
						// paketannahme.
						return 0;
					}
				}.execute();
			}
		});
		
		head_return.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

}

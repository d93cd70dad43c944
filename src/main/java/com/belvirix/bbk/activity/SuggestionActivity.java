/*
 * Collects feedback text and submits it for the logged-in user. initData sets the header and
 * builds a progress dialog that a touch outside cannot dismiss. initViewListener wires the back
 * button to finish and the submit button to an empty check followed by an asynchronous request.
 * The executor keeps the server response in its own field so doForegroundTask can read what
 * doBackgroundTask fetched, and a header state of "0000" counts as success.
 */
package com.belvirix.bbk.activity;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.belvirix.bbk.app.AppContext;
import com.belvirix.bbk.bean.Suggestion;
import com.belvirix.bbk.net.service.BBKSuggestion;
import com.belvirix.jinchang.R;
import com.zthdev.activity.ZDevFActivity;
import com.zthdev.annotation.BindID;
import com.zthdev.app.ZDevAsyncExecutor;
import com.zthdev.custom.view.NewDataToast;
import com.zthdev.exception.NetConnectErrorException;
import com.zthdev.util.DialogBuildUtils;

public class SuggestionActivity extends ZDevFActivity{
	@BindID(id=R.id.head_return)
	private TextView head_return;
	@BindID(id=R.id.content)
	private EditText content;
	@BindID(id=R.id.head_title)
    private TextView head_title;
	@BindID(id=R.id.efficacy)
	private Button efficacy;
	
	/**
	 * Built once in initData and reused for every submission, so initData has to run before any
	 * submit click.
	 */
	private Dialog progressDialog;
	
	@Override
	public int initLayoutView() {
		return R.layout.activity_suggestion;
	}

	@Override
	public void initData() {		
		head_return.setVisibility(View.VISIBLE);
		head_title.setText("意见反馈");
		//创建dialog
		progressDialog = new DialogBuildUtils(SuggestionActivity.this, DialogBuildUtils.DialogStyle.ProgressDialog).setMessage("正在提交...").create();
		progressDialog.setCanceledOnTouchOutside(false);
		
	}
	@Override
	public void initViewListener() {
		head_return.setOnClickListener(new View.OnClickListener() {
        	@Override
        	public void onClick(View v) {
        		finish();
        	}
        });
		//提交意见反馈
		efficacy.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Blank text stops here with a toast and sends nothing; text of only spaces is not
				// empty to TextUtils.isEmpty and is sent.
				if(TextUtils.isEmpty(content.getText().toString())){
					Toast.makeText(SuggestionActivity.this, "未填写内容！", Toast.LENGTH_SHORT).show();
				}else{
					progressDialog.show();
					new ZDevAsyncExecutor(){
						// Declared inside the executor, so each click keeps its own result; it
						// stays null when the request throws NetConnectErrorException.
						Suggestion sugges;
						@Override
						public void doForegroundTask(int arg0) {
							progressDialog.dismiss();
							
							// Success clears the input, any other non-null response shows the
							// server's header.msg, and a null response only dismisses the dialog.
							if(sugges!=null && sugges.header.state.equals("0000")){
								NewDataToast.makeSuccessText(SuggestionActivity.this,"成功"  ).show();
								content.setText("");
							}else if(sugges!=null){
								NewDataToast.makeText(SuggestionActivity.this, sugges.header.msg).show();
							}
						}
						@Override
						public int doBackgroundTask() {
							try{
								AppContext AC = (AppContext)AppContext.getInstance();
								BBKSuggestion BBKSugg = new BBKSuggestion();
								// The text is read here rather than captured at click time, so it
								// is whatever the field holds when this step runs.
								sugges = BBKSugg.getSuggestion(AC.user.regUserId,content.getText().toString());
							} catch (NetConnectErrorException e) {
								e.showErrorToast();
							}
							
							return 0;
						}
				}.execute();
				}
				
			}
		});
	}

}

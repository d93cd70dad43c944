/*
 * Loads one detail item as an HTML string for the id passed in the launching Intent and renders it
 * in a web view. initData reads the id and builds a progress dialog that cannot be dismissed by
 * tapping outside it. It then calls getData, which fetches the HTML on a background thread into
 * the content field. Back on the foreground, getData dismisses the dialog and hands content to
 * bindDataToView. The header's back button closes the screen.
 */
package com.belvirix.bbk.activity;

import android.app.Dialog;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.Button;
import android.widget.TextView;

import com.belvirix.bbk.net.service.BBKHappyService;
import com.belvirix.jinchang.R;
import com.zthdev.activity.ZDevActivity;
import com.zthdev.annotation.BindID;
import com.zthdev.app.ZDevAsyncExecutor;
import com.zthdev.custom.view.ProgressWebView;
import com.zthdev.exception.NetConnectErrorException;
import com.zthdev.util.DialogBuildUtils;
import com.zthdev.util.ZDevStringUtils;

public class HappyLifeDetailActivity extends ZDevActivity{

	@BindID(id=R.id.head_return)
	private Button head_return;
	@BindID(id=R.id.head_title)
	private TextView head_title;
	@BindID(id=R.id.webView)
	private ProgressWebView webView;
	
	private Dialog progressDialog;
	private String id;
	private String content;
	private final String mimeType = "text/html";
	private final String encoding = "utf-8";
	
	@Override
	public int initLayoutView() {
		return R.layout.activity_happydetail;
	}

	@Override
	public void initData() {
		head_title.setText("悦生活");
		// The "id" extra must be set by the caller; it is the only input sent with the detail
		// request.
		id = this.getIntent().getExtras().getString("id");
		progressDialog = new DialogBuildUtils(this, DialogBuildUtils.DialogStyle.ProgressDialog).setMessage("正在加载").create();
		progressDialog.setCanceledOnTouchOutside(false);
		getData();
	}

	/**
	 * 
	 * @Title: getData
	 * @Description: TODO(异步加载数据，提示框的显示隐藏等)
	 * @return void
	 */
	private void getData() {
		progressDialog.show();
		new ZDevAsyncExecutor() {
			@Override
			public void doForegroundTask(int stateCode) {
				// The dialog is dismissed and content is bound whatever state code comes back, so
				// after a network error the web view gets whatever content holds (null on the
				// first load).
				progressDialog.dismiss();
				bindDataToView(content);
			}

			@Override
			public int doBackgroundTask() {
				int flag = FAIL;
				try {
					BBKHappyService service = new BBKHappyService();
					content = service.getHappyDetail(id);
					if(ZDevStringUtils.isEmpty(content)){
						flag = OK;
					}
				} catch (NetConnectErrorException e) {
					// A network failure is only reported as a toast; flag stays FAIL.
					e.showErrorToast();
				}
				return flag;
			}
		}.execute();
	}

	/**
	* @Title: bindDataToView 
	* @Description: TODO(绑定数据到VIEW)
	* @param data    
	* @return void
	 */
	private void bindDataToView (String data) {
		 // JavaScript is enabled so scripts inside the returned HTML can run.
		 webView.getSettings().setJavaScriptEnabled(true);
		 
		 WebSettings webSettings = webView.getSettings();  
		 // Single-column layout plus wide viewport and overview mode fit the page to the screen
		 // width while still allowing zoom.
		 webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		 webSettings.setSupportZoom(true);	
		 webSettings.setUseWideViewPort(true);
		 webSettings.setLoadWithOverviewMode(true);
		 // With a null base URL the HTML is loaded as inline data, so relative URLs inside it have
		 // no base to resolve against.
		 webView.loadDataWithBaseURL(null, data, mimeType, encoding, null); 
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

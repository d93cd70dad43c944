/*
 * Shows the same intercepting WebView page as the plain online-buy screen, and also makes a header
 * service button visible. That button opens AddPrivateLetterActivity1 with the phone, photo URL
 * and address parts received through the Intent. initData reads all extras into fields, configures
 * the ProgressWebView, installs a client that routes tel:, app/telphone and app/shopMap URLs to a
 * call dialog or MapActivity, and loads the start URL. initViewListener reads those same fields
 * later, when the service button is clicked.
 */
package com.belvirix.bbk.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.belvirix.bbk.app.AppContext;
import com.belvirix.jinchang.R;
import com.zthdev.activity.ZDevActivity;
import com.zthdev.annotation.BindID;
import com.zthdev.custom.view.ProgressWebView;
import com.zthdev.util.DialogBuildUtils;
import com.zthdev.util.ZDevStringUtils;

public class OnlineBuyActivity1 extends ZDevActivity {

	@BindID(id = R.id.head_return)
	private Button head_return;

	@BindID(id = R.id.head_title)
	private TextView head_title;
	
	@BindID(id = R.id.head_service)
	private TextView head_service;

	private String url;
	@BindID(id = R.id.detail_web_view)
	private ProgressWebView detail_web_view;
	private String head_name;
	private String latitude;
	private String longitude;

	 /**
	  * These five fields are only copied from the incoming Intent and passed on unchanged by the
	  * service button; each is null if its extra is missing.
	  */
	 private String photoUrlFull;
	 private String phone;
	 private String cellName;
	 private String buildingName;
	 private String numberName;
	@Override
	public int initLayoutView() {
		return R.layout.activity_onlinebuy1;
	}

	@Override
	@SuppressLint("SetJavaScriptEnabled") 
	public void initData() {
		// head_service is made visible only here, so the service button exists on this screen and
		// not on the plain one.
		head_service.setVisibility(View.VISIBLE);
		detail_web_view.getSettings().setJavaScriptEnabled(true);
		head_name = getIntent().getStringExtra("head_name");
		url = getIntent().getStringExtra("url");
		latitude = getIntent().getStringExtra("latitude");
		longitude = getIntent().getStringExtra("longitude");
		 phone = getIntent().getStringExtra("phone");
		 photoUrlFull = getIntent().getStringExtra("photoUrlFull");
		 cellName = getIntent().getStringExtra("cellName");
		 buildingName = getIntent().getStringExtra("buildingName");
		 numberName = getIntent().getStringExtra("numberName");
		head_title.setText(head_name);
		
		detail_web_view.getSettings().setJavaScriptEnabled(true);
		// 启用DOM存储并允许访问文件
        detail_web_view.getSettings().setDomStorageEnabled(true);  
        detail_web_view.getSettings().setAllowFileAccess(true);   

		WebSettings settings = detail_web_view.getSettings();
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		settings.setSupportZoom(true);
		// A wide viewport plus overview mode lays the page out at its declared viewport width and
		// then zooms out so it first fits the screen width.
		settings.setUseWideViewPort(true);  
		settings.setLoadWithOverviewMode(true); 

		detail_web_view.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				if (url.startsWith("tel:")) {
					if (!ZDevStringUtils.isEmpty(url.substring(url.lastIndexOf(':')))) {
						// As with "tel:12345": the substring from the last colon is ":12345", and
						// substring(1) leaves "12345".
						showPhoneDialog(url.substring(url.lastIndexOf(':')).substring(1));
					}
				} else if (url.endsWith("app/telphone")) {
					AppContext appcontext = (AppContext) AppContext.getInstance();
					showPhoneDialog(appcontext.userHouse.phone);
				} else if (url.endsWith("app/shopMap")) {
					Intent intent = new Intent(OnlineBuyActivity1.this, MapActivity.class);
					intent.putExtra("latitude", latitude);
					intent.putExtra("longitude", longitude);
					startActivity(intent);

				} else {

					view.loadUrl(url);

				}

				// True means the WebView never navigates by itself; URLs that match no special
				// case are reloaded in the same view.
				return true;

			}
		});
		detail_web_view.loadUrl(url);

	}

	@Override
	public void initViewListener() {
		head_return.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				OnlineBuyActivity1.this.finish();
			}
		});
		head_service.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(OnlineBuyActivity1.this, AddPrivateLetterActivity1.class);
				// The phone extra is sent under the key "mobile", so the receiving screen must
				// read "mobile", not "phone".
				intent.putExtra("mobile", phone);
				intent.putExtra("photoUrlFull", photoUrlFull);
				intent.putExtra("cellName", cellName);
				intent.putExtra("buildingName", buildingName);
				intent.putExtra("numberName", numberName);

				startActivity(intent);
			}
		});
	}

	/**
	 * The parameter phone shadows the field of the same name. The dialog therefore dials the
	 * number passed in, from a tel: link or the house record, not the Intent's phone extra.
	 */
	public void showPhoneDialog(final String phone) {
		new DialogBuildUtils(this, DialogBuildUtils.DialogStyle.HintBtnDialog).setTitle("提示:").setMessage("是否拨打: " + phone).setLeftButton("拨打", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_CALL);
				intent.setData(Uri.parse("tel:" + phone));
				startActivity(intent);
			}

		}).setRigthButton("取消", null).create().show();

	}

}

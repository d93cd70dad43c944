/*
 * Shows a web page in an embedded WebView under a titled header, with the title, start URL and map
 * coordinates read from the launching Intent. A custom WebViewClient intercepts every navigation.
 * tel: links and pages ending in app/telphone open a call-confirmation dialog, and pages ending in
 * app/shopMap open MapActivity with the stored coordinates. Any other URL is loaded into the same
 * WebView.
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
import com.zthdev.util.DialogBuildUtils;
import com.zthdev.util.ZDevStringUtils;

public class OnlineBuyActivity extends ZDevActivity {

	@BindID(id = R.id.head_return)
	private Button head_return;

	@BindID(id = R.id.head_title)
	private TextView head_title;
	
	@BindID(id = R.id.head_service)
	private TextView head_service;

	private String url;
	@BindID(id = R.id.detail_web_view)
	private WebView detail_web_view;
	private String head_name;
	/**
	 * latitude and longitude are kept as the raw Intent strings and only forwarded to MapActivity;
	 * each is null if the caller left that extra out.
	 */
	private String latitude;
	private String longitude;

	@Override
	public int initLayoutView() {
		return R.layout.activity_onlinebuy;
	}

	@Override
	@SuppressLint("SetJavaScriptEnabled") 
	public void initData() {
		detail_web_view.getSettings().setJavaScriptEnabled(true);
		head_name = getIntent().getStringExtra("head_name");
		url = getIntent().getStringExtra("url");
		latitude = getIntent().getStringExtra("latitude");
		longitude = getIntent().getStringExtra("longitude");
		head_title.setText(head_name);

		WebSettings settings = detail_web_view.getSettings();
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		settings.setJavaScriptEnabled(true);
		settings.setSupportZoom(true);
		settings.setBuiltInZoomControls(true);
		settings.setDisplayZoomControls(false);

		// The client is installed before the loadUrl below, so links on the very first page are
		// already routed through it.
		detail_web_view.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				if (url.startsWith("tel:")) {
					// For "tel:12345" the substring from the last colon is ":12345", and the extra
					// substring(1) strips the colon so the dialog gets "12345".
					if (!ZDevStringUtils.isEmpty(url.substring(url.lastIndexOf(':')))) {
						showPhoneDialog(url.substring(url.lastIndexOf(':')).substring(1));
					}
				} else if (url.endsWith("app/telphone")) {
					AppContext appcontext = (AppContext) AppContext.getInstance();
					// The number comes from the house record held on the shared AppContext, not
					// from the page itself.
					showPhoneDialog(appcontext.userHouse.phone);
				} else if (url.endsWith("app/shopMap")) {
					Intent intent = new Intent(OnlineBuyActivity.this, MapActivity.class);
					intent.putExtra("latitude", latitude);
					intent.putExtra("longitude", longitude);
					startActivity(intent);

				} else {

					view.loadUrl(url);

				}

				// Returning true stops the WebView from navigating on its own; every URL is either
				// handled above or reloaded explicitly with view.loadUrl.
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
				OnlineBuyActivity.this.finish();
			}
		});
	}

	/**
	 * Builds a two-button hint dialog. Only the left button places a call, through ACTION_CALL,
	 * which dials directly and needs the CALL_PHONE permission. The right button has no listener.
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

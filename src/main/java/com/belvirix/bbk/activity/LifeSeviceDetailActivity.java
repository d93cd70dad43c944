/*
 * Shows a shop's web detail page with a like counter and a button for writing a comment. initData
 * takes the title, URL, shop id, coordinates and starting like count from the intent, then
 * configures the WebView and routes link clicks. Tel links and an "app/telphone" link open a call
 * prompt, an "app/shopMap" link opens the map with the stored coordinates, and any other link
 * loads in the same view. The like button posts to the server and raises the local count only on a
 * "0000" state. Returning from the comment screen reloads the page.
 */
package com.belvirix.bbk.activity;

import com.belvirix.bbk.net.service.BLConstant;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.belvirix.bbk.app.AppContext;
import com.belvirix.bbk.bean.Success;
import com.belvirix.jinchang.R;
import com.zthdev.activity.ZDevActivity;
import com.zthdev.annotation.BindID;
import com.zthdev.custom.view.NewDataToast;
import com.zthdev.custom.view.ProgressWebView;
import com.zthdev.net.util.ResponseListener;
import com.zthdev.net.util.ZHttpPostRequest;
import com.zthdev.net.util.ZRequestCreator;
import com.zthdev.util.DialogBuildUtils;
import com.zthdev.util.ZDevBeanUtils;
import com.zthdev.util.ZDevStringUtils;

public class LifeSeviceDetailActivity extends ZDevActivity {
	@BindID(id = R.id.head_title)
	private TextView head_title;
	@BindID(id = R.id.head_return)
	private Button head_return;
	@BindID(id = R.id.detail_web_view)
	private ProgressWebView detail_web_view;

	
	
	@BindID(id = R.id.activedetail_praise)
	private Button activedetail_praise;
	@BindID(id = R.id.activedetail_join)
	private Button activedetail_join;

	
	/**
	 * Number of likes shown on the button. It is seeded from the "heartCount" extra (0 if absent)
	 * and goes up by one for each like the server accepts.
	 */
	private int heartCount;
	private String latitude;
	private String longitude;
	
	private Dialog progressDialog;

	private String head_name;
	private String url;
	private String shopId;

	@Override
	public int initLayoutView() {
		return R.layout.activity_lifesevice;
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void initData() {
		// Shown while a like request is pending, and dismissed on both success and failure.
		progressDialog = new DialogBuildUtils(this, DialogBuildUtils.DialogStyle.ProgressDialog).setMessage("正在点赞...").create();
		detail_web_view.getSettings().setJavaScriptEnabled(true);
		Log.i("TAG", getIntent().getIntExtra("heartCount", 0) + "aaa");
		heartCount = getIntent().getIntExtra("heartCount", 0);
		activedetail_praise.setText("赞 (" + heartCount + ")");
		head_name = getIntent().getStringExtra("head_name");
		url = getIntent().getStringExtra("url");
		shopId = getIntent().getStringExtra("shopId");
		latitude = getIntent().getStringExtra("latitude");
		longitude = getIntent().getStringExtra("longitude");
		head_title.setText(head_name);

		detail_web_view.getSettings().setJavaScriptEnabled(true);
		detail_web_view.getSettings().setDomStorageEnabled(true);
		detail_web_view.getSettings().setAllowFileAccess(false);
		WebSettings webSettings = detail_web_view.getSettings();

		// Single-column layout with a wide viewport and overview mode fits the page to the screen
		// width, while zoom stays available.
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webSettings.setSupportZoom(true);// 支持缩放
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);

		detail_web_view.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				 // Example: "tel:123" gives lastIndexOf(':') = 3; substring(3) is ":123", and
				 // dropping its first character leaves "123" for the prompt.
				 if (url.startsWith("tel:")) {
					 int index = url.lastIndexOf(':');
					 if (!ZDevStringUtils.isEmpty(url.substring(index))) {
						 url = url.substring(index).substring(1);
						 showPhoneDialog(url);
					}
				 } else if (url.endsWith("app/telphone")) {
					 // This link uses the phone stored on the app-wide userHouse rather than a
					 // number taken from the URL.
					 AppContext appContext = (AppContext) AppContext.getInstance();
					 showPhoneDialog(appContext.userHouse.phone);
				 }else if (url.endsWith("app/shopMap")) {
					 Intent intent = new Intent(LifeSeviceDetailActivity.this, MapActivity.class);
					 intent.putExtra("latitude", latitude);
					 intent.putExtra("longitude", longitude);
					startActivity(intent);
				 } else {
					 view.loadUrl(url);
				}
				 // Returning true for every URL means the WebView never navigates by itself;
				 // ordinary links are loaded explicitly in the branch above.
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
				LifeSeviceDetailActivity.this.finish();
			}
		});
		
		activedetail_praise.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				progressDialog.show();
				ZHttpPostRequest post = ZRequestCreator.creatorPost(LifeSeviceDetailActivity.this, BLConstant.httpPrefix+"shop/addShopHeartCount.htm");
				post.setPostValue("accessId", "YOUR_ACCESS_ID");
				post.setPostValue("shopId", shopId);
				post.setSign("YOUR_SIGN_KEY");
				post.doRequest(new ResponseListener() {
					@Override
					public void onSuccess(String response) {
						progressDialog.dismiss();
						Success success = ZDevBeanUtils.json2Bean(response, Success.class);
						// Only state "0000" raises the counter. Any other state shows the server's
						// msg text and leaves the count unchanged.
						if (success.header.state.equals("0000")) {
							heartCount += 1;
							activedetail_praise.setText("赞 ("+ heartCount+")");
							NewDataToast.makeText(LifeSeviceDetailActivity.this, "点赞成功").show();;
						}else{
							NewDataToast.makeText(LifeSeviceDetailActivity.this, success.header.msg).show();
						}
					}
					
					@Override
					public void onFailure() {
						progressDialog.dismiss();
					}
				});
				
			}
		});
		activedetail_join.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LifeSeviceDetailActivity.this, CommentActivity.class);
				intent.putExtra("shopId", shopId);
				startActivityForResult(intent, 1);
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i("TAG", "adasdaOK");
		super.onActivityResult(requestCode, resultCode, data);
		// Runs for any request and result code, including a cancelled comment screen, so the page
		// content is fetched again after every return.
		detail_web_view.reload();
	}
	
	public void showPhoneDialog(final String phoneNumber) {
		new DialogBuildUtils(this, DialogBuildUtils.DialogStyle.HintBtnDialog).setTitle("提示:").setMessage("是否拨打: " + phoneNumber).setLeftButton("拨打", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_CALL);
				// ACTION_CALL places the call at once rather than opening the dialer, and on
				// Android it needs the CALL_PHONE permission. The confirm dialog is the only step
				// before the call.
				intent.setData(Uri.parse("tel:" + phoneNumber));
				startActivity(intent);
			}
		}).setRigthButton("取消", null).create().show();

	}
}

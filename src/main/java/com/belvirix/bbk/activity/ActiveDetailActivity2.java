/*
 * Displays one preferential policy's detail page in a web view, with the same like and join
 * buttons used for activities. The BBKActiveList.Active from the "active" intent extra holds the
 * state: initData renders the buttons from isJoin, isHeart and heartCountNew, and each button's
 * handler sends a request through BBKActiveService off the main thread via ZDevAsyncExecutor. On
 * success, the handler updates those fields and the button text. Page link taps are intercepted so
 * that phone links lead to showPhoneDialog and a call after confirmation.
 */
package com.belvirix.bbk.activity;

import com.belvirix.bbk.net.service.BLConstant;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.belvirix.bbk.app.AppContext;
import com.belvirix.bbk.bean.BBKActiveList;
import com.belvirix.bbk.net.service.BBKActiveService;
import com.belvirix.jinchang.R;
import com.zthdev.activity.ZDevActivity;
import com.zthdev.annotation.BindID;
import com.zthdev.app.ZDevAsyncExecutor;
import com.zthdev.custom.view.NewDataToast;
import com.zthdev.custom.view.ProgressWebView;
import com.zthdev.util.DialogBuildUtils;
import com.zthdev.util.ZDevStringUtils;

public class ActiveDetailActivity2 extends ZDevActivity{
	
	@BindID(id=R.id.head_return)
	private Button head_return;
	@BindID(id=R.id.head_title)
	private TextView head_title;
	@BindID(id=R.id.detail_web_view)
	private ProgressWebView detail_web_view;
	@BindID(id=R.id.activedetail_praise)
	public Button active_praise;
	@BindID(id=R.id.activedetail_join)
	public Button active_join;
	/**
	 * Filled in initData and changed by both click handlers; every successful request relabels a
	 * button from its current values.
	 */
	private BBKActiveList.Active active;
	private Dialog progressDialog;
	/**
	 * Shown when the policy is liked; img2 is shown when it is not.
	 */
	private Drawable img;
	private Drawable img2;
	@Override
	public int initLayoutView() {
		return R.layout.activity_activedetail;
	}

	@SuppressLint("SetJavaScriptEnabled") @Override
	public void initData() {
		detail_web_view.getSettings().setJavaScriptEnabled(true);
		detail_web_view.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if(url.startsWith("tel:")){
					// For "tel:800", lastIndexOf(':') is 3, giving ":800"; the next call strips
					// the colon and passes "800".
					String phone = url.substring(url.lastIndexOf(':'));
					if(!ZDevStringUtils.isEmpty(phone)){
						showPhoneDialog(url.substring(url.lastIndexOf(':')).substring(1));
					}
				}
				// Returning true keeps the web view from navigating to any tapped link on its own.
				return true;
			}
		});
		// The extra is required, because its fields are read below without a null check.
		active = (BBKActiveList.Active) getIntent().getSerializableExtra("active");
		head_title.setText("政策详情");
		// Loads the policy page keyed by activityId; the buttons are driven by the Active fields,
		// not by the page.
		detail_web_view.loadUrl(BLConstant.httpPrefix+"app/preferentialPolicyDetail.htm?activityId="+active.activityId);
		img = getResources().getDrawable(R.drawable.activity_friend_zan);
		// setCompoundDrawables uses the drawable's existing bounds, so each icon is sized here to
		// its minimum size or it would not be drawn.
		img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
		/**
		 * 点赞图标
		 */
		img2 = getResources().getDrawable(R.drawable.friend_zan_mis);
		img2.setBounds(0, 0, img2.getMinimumWidth(), img2.getMinimumHeight());
		
		/**
		 * 是否加入
		 */
		if(active.isJoin==1){
			active_join.setText("退出活动");
		}else{
			active_join.setText("我要参与");
		}
		/**
		 * 是否赞过
		 */
		if(active.isHeart==1){
			active_praise.setCompoundDrawables(img, null, null, null);
			active_praise.setText("已赞 ("+active.heartCountNew+")");
		}else{
			active_praise.setCompoundDrawables(img2, null, null, null);
			active_praise.setText("赞 ("+active.heartCountNew+")");
		}
	}

	@Override
	public void initViewListener() {
		head_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		active_praise.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stored in the field so the foreground callback can dismiss it when the reply
				// arrives.
				progressDialog = new DialogBuildUtils(ActiveDetailActivity2.this, DialogBuildUtils.DialogStyle.ProgressDialog)
								.setMessage("正在点赞").create();
				progressDialog.show();
				new ZDevAsyncExecutor() {
					@Override
					public void doForegroundTask(int state) {
						progressDialog.dismiss();
						if(state==OK){
							// addActivityHeart2 is sent for both like and unlike; the local
							// isHeart chooses the display change. For example, isHeart 0 with a
							// count of 2 becomes isHeart 1 and the label "已赞 (3)".
							if(active.isHeart==1){
								active_praise.setCompoundDrawables(img2, null, null, null);
								active.heartCountNew--;
								active_praise.setText("赞 ("+active.heartCountNew+")");
								NewDataToast.makeText(ActiveDetailActivity2.this, "已取消点赞").show();
								active.isHeart = 0;
							}else{
								active_praise.setCompoundDrawables(img, null, null, null);
								active.heartCountNew++;
								active_praise.setText("已赞 ("+active.heartCountNew+")");
								active.isHeart=1;
								NewDataToast.makeSuccessText(ActiveDetailActivity2.this, "点赞成功").show();	
							}
						}else{
							NewDataToast.makeErrorText(ActiveDetailActivity2.this, "点赞失败").show();	
						}
					}
					@Override
					public int doBackgroundTask() {
						BBKActiveService aService=new BBKActiveService();
						// Success requires the header state to equal "0000"; anything else returns
						// FAIL, and the Active fields stay as they were.
						if("0000".equals(aService.addActivityHeart2(active.activityId).header.state))
							return OK;
						else	
							return FAIL;
					}
				}.execute();
			}
		});
		
		active_join.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				/**
				 * 加入或退出活动
				 */
				if(active.isJoin==1){
					// The message is chosen from isJoin before the request, since isJoin changes
					// only after a successful reply.
					progressDialog = new DialogBuildUtils(ActiveDetailActivity2.this, DialogBuildUtils.DialogStyle.ProgressDialog)
									.setMessage("正在退出活动").create();
				}else{
					progressDialog = new DialogBuildUtils(ActiveDetailActivity2.this, DialogBuildUtils.DialogStyle.ProgressDialog)
								.setMessage("正在报名").create();
				}
				progressDialog.show();
				new ZDevAsyncExecutor() {
					@Override
					public void doForegroundTask(int state) {
						progressDialog.dismiss();
						if(state==OK){
							if(active.isJoin==1){
								NewDataToast.makeSuccessText(ActiveDetailActivity2.this, "已退出活动").show();
								active.isJoin=0;
								active_join.setText("加入活动");
							}else{
								NewDataToast.makeSuccessText(ActiveDetailActivity2.this, "已加入活动").show();
								active.isJoin=1;
								active_join.setText("退出活动");
							}
						}else{
							NewDataToast.makeErrorText(ActiveDetailActivity2.this, "操作出错").show();	
						}
					}
					@Override
					public int doBackgroundTask() {
						AppContext app = (AppContext) AppContext.getInstance();
						BBKActiveService aService=new BBKActiveService();
						// A single call toggles participation, sending the activity id and the
						// regUserId of the logged-in user held by AppContext.
						if("0000".equals(aService.addCancelInActivity2(active.activityId, app.user.regUserId).header.state))
							return OK;
						else	
							return FAIL;
					}
				}.execute();
			}
		});
		// Only one WebViewClient is kept per WebView, so this client and the one from initData do
		// not both apply; the later assignment wins.
		detail_web_view.setWebViewClient(new WebViewClient() {
			@Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Log.i("TAG", url+"asdad");
				// Reaching this fixed address from the page finishes the screen.
				if(url.equals("http://www.baidu.com/")){
					Log.i("TAG", url);
					finish();
				}
				// This path dials the phone number from the current user's house record rather
				// than anything in the URL.
				if(url.equals(BLConstant.httpPrefix+"app/telphone")){
					AppContext appContext = (AppContext) AppContext.getInstance();
					showPhoneDialog(appContext.userHouse.phone);
				}
				return true;
           }
		});
	}
	
	/**
	 * Shows a confirm prompt; the left button starts an ACTION_CALL intent that dials at once, and
	 * the right button only closes the prompt.
	 */
	public void showPhoneDialog(final String phoneNumber){
		new DialogBuildUtils(ActiveDetailActivity2.this, DialogBuildUtils.DialogStyle.HintBtnDialog)
		.setMessage("是否拨打:  "+phoneNumber)
		.setLeftButton("拨打", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// 设置intent Action属性
				intent.setAction(Intent.ACTION_CALL);
				// 设置intent Data属性
				intent.setData(Uri
						.parse("tel:" + phoneNumber));
				// 启动intent对应的Activity
				startActivity(intent);
			}
		}).setRigthButton("取消", null).create().show();
	}
	
}

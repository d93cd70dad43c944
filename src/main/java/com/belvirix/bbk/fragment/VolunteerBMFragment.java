/*
 * Volunteer sign-up page that shows the current user's name, house, phone and photo, a grid of
 * volunteers, and a button that switches the user's volunteer state on the server. initData builds
 * a loading dialog and a submitting dialog, then calls getData. getData fires two independent GET
 * requests: the profile request sets the button label and user details, and the volunteer-page
 * request fills the grid. The volunteer-page request is the only one that dismisses the loading
 * dialog. The button handler posts the change and, on success, flips the cached flag on the shared
 * AppContext user together with the button label.
 */
package com.belvirix.bbk.fragment;

import com.belvirix.bbk.net.service.BLConstant;
import android.app.Dialog;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belvirix.bbk.adapter.VolunteerUserImgFlowAdapter;
import com.belvirix.bbk.app.AppContext;
import com.belvirix.bbk.bean.BBKLoginTotal;
import com.belvirix.bbk.bean.Participation;
import com.belvirix.bbk.bean.Success;
import com.belvirix.jinchang.R;
import com.zthdev.annotation.BindID;
import com.zthdev.custom.view.NewDataToast;
import com.zthdev.custom.view.RoundImageView;
import com.zthdev.custom.view.ScrollGridView;
import com.zthdev.fragment.ZDevFragment;
import com.zthdev.img.ZImgLoaders;
import com.zthdev.net.util.ResponseListener;
import com.zthdev.net.util.ZHttpGetRequest;
import com.zthdev.net.util.ZHttpPostRequest;
import com.zthdev.net.util.ZRequestCreator;
import com.zthdev.util.DialogBuildUtils;
import com.zthdev.util.ZDevBeanUtils;
import com.zthdev.util.ZDevStringUtils;

public class VolunteerBMFragment extends ZDevFragment {
	@BindID(id = R.id.volunteer_btn)
	private Button volunteer_btn;
	@BindID(id = R.id.volunteer_gridView)
	private ScrollGridView volunteer_gridView;
	@BindID(id = R.id.user_name)
	private TextView username;
	@BindID(id = R.id.user_add)
	private TextView userbuild;
	@BindID(id = R.id.head_img)
	private RoundImageView head_img;
	/**
	 * Created only when the first page of volunteers arrives with at least one entry.
	 */
	private VolunteerUserImgFlowAdapter adapter = null;
	private Dialog progressDialog;
	private  Dialog progressDialog_load;
	/**
	 * Assigned in getData and read later by the button handler for the user id and the cached
	 * volunteer flag.
	 */
	AppContext appContext;
	@Override
	public int initLayoutView() {
		return R.layout.fragment_volunteerbm;
	}

	@Override
	public void initData() {
		// Touches outside do not close these dialogs, so each stays up until a request callback
		// dismisses it.
		progressDialog_load = new DialogBuildUtils(getActivity(),DialogBuildUtils.DialogStyle.ProgressDialog).setMessage("正在加载...").create();
		progressDialog_load.setCanceledOnTouchOutside(false);
		progressDialog = new DialogBuildUtils(getActivity(),DialogBuildUtils.DialogStyle.ProgressDialog).setMessage("正在提交...").create();
		progressDialog.setCanceledOnTouchOutside(false);
		getData();
	}

	public void getData() {
		progressDialog_load.show();
		appContext = (AppContext) AppContext.getInstance();
		ZHttpGetRequest request = ZRequestCreator.creatorGet(getActivity(), BLConstant.httpPrefix+"regUser/findRegUserInfoByUserId.htm");
		request.setValue("accessId", "YOUR_ACCESS_ID");
		request.setValue("userId", appContext.user.regUserId);
		request.setSign("YOUR_SIGN_KEY");
		request.doRequest(new ResponseListener() {
			
			@Override
			public void onSuccess(String response) {
				Log.i("TAG", response);
				BBKLoginTotal bbklogin = ZDevBeanUtils.json2Bean(response, BBKLoginTotal.class);
				AppContext appContext = (AppContext) AppContext.getInstance();
				// The label follows the server's isVolunteer: 0 offers joining, and any other
				// value offers quitting.
				if(bbklogin.data.isVolunteer==0){
					volunteer_btn.setText("参加志愿者");
				}else{
					volunteer_btn.setText("退出志愿者");
				}
				// The server's nickName only decides which name is shown. The text itself comes
				// from the cached house and user in AppContext: cell, building, number and name,
				// joined by single spaces.
				if(!ZDevStringUtils.isEmpty(bbklogin.data.nickName)){
					username.setText(appContext.userHouse.cellName+" "+appContext.userHouse.buildingName+" "+appContext.userHouse.numberName+" "+appContext.user.nickName);
				}else{
					username.setText(appContext.userHouse.cellName+" "+appContext.userHouse.buildingName+" "+appContext.userHouse.numberName+" "+appContext.user.regUserName);
				}
				userbuild.setText("手机号码："+appContext.user.mobileNo);
				//添加头像
				if(!ZDevStringUtils.isEmpty(bbklogin.data.photoFull)){
					// "_200" is appended to the full photo address before loading, with
					// placeholder and error images shown while loading or on failure.
					ZImgLoaders
					.with(VolunteerBMFragment.this.getActivity()).prepare()
					.placeHoldImg(R.drawable.loadingpic)
					.errorLoadImg(R.drawable.loadingpicz)
					.load(bbklogin.data.photoFull+"_200")
					.into(head_img).start();
				}	
			}
			
			@Override
			public void onFailure() {
				NewDataToast.makeText(getActivity(), "请检查网络连接...").show();
			}
		});
		ZHttpGetRequest getRequest = ZRequestCreator.creatorGet(getActivity(),
				BLConstant.httpPrefix+"regUser/findVolunteerByPage.htm");
		getRequest.setValue("accessId", "YOUR_ACCESS_ID");
		// Only page 1 is requested, with at most nine volunteers; no later page is fetched here.
		getRequest.setValue("countPerPages", "9");
		getRequest.setValue("pageNumbers", "1");
		getRequest.setSign("YOUR_SIGN_KEY");
		getRequest.doRequest(new ResponseListener() {

			@Override
			public void onSuccess(String response) {
				progressDialog_load.dismiss();
				Log.i("TAG", response);
				Participation participation = ZDevBeanUtils.json2Bean(response,
						Participation.class);
				// The grid is set only when the state is "0000" and the page is non-empty.
				// Otherwise it keeps whatever adapter it had.
				if (participation.header.state.equals("0000")&&participation.data.resultsList.size()>0) {
					adapter = new VolunteerUserImgFlowAdapter(getActivity(),
							participation.data.resultsList);
					volunteer_gridView.setAdapter(adapter);
				}
			}

			@Override
			public void onFailure() {
				progressDialog_load.dismiss();
				NewDataToast.makeText(getActivity(), "请检查网络连接...").show();
			}
		});
		
	}
	@Override
	public void initViewListener() {
		volunteer_btn.setOnClickListener(new View.OnClickListener() {// 参加按钮
					@Override
					public void onClick(View arg0) {
						// The request carries only the user id, so the server decides which way
						// the state changes. The local flag is updated to match afterwards.
						progressDialog.show();
						ZHttpPostRequest postRequest = ZRequestCreator.creatorPost(VolunteerBMFragment.this.getActivity(),
								BLConstant.httpPrefix+"regUser/changeVolunteerState.htm");
						postRequest.setPostValue("accessId", "YOUR_ACCESS_ID");
						postRequest.setPostValue("userId", appContext.user.regUserId);
						postRequest.setSign("YOUR_SIGN_KEY");
						postRequest.doRequest(new ResponseListener() {

							@Override
							public void onSuccess(String response) {
								Log.i("TAG", response);
								progressDialog.dismiss();
								Success success = ZDevBeanUtils.json2Bean(response,
										Success.class);
								if(success.header.state.equals("0000")){
									// The branch reads the cached appContext.user.isVolunteer, not
									// the button text. It flips the flag 0 to 1 on joining and
									// back to 0 on leaving, so a later click shows the right
									// message. A non-"0000" state shows the server's header
									// message instead.
									if(appContext.user.isVolunteer==0){
										NewDataToast.makeText(VolunteerBMFragment.this.getActivity(), "报名成功").show();
										volunteer_btn.setText("退出志愿者");
										appContext.user.isVolunteer = 1;
									}else{
										volunteer_btn.setText("参加志愿者");
										appContext.user.isVolunteer = 0;
										NewDataToast.makeText(VolunteerBMFragment.this.getActivity(), "已退出").show();
									}
								}else{
									NewDataToast.makeText(VolunteerBMFragment.this.getActivity(), success.header.msg).show();
								}
							}

							@Override
							public void onFailure() {
								// A failed post only closes the dialog, leaving the label and the
								// cached flag unchanged.
								progressDialog.dismiss();
							}
						});
					}
				});
	}

}

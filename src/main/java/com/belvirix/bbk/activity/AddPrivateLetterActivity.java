/*
 * Composes and sends a private message from the logged-in user. initData fills the header with the
 * user's home address, display name, phone number and avatar, and pre-fills the recipient field
 * from the "mobile" intent extra. The send button checks that both fields have text, then sends
 * through BBKPrivateLetterService in a background task. A "0000" header state clears both fields.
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
import com.belvirix.bbk.bean.BBKPrivateLetter;
import com.belvirix.bbk.net.service.BBKPrivateLetterService;
import com.belvirix.jinchang.R;
import com.loopj.android.http.RequestParams;
import com.zthdev.activity.ZDevActivity;
import com.zthdev.annotation.BindID;
import com.zthdev.app.ZDevAsyncExecutor;
import com.zthdev.custom.view.NewDataToast;
import com.zthdev.custom.view.RoundImageView;
import com.zthdev.exception.NetConnectErrorException;
import com.zthdev.img.ZImgLoaders;
import com.zthdev.util.DialogBuildUtils;
import com.zthdev.util.ZDevStringUtils;

public class AddPrivateLetterActivity extends ZDevActivity {

	@BindID(id = R.id.head_service)
	private TextView head_service ;
	@BindID(id = R.id.head_title)
	private TextView head_title ;
	@BindID(id = R.id.user_add)
	private TextView userbuild;
	@BindID(id = R.id.user_name)
	private TextView username;
	@BindID(id = R.id.head_return)
	private Button head_return;
	@BindID(id = R.id.fasong)
	private Button fasong;
	@BindID(id = R.id.shoujinicheng)
	private EditText shoujinicheng;
	@BindID(id = R.id.privateletter)
	private EditText privateletter;
    @BindID(id =R.id.head_img)
    private RoundImageView head_img ;    
    /**
     * Recipient taken from the launching intent's "mobile" extra; null when the extra is absent.
     */
    String mobile ;
    private Dialog progressDialog ;
    private RequestParams params ;

	@Override
	public int initLayoutView() {
		return R.layout.activity_addprivateletter;
	}

	@Override
	public void initData() {
		// Shown before sending and dismissed in the foreground step whatever the result; outside
		// touches cannot cancel it.
		progressDialog = new DialogBuildUtils(this, DialogBuildUtils.DialogStyle.ProgressDialog).setMessage("正在发送...").create() ;
		progressDialog.setCanceledOnTouchOutside(false) ;
		head_service.setVisibility(View.GONE) ;
		head_title.setText("发私信");
		head_return.setVisibility(View.VISIBLE) ;
		mobile = getIntent().getStringExtra("mobile") ;
		AppContext appContext = (AppContext) AppContext.getInstance();
		// The nickname is shown after the address when it is non-empty; otherwise the registration
		// name is used.
		if (!ZDevStringUtils.isEmpty(appContext.user.nickName)) {
			username.setText(appContext.userHouse.cellName + " "
					+ appContext.userHouse.buildingName + " "
					+ appContext.userHouse.unitName + " "
					+ appContext.userHouse.numberName + " "
					+ appContext.user.nickName);
		} else {
			username.setText(appContext.userHouse.cellName + " "
					+ appContext.userHouse.buildingName + " "
					+ appContext.userHouse.unitName + " "
					+ appContext.userHouse.numberName + " "
					+ appContext.user.regUserName);
		}
		userbuild.setText("手机号码："+appContext.user.mobileNo);
		// The avatar loads only when a photo URL exists, with "_200" appended to it and one
		// drawable shown while loading and another on error.
		if(!ZDevStringUtils.isEmpty(appContext.user.photoFull)){
			 ZImgLoaders.with(this).prepare().placeHoldImg(R.drawable.loadingpic).errorLoadImg(R.drawable.loadingpicz).load(appContext.user.photoFull+"_200").into(head_img).start();
		}
		shoujinicheng.setText(mobile) ;
	}

	@Override
	public void initViewListener() {
		head_return.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish() ;
			}
		});
		fasong.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// TextUtils.isEmpty only tests for null or zero length, so a recipient or message
				// of spaces passes these checks.
				if (TextUtils.isEmpty(shoujinicheng.getText().toString())) {
					Toast.makeText(AddPrivateLetterActivity.this,
							"收件人不能为空", Toast.LENGTH_SHORT).show();
					return;
				}
				if (TextUtils.isEmpty(privateletter.getText().toString())) {
					Toast.makeText(AddPrivateLetterActivity.this,
							"发送内容不能为空", Toast.LENGTH_SHORT).show();
					return;
				}
				
				progressDialog.show() ;
				
				new ZDevAsyncExecutor() {
					BBKPrivateLetter letter ;
					
					@Override
					public void doForegroundTask(int status) {
						progressDialog.dismiss() ;
						// Success clears both fields for a new message; a non-success response
						// shows the server's msg, and a null result after a network error adds
						// nothing to the background toast.
						if(letter!=null&&letter.header.state.equals("0000")){
							NewDataToast.makeSuccessText(AddPrivateLetterActivity.this, "成功").show();
							shoujinicheng.setText("") ;
							privateletter.setText("") ;
						}else if (letter!=null) {
							NewDataToast.makeText(AddPrivateLetterActivity.this, letter.header.msg).show() ;
						}
					}
					
					@Override
					public int doBackgroundTask() {
						try {
							AppContext appContext=(AppContext) AppContext.getInstance() ;
							BBKPrivateLetterService service=new BBKPrivateLetterService() ;
							// Sends the sender's user id, the recipient text as typed and the
							// message text.
							letter = service.addprivateLetter(appContext.user.regUserId, shoujinicheng.getText().toString(), privateletter.getText().toString()) ;
						} catch (NetConnectErrorException e) {
							e.showErrorToast() ;
						}
						return 0;
					}
				}.execute() ;
			}
		});
	}
}

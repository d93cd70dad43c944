/*
 * Shows a compose screen for sending a private message. initData reads the recipient's details
 * from the launching intent into the header card and pre-fills the recipient field with the mobile
 * number. The send button checks both input fields and then runs an async executor. Its background
 * step calls the letter service, and its foreground step closes the dialog and reports the result.
 * The two steps share the executor's letter field: the background step assigns it and the
 * foreground step reads it.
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

//发私信页面

public class AddPrivateLetterActivity1 extends ZDevActivity {

	// 头部return
	@BindID(id = R.id.head_return)
	private Button head_return;
	// 头部标题
	@BindID(id = R.id.head_title)
	private TextView head_title;
	// 头部服务
	@BindID(id = R.id.head_service)
	private TextView head_service;
	@BindID(id = R.id.fasong)
	private Button fasong;
	@BindID(id = R.id.user_name)
	private TextView username;
	@BindID(id = R.id.user_add)
	private TextView userbuild;
	@BindID(id = R.id.head_img)
	private RoundImageView head_img;
	@BindID(id = R.id.shoujinicheng)
	private EditText shoujinicheng;
	@BindID(id = R.id.privateletter)
	private EditText privateletter;
	/**
	 * Recipient details copied from the launching intent's extras in initData; any of them may be
	 * absent and so null.
	 */
	private String photoUrlFull;
	private String cellName;
	private String buildingName;
	private String numberName;
	private String mobile;
	/**
	 * Built once in initData and reused for every send; it is shown before the executor starts and
	 * dismissed in doForegroundTask.
	 */
	private Dialog progressDialog;
	private RequestParams params;

	@Override
	public int initLayoutView() {
		return R.layout.activity_addprivateletter;
	}

	@Override
	public void initData() {
		progressDialog = new DialogBuildUtils(this,
				DialogBuildUtils.DialogStyle.ProgressDialog).setMessage("正在发送...")
				.create();
		progressDialog.setCanceledOnTouchOutside(false);
		// 头部隐藏
		head_service.setVisibility(View.GONE);
		// 头部文本
		head_title.setText("发私信");
		head_return.setVisibility(View.VISIBLE);
		mobile = getIntent().getStringExtra("mobile");
		photoUrlFull = getIntent().getStringExtra("photoUrlFull");
		cellName = getIntent().getStringExtra("cellName");
		buildingName = getIntent().getStringExtra("buildingName");
		numberName = getIntent().getStringExtra("numberName");
		// The placeholder text is used only when all four extras are missing; otherwise the parts
		// are joined with single spaces, e.g. "A", "3", "501" gives "A 3 501".
		if (cellName == null && buildingName == null && numberName == null
				&& mobile == null) {
			userbuild.setText("无数据");
			username.setText("无数据");
		} else {
			username.setText(cellName + " " + buildingName + " " + numberName);
			userbuild.setText(mobile);
		}
		// The avatar is requested only for a non-empty URL, with "_200" appended, e.g. ".../p.jpg"
		// becomes ".../p.jpg_200"; the placeholder shows while loading and the error image on
		// failure.
		if (!ZDevStringUtils.isEmpty(photoUrlFull)) {
			ZImgLoaders.with(this).prepare()
					.placeHoldImg(R.drawable.loadingpic)
					.errorLoadImg(R.drawable.loadingpicz)
					.load(photoUrlFull + "_200").into(head_img).start();
		}
		// Pre-fills the recipient with the mobile so the user can send at once; the field stays
		// editable.
		shoujinicheng.setText(mobile);
	}

	@Override
	public void initViewListener() {
		// 头部return
		head_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		fasong.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The recipient is checked before the content, so only the first empty field is
				// reported.
				if (TextUtils.isEmpty(shoujinicheng.getText().toString())) {
					Toast.makeText(AddPrivateLetterActivity1.this, "收件人不能为空", Toast.LENGTH_SHORT)
							.show();
				} else if (TextUtils.isEmpty(privateletter.getText().toString())) {
					Toast.makeText(AddPrivateLetterActivity1.this, "发送内容不能为空",
							Toast.LENGTH_SHORT).show();
				} else {
					progressDialog.show();
					new ZDevAsyncExecutor() {
						// Stays null when the service call throws, because the exception is caught
						// before assignment.
						BBKPrivateLetter letter;

						@Override
						public void doForegroundTask(int result) {
							progressDialog.dismiss();
							// On the success state both fields are cleared for the next message;
							// any other state shows the server's message; a null letter shows
							// nothing here.
							if (letter != null
									&& letter.header.state.equals("0000")) {
								NewDataToast.makeSuccessText(
										AddPrivateLetterActivity1.this, "成功")
										.show();
								shoujinicheng.setText("");
								privateletter.setText("");
							} else if (letter != null) {
								NewDataToast.makeText(
										AddPrivateLetterActivity1.this,
										letter.header.msg).show();
							}

						}

						@Override
						public int doBackgroundTask() {
							try {
								AppContext appContext = (AppContext) AppContext
										.getInstance();
								BBKPrivateLetterService service = new BBKPrivateLetterService();
								letter = service.addprivateLetter(
										appContext.user.regUserId,
										shoujinicheng.getText().toString(),
										privateletter.getText().toString());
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

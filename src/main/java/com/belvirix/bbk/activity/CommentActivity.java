/*
 * Posts a text comment for the shop given in the shopId extra on behalf of the logged-in user. On
 * success it closes with RESULT_OK so the caller can tell a comment was added. Input is trimmed,
 * and empty text is rejected before any request is made.
 */
package com.belvirix.bbk.activity;

import com.belvirix.bbk.net.service.BLConstant;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.belvirix.bbk.app.AppContext;
import com.belvirix.bbk.bean.Success;
import com.belvirix.jinchang.R;
import com.zthdev.activity.ZDevActivity;
import com.zthdev.annotation.BindID;
import com.zthdev.custom.view.NewDataToast;
import com.zthdev.net.util.ResponseListener;
import com.zthdev.net.util.ZHttpPostRequest;
import com.zthdev.net.util.ZRequestCreator;
import com.zthdev.util.ZDevBeanUtils;
import com.zthdev.util.ZDevStringUtils;

/**
 * 商家评论，返回后商家详情页刷新
 */
public class CommentActivity extends ZDevActivity {
	@BindID(id = R.id.head_return)
	private Button head_return;
	@BindID(id = R.id.head_title)
	private TextView head_title;
	@BindID(id = R.id.comment_content)
	private EditText comment_content;
	@BindID(id = R.id.comment_btn)
	private Button comment_btn;
	private String shopId;

	@Override
	public int initLayoutView() {
		return R.layout.activity_comment;
	}

	@Override
	public void initData() {
		head_title.setText("评论");
		// Read once here and sent unchanged with every submit.
		shopId = getIntent().getStringExtra("shopId");
	}

	@Override
	public void initViewListener() {
		head_return.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		comment_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String content = comment_content.getText().toString().trim();
				if (ZDevStringUtils.isEmpty(content)) {
					NewDataToast.makeText(CommentActivity.this, "请输入评论内容").show();
					return;
				}
				AppContext appContext = (AppContext) AppContext.getInstance();
				// POST to httpPrefix plus the comment path, with access id, shop id, user id and
				// content as form values, then signed.
				ZHttpPostRequest post = ZRequestCreator.creatorPost(CommentActivity.this, BLConstant.httpPrefix+"shop/addShopComment.htm");
				post.setPostValue("accessId", "YOUR_ACCESS_ID");
				post.setPostValue("shopId", shopId);
				post.setPostValue("regUserId", appContext.user.regUserId);
				post.setPostValue("content", content);
				post.setSign("YOUR_SIGN_KEY");
				post.doRequest(new ResponseListener() {

					@Override
					public void onSuccess(String response) {
						// The state check is written constant-first, so a null state goes to the
						// else branch and shows the server message.
						Success success = ZDevBeanUtils.json2Bean(response, Success.class);
						if ("0000".equals(success.header.state)) {
							NewDataToast.makeText(CommentActivity.this, "评论成功").show();
							// RESULT_OK is set only here; leaving by the back button keeps
							// Android's default RESULT_CANCELED.
							setResult(RESULT_OK);
							finish();
						} else {
							NewDataToast.makeText(CommentActivity.this, success.header.msg).show();
						}
					}

					@Override
					public void onFailure() {
						// The screen stays open with the text intact, so the user can press submit
						// again.
						NewDataToast.makeText(CommentActivity.this, "评论失败").show();
					}
				});
			}
		});
	}
}

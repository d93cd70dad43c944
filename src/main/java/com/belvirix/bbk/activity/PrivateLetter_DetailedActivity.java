/*
 * Shows the private-message thread with one contact and lets the user reply. The contact's mobile
 * from the intent identifies the thread. getData loads page 1 of up to 20 messages in an
 * AsyncExecutor: it creates the adapter on the first load and swaps its list afterwards.
 * Pull-to-refresh and each successful reply call getData again. The one progress dialog is shown
 * by initData and by the send button, and dismissed by getData's foreground step or by a failed
 * reply.
 */
package com.belvirix.bbk.activity;

import android.app.Dialog;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.belvirix.bbk.adapter.PrivateLetter_DetailedAdapter;
import com.belvirix.bbk.app.AppContext;
import com.belvirix.bbk.bean.BBKPrivateLetter;
import com.belvirix.bbk.net.service.BBKPrivateLetterService;
import com.belvirix.jinchang.R;
import com.zthdev.activity.ZDevActivity;
import com.zthdev.annotation.BindID;
import com.zthdev.app.ZDevAsyncExecutor;
import com.zthdev.custom.view.NewDataToast;
import com.zthdev.custom.view.PullRefreshView;
import com.zthdev.custom.view.PullRefreshView.OnPullRefreshListener;
import com.zthdev.custom.view.ZDevListView;
import com.zthdev.exception.NetConnectErrorException;
import com.zthdev.util.AsyncExecutor;
import com.zthdev.util.DialogBuildUtils;
import com.zthdev.util.DialogBuildUtils.DialogStyle;
import com.zthdev.util.ZDevStringUtils;

/**
 * 私信详情(与一位联系人的往来私信), extras: ruserName, mobile
 */
public class PrivateLetter_DetailedActivity extends ZDevActivity {
	@BindID(id = R.id.head_return)
	private Button head_return;
	@BindID(id = R.id.head_title)
	private TextView head_title;
	@BindID(id = R.id.pullRefreshView)
	private PullRefreshView pullRefreshView;
	@BindID(id = R.id.activity_list)
	private ZDevListView activity_list;
	@BindID(id = R.id.letter_content)
	private EditText letter_content;
	@BindID(id = R.id.letter_send)
	private Button letter_send;
	private Dialog progressDialog;
	private int countPerPages = 20; // 每页的条数
	/**
	 * Never changes, so every load and refresh fetches the first page again instead of appending.
	 */
	private int pageNumbers = 1;
	private String mobile;
	/**
	 * Replaced only when the request returns without throwing.
	 */
	private BBKPrivateLetter letter = null;
	private PrivateLetter_DetailedAdapter adapter = null;

	@Override
	public int initLayoutView() {
		return R.layout.activity_privateletter_detailed;
	}

	@Override
	public void initData() {
		mobile = getIntent().getStringExtra("mobile");
		head_title.setText(getIntent().getStringExtra("ruserName"));
		progressDialog = new DialogBuildUtils(this, DialogStyle.ProgressDialog).setMessage("正在加载").create();
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
		getData();
	}

	/**
	 * 获取往来私信, 刷新也用它
	 */
	private void getData() {
		new AsyncExecutor() {
			@Override
			public void doForegroundTask(Message status) {
				// Both the dialog and the pull-refresh indicator are ended first, covering the
				// first load, a refresh and the reload after a reply.
				progressDialog.dismiss();
				pullRefreshView.finishRefresh();
				if (letter != null && letter.header.state.equals("0000")) {
					// The adapter is built once. Later loads swap its listItems and notify it, so
					// the list view keeps the same adapter.
					if (adapter == null) {
						adapter = new PrivateLetter_DetailedAdapter(PrivateLetter_DetailedActivity.this,
								letter.data.resultsList);
						activity_list.setAdapter(adapter);
					} else {
						adapter.listItems = letter.data.resultsList;
						adapter.notifyDataSetChanged();
					}
					// Fewer than 20 items means there is no further page; for example, 7 messages
					// mark the list as fully shown.
					if (letter.data.resultsList.size() < countPerPages) {
						activity_list.finishedLoad("已显示全部");
					}
				} else {
					NewDataToast.makeErrorText(PrivateLetter_DetailedActivity.this, "加载失败").show();
				}
			}

			@Override
			public Message doBackgroundTask() {
				try {
					AppContext appContext = (AppContext) AppContext.getInstance();
					letter = new BBKPrivateLetterService().getprivateLetter_Detailed(countPerPages, pageNumbers,
							appContext.user.regUserId, mobile);
				} catch (NetConnectErrorException e) {
					e.showErrorToast();
				}
				// An empty Message. The foreground step reads letter instead of the message.
				return new Message();
			}
		}.execute();
	}

	@Override
	public void initViewListener() {
		head_return.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		pullRefreshView.setOnPullRefreshListener(new OnPullRefreshListener() {
			@Override
			public void onRefresh() {
				getData();
			}
		});
		// 回复
		letter_send.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ZDevStringUtils.isEmpty(letter_content.getText().toString())) {
					NewDataToast.makeText(PrivateLetter_DetailedActivity.this, "发送内容不能为空").show();
					return;
				}
				progressDialog.show();
				new ZDevAsyncExecutor() {
					BBKPrivateLetter result;

					@Override
					public void doForegroundTask(int status) {
						// On success the progress dialog stays up until getData dismisses it after
						// reloading the thread.
						if (result != null && result.header.state.equals("0000")) {
							letter_content.setText("");
							getData();
						} else {
							// Dismissed here because no reload follows. A null result means the
							// network error toast was already shown.
							progressDialog.dismiss();
							if (result != null) {
								NewDataToast.makeText(PrivateLetter_DetailedActivity.this, result.header.msg).show();
							}
						}
					}

					@Override
					public int doBackgroundTask() {
						try {
							AppContext appContext = (AppContext) AppContext.getInstance();
							// Sends the user id, the contact's mobile and the reply text exactly
							// as typed.
							result = new BBKPrivateLetterService().addprivateLetter(appContext.user.regUserId, mobile,
									letter_content.getText().toString());
						} catch (NetConnectErrorException e) {
							e.showErrorToast();
						}
						return 0;
					}
				}.execute();
			}
		});
	}
}

/*
 * Shows the signed-in user's private letters as a pull-to-refresh list. Every onStart rebuilds the
 * progress dialog and calls getData, so the list reloads whenever the screen comes back into view,
 * for example after returning from AddPrivateLetterActivity. Loading runs in an AsyncExecutor:
 * doBackgroundTask fetches page pageNumbers of countPerPages items into the shared letter field,
 * then doForegroundTask reads letter to create or update the single adapter. The pull-to-refresh
 * listener repeats the same fetch without the dialog, and tapping a row opens the detail screen
 * with that row's name and mobile.
 */
package com.belvirix.bbk.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.belvirix.bbk.adapter.PrivateLetterAdapter;
import com.belvirix.bbk.app.AppContext;
import com.belvirix.bbk.bean.BBKPrivateLetter;
import com.belvirix.bbk.bean.BBKPrivateLetter.ResultsList;
import com.belvirix.bbk.net.service.BBKPrivateLetterService;
import com.belvirix.jinchang.R;
import com.zthdev.activity.ZDevActivity;
import com.zthdev.annotation.BindID;
import com.zthdev.custom.view.NewDataToast;
import com.zthdev.custom.view.PullRefreshView;
import com.zthdev.custom.view.PullRefreshView.OnPullRefreshListener;
import com.zthdev.custom.view.ZDevListView;
import com.zthdev.exception.NetConnectErrorException;
import com.zthdev.util.AsyncExecutor;
import com.zthdev.util.DialogBuildUtils;
import com.zthdev.util.DialogBuildUtils.DialogStyle;

import java.util.ArrayList;
import java.util.List;

/**
 * 私信列表
 */
public class PrivateLetterActivity extends ZDevActivity {
	@BindID(id = R.id.head_return)
	private Button head_return;
	@BindID(id = R.id.head_service)
	private TextView head_service;
	@BindID(id = R.id.head_title)
	private TextView head_title;
	@BindID(id = R.id.pullRefreshView)
	private PullRefreshView pullRefreshView; // 刷新
	@BindID(id = R.id.activity_list)
	private ZDevListView activity_list;
	private Dialog progressDialog;
	/**
	 * Page size; a result with fewer rows than this marks the list as fully loaded.
	 */
	private int countPerPages = 20; // 每页的条数
	/**
	 * Never changed here, so every load and refresh asks for the first page.
	 */
	private int pageNumbers = 1;
	/**
	 * Written by the background task and read by the foreground task that follows it.
	 */
	private BBKPrivateLetter letter = null;
	/**
	 * Created on the first non-empty load; later loads swap its listItems and notify it.
	 */
	private PrivateLetterAdapter adapter = null;
	List<ResultsList> list = new ArrayList<BBKPrivateLetter.ResultsList>();

	@Override
	public int initLayoutView() {
		return R.layout.activity_privateletter;
	}

	@Override
	public void initData() {
		head_service.setVisibility(View.VISIBLE);
		head_title.setText("私信列表");
		head_return.setVisibility(View.VISIBLE);
		activity_list.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row's ruserName and mobile are the only data passed to the detail screen.
				ResultsList bbs = (ResultsList) adapter.getItem(position);
				Intent intent = new Intent(PrivateLetterActivity.this, PrivateLetter_DetailedActivity.class);
				intent.putExtra("ruserName", bbs.ruserName);
				intent.putExtra("mobile", bbs.mobile);
				startActivity(intent);
			}
		});
	}

	@Override
	public void onStart() {
		super.onStart();
		// Rebuilt on every onStart, just before getData shows it.
		progressDialog = new DialogBuildUtils(this, DialogStyle.ProgressDialog).setMessage("正在加载").create();
		progressDialog.setCanceledOnTouchOutside(false);
		getData();
	}

	/**
	 * 获取页面展示数据
	 */
	private void getData() {
		progressDialog.show();
		new AsyncExecutor() {
			@Override
			public void doForegroundTask(Message status) {
				progressDialog.dismiss();
				if (letter != null && letter.header.state.equals("0000")) {

					// Rows are shown only when totalPage is not "0" and the list is non-empty;
					// otherwise a hint dialog says there are no letters yet.
					if (!"0".equals(letter.data.totalPage) && letter.data.resultsList.size() > 0) {
						if (adapter == null) {
							adapter = new PrivateLetterAdapter(PrivateLetterActivity.this,
									letter.data.resultsList);
							activity_list.setAdapter(adapter);
							if (letter.data.resultsList.size() < countPerPages) {
								activity_list.finishedLoad("已显示全部");
							}
						} else {
							// The existing adapter is reused, and its list is replaced rather than
							// appended to.
							adapter.listItems = letter.data.resultsList;
							adapter.notifyDataSetChanged();
							if (letter.data.resultsList.size() < countPerPages) {
								activity_list.finishedLoad("已显示全部");
							}
						}
					} else {
						new DialogBuildUtils(PrivateLetterActivity.this, DialogStyle.HintBtnDialog).setTitle("提示:")
								.setMessage("当前没有私信内容,赶快和你亲密的人发送消息把。").setLeftButton("确定", null).create().show();
					}
				} else {
					// A null letter or any state other than "0000" ends in the same failure toast.
					NewDataToast.makeErrorText(PrivateLetterActivity.this, "加载失败").show();
				}
			}

			@Override
			public Message doBackgroundTask() {
				AppContext appContext;
				try {
					appContext = (AppContext) AppContext.getInstance();
					BBKPrivateLetterService letterService = new BBKPrivateLetterService();
					// Runs off the UI thread; on NetConnectErrorException a toast is shown and
					// letter keeps its previous value.
					letter = letterService.getprivateLetter(countPerPages, pageNumbers, appContext.user.regUserId);
				} catch (NetConnectErrorException e) {
					e.showErrorToast();
				}
				// The returned Message carries nothing; the foreground task decides from letter
				// alone.
				return new Message();
			}
		}.execute();
	}

	@Override
	public void initViewListener() {
		head_return.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				PrivateLetterActivity.this.finish();
			}
		});
		head_service.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PrivateLetterActivity.this, AddPrivateLetterActivity.class);
				startActivity(intent);
			}
		});
		pullRefreshView.setOnPullRefreshListener(new OnPullRefreshListener() {

			@Override
			public void onRefresh() {
				new AsyncExecutor() {
					@Override
					public void doForegroundTask(Message status) {
						// An empty or failed refresh changes nothing and shows no error;
						// finishRefresh runs in every case so the pull indicator is released.
						if (letter != null && letter.header.state.equals("0000")
								&& letter.data.resultsList.size() > 0) {
							if (adapter == null) {
								adapter = new PrivateLetterAdapter(PrivateLetterActivity.this,
										letter.data.resultsList);
								activity_list.setAdapter(adapter);
								if (letter.data.resultsList.size() < countPerPages) {
									activity_list.finishedLoad("已显示全部");
								}
							} else {
								adapter.listItems = letter.data.resultsList;
								adapter.notifyDataSetChanged();
								NewDataToast.makeSuccessText(PrivateLetterActivity.this, "刷新成功").show();
							}
						}
						pullRefreshView.finishRefresh();
					}

					@Override
					public Message doBackgroundTask() {
						AppContext appContext;
						try {
							appContext = (AppContext) AppContext.getInstance();
							BBKPrivateLetterService letterService = new BBKPrivateLetterService();
							letter = letterService.getprivateLetter(countPerPages, pageNumbers, appContext.user.regUserId);
						} catch (NetConnectErrorException e) {
							e.showErrorToast();
						}
						return new Message();
					}
				}.execute();
			}
		});
	}
}

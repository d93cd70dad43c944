/*
 * Lists the user's sent parcels 20 rows per page, with a first load, pull-to-refresh and
 * load-more. getData fetches page pageNumbers into letter and creates the adapter. Refresh always
 * asks for page "1" and replaces letter only when rows arrive. doLoadMoreData moves pageNumbers
 * forward and appends the new rows to letter's list. All three share letter, adapter and
 * pageNumbers. Load-more assumes an earlier load or refresh has already set letter and adapter.
 */
package com.belvirix.bbk.activity;

import android.app.Dialog;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.belvirix.bbk.adapter.EMShistoryAdapter;
import com.belvirix.bbk.app.AppContext;
import com.belvirix.bbk.bean.EMShistory;
import com.belvirix.bbk.net.service.BBKEMShistoryService;
import com.belvirix.jinchang.R;
import com.zthdev.activity.ZDevActivity;
import com.zthdev.annotation.BindID;
import com.zthdev.app.ZDevAsyncExecutor;
import com.zthdev.custom.view.NewDataToast;
import com.zthdev.custom.view.PullRefreshView;
import com.zthdev.custom.view.PullRefreshView.OnPullRefreshListener;
import com.zthdev.custom.view.ZDevListView;
import com.zthdev.exception.NetConnectErrorException;
import com.zthdev.util.DialogBuildUtils;
import com.zthdev.util.DialogBuildUtils.DialogStyle;

/**
 * 
 * @ClassName: EMShistoryActivity
 * @Description:发件历史记录
 * 
 */
public class EMShistoryActivity extends ZDevActivity implements ZDevListView.onLoadMoreListener {

	@BindID(id = R.id.head_return)
	private Button head_return;
	@BindID(id = R.id.head_title)
	private TextView head_title;
	@BindID(id = R.id.activity_list)
	private ZDevListView activity_list;
	private EMShistoryAdapter adapter = null;
	/**
	 * Kept as a decimal string because the service takes it as a string; doLoadMoreData parses it,
	 * adds or subtracts one, and writes it back.
	 */
	private String pageNumbers = "1";
	/**
	 * The literal 20 in the size checks below must match this page size, or the last page will be
	 * detected wrongly.
	 */
	private String countPerPages = "20";
	private Dialog progressDialog;
	private EMShistory letter;
	@BindID(id = R.id.pullRefreshView)
	private PullRefreshView pullRefreshView;

	@Override
	public int initLayoutView() {
		return R.layout.activity_emshistory;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Redraws rows from the adapter's current list when the screen returns to the front;
		// nothing happens before the first load has created the adapter.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void initData() {
		head_title.setText("发送历史记录");
		head_return.setVisibility(View.VISIBLE);
		// The dialog cannot be closed by touching outside it. getData shows it, and the foreground
		// task dismisses it whatever the result.
		progressDialog = new DialogBuildUtils(this,
				DialogStyle.ProgressDialog).setMessage("正在加载").create();
		progressDialog.setCanceledOnTouchOutside(false);
		getData();
	}

	private void getData() {
		progressDialog.show();
		new ZDevAsyncExecutor() {

			@Override
			public void doForegroundTask(int arg0) {
				progressDialog.dismiss();
				// The list is made visible first and hidden again only when the reply has zero
				// rows.
				activity_list.setVisibility(View.VISIBLE);
				if (letter != null && letter.header.state.equals("0000")
						&& letter.data.resultsList.size() > 0) {
					// The first rows create the adapter; later loads replace its list reference
					// and notify it instead of building a new adapter.
					if (adapter == null) {
						adapter = new EMShistoryAdapter(
								EMShistoryActivity.this, letter.data.resultsList);
						activity_list.setAdapter(adapter);
					} else {
						adapter.resultsList = letter.data.resultsList;
						// 通知改变
						adapter.notifyDataSetChanged();
					}
					// A short page means it is the last one, e.g. 13 rows stop load-more, while
					// exactly 20 rows leave it on.
					if (letter.data.resultsList.size() < 20) {
						activity_list.finishedLoad("已显示全部");
					}
				} else if (letter != null && letter.header.state.equals("0000")
						&& letter.data.resultsList.size() == 0) {
					activity_list.setVisibility(View.GONE);
					NewDataToast.makeText(EMShistoryActivity.this, "暂无数据")
							.show();
				}

			}

			@Override
			public int doBackgroundTask() {
				try {
					AppContext applicationContext = (AppContext) AppContext
							.getInstance();
					BBKEMShistoryService emsService = new BBKEMShistoryService();
					// Requests the page given by pageNumbers for the user's regUserId; on a
					// network error letter keeps its earlier value.
					letter = emsService.getEmshinstory(countPerPages,
							pageNumbers, applicationContext.user.regUserId);
				} catch (NetConnectErrorException e) {
					e.showErrorToast();
				}
				return 0;
			}
		}.execute();

	}

	@Override
	public void initViewListener() {
		head_return.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		pullRefreshView
				.setOnPullRefreshListener(new OnPullRefreshListener() {

					@Override
					public void onRefresh() {
						// Uses its own emss field, so a failed or empty refresh leaves letter and
						// the shown rows as they were.
						new ZDevAsyncExecutor() {
							private EMShistory emss;

							@Override
							public void doForegroundTask(int arg0) {
								// The pull header is closed before any result check, so it never
								// stays open after a failed request.
								pullRefreshView.finishRefresh();
								if (emss != null
										&& emss.header.state.equals("0000")
										&& emss.data.resultsList.size() > 0) {
									// letter is replaced only when refreshed rows arrive; the first
									// rows create the adapter, as in the first load.
									letter = emss;
									// Going back to page 1 makes the next load-more ask for page 2
									// again.
									pageNumbers = "1";
									NewDataToast.makeSuccessText(
											EMShistoryActivity.this, "刷新成功")
											.show();
									activity_list.setVisibility(View.VISIBLE);
									if (adapter == null) {
										adapter = new EMShistoryAdapter(
												EMShistoryActivity.this, emss.data.resultsList);
										activity_list.setAdapter(adapter);
									} else {
										// 刷新数据
										adapter.resultsList = emss.data.resultsList;
										// 改变
										adapter.notifyDataSetChanged();
									}
									// Lets load-more run again after a refresh, even if
									// finishedLoad had stopped it before.
									activity_list.continueListener();
									if (emss.data.resultsList.size() < 20) {
										activity_list.finishedLoad("已显示全部");
									}
								} else if (emss != null
										&& emss.header.state.equals("0000")
										&& emss.data.resultsList.size() == 0) {
									NewDataToast.makeText(
											EMShistoryActivity.this, "暂无数据")
											.show();
								}

							}

							@Override
							public int doBackgroundTask() {
								try {
									AppContext applicationContext = (AppContext) AppContext
											.getInstance();
									BBKEMShistoryService emsService = new BBKEMShistoryService();
									// Page "1" is passed literally rather than pageNumbers, so a
									// refresh always restarts from the first page.
									emss = emsService
											.getEmshinstory(countPerPages,
													"1",
													applicationContext.user.regUserId);
								} catch (NetConnectErrorException e) {
									e.showErrorToast();
								}
								return 0;
							}
						}.execute();

					}

				});
		// The activity itself handles load-more through doLoadMoreData.
		activity_list.setOnLoadMoreListener(this);

	}

	/**
	 * Fetches the next page and appends its rows to letter's list.
	 */
	public void doLoadMoreData(ZDevListView listView) {
		// Advances the page before the request, e.g. "1" becomes "2"; when the reply is null it
		// goes back to "1", so the same page can be asked for again.
		pageNumbers = (Integer.parseInt(pageNumbers) + 1) + "";
		new ZDevAsyncExecutor() {
			private EMShistory newLetter;

			@Override
			public void doForegroundTask(int arg0) {
				// 如果有新数据
				if (newLetter != null && newLetter.header.state.equals("0000")
						&& newLetter.data.resultsList.size() > 0) {
					// New rows are appended to letter's list, and the adapter is pointed at that
					// same list so both stay in step.
					letter.data.resultsList.addAll(newLetter.data.resultsList);
					adapter.resultsList = letter.data.resultsList;
					adapter.notifyDataSetChanged();
					if (newLetter.data.resultsList.size() < 20) {
						// 已经显示了全部
						activity_list.finishedLoad("已显示全部");
					}
				} else if (newLetter == null) {
					// 加载失败：退回页码，可以再次加载这一页
					pageNumbers = (Integer.parseInt(pageNumbers) - 1) + "";
					// Lets load-more run again after the failed page.
					activity_list.continueListener();
				}

			}

			@Override
			public int doBackgroundTask() {
				try {
					AppContext applicationContext = (AppContext) AppContext
							.getInstance();
					BBKEMShistoryService emsService = new BBKEMShistoryService();
					newLetter = emsService.getEmshinstory(countPerPages,
							pageNumbers, applicationContext.user.regUserId);
				} catch (NetConnectErrorException e) {
					e.showErrorToast();
				}

				return 0;
			}
		}.execute();

	}
}

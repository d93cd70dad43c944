/*
 * Shows the signed-in user's name, phone, house and photo, then lists that user's repair orders
 * for their cell page by page from BBKPropertyService. getData loads the first page behind a
 * progress dialog. Load-more raises pageNumbers and appends repairList_temp's rows to the adapter.
 * Pull-to-refresh loads page 1 again into repairList, swaps the adapter's rows and resets paging.
 * Each task fills a field in doBackgroundTask that its doForegroundTask then reads; tapping a row
 * opens RepairsDetailActivity.
 */
package com.belvirix.bbk.activity;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvirix.bbk.adapter.RepairsListViewAdapter;
import com.belvirix.bbk.app.AppContext;
import com.belvirix.bbk.bean.BBKRepairList;
import com.belvirix.bbk.net.service.BBKPropertyService;
import com.belvirix.jinchang.R;
import com.zthdev.activity.ZDevActivity;
import com.zthdev.annotation.BindID;
import com.zthdev.app.ZDevAsyncExecutor;
import com.zthdev.custom.view.NewDataToast;
import com.zthdev.custom.view.PullRefreshView;
import com.zthdev.custom.view.ZDevListView;
import com.zthdev.exception.NetConnectErrorException;
import com.zthdev.img.ZImgLoaders;
import com.zthdev.util.DialogBuildUtils;
import com.zthdev.util.ZDevStringUtils;

/**
 * 报修单列表
 */
public class RepairsListActivity extends ZDevActivity {
	@BindID(id = R.id.head_title)
	private TextView head_title;
	@BindID(id = R.id.head_img)
	private ImageView head_img;
	@BindID(id = R.id.head_return)
	private Button head_return;
	@BindID(id = R.id.repairs_list)
	private ZDevListView repairs_list;
	@BindID(id = R.id.pullRefreshView)
	private PullRefreshView pullRefreshView;
	@BindID(id = R.id.user_name)
	private TextView username;
	@BindID(id = R.id.user_add)
	private TextView userbuild;
	/**
	 * Holds page 1, from the first load or the latest refresh.
	 */
	private BBKRepairList repairList;
	/**
	 * Holds only the most recent load-more page; it is cleared before each request.
	 */
	private BBKRepairList repairList_temp;
	/**
	 * Page size sent with every request; a page with fewer rows than this is taken as the last
	 * one, so load-more is closed.
	 */
	private int countPerPages = 20;
	/**
	 * Page the next request asks for: starts at 1, is raised before a load-more request, is rolled
	 * back when that request returns nothing, and is reset to 1 by a successful refresh.
	 */
	private int pageNumbers = 1;
	/**
	 * Stays null until a page with at least one row arrives, from either the first load or a
	 * refresh.
	 */
	private RepairsListViewAdapter adapter = null;
	private Dialog dialog;

	@Override
	public int initLayoutView() {
		return R.layout.activity_repairslist;
	}

	@Override
	public void initData() {
		// Built once here before getData, because getData shows it at once.
		dialog=new DialogBuildUtils(
				RepairsListActivity.this,
				DialogBuildUtils.DialogStyle.ProgressDialog)
				.setMessage("正在加载...").create();
		dialog.setCanceledOnTouchOutside(false);
		head_title.setText("报修单");
		initUserinfo();
		getData();
	}

	private void initUserinfo() {
		AppContext appContext=(AppContext) AppContext.getInstance();
		// Shown as name followed by the phone in brackets, e.g. name X and number 123 give
		// "X(123)".
		username.setText(appContext.user.regUserName+"("+appContext.user.mobileNo+")");
		userbuild.setText(appContext.userHouse.cellName+" "+appContext.userHouse.buildingName+" "+appContext.userHouse.numberName);
		// The photo is only requested when photoFull is non-empty, with "_200" added to its URL;
		// otherwise head_img keeps its layout image.
		if(!ZDevStringUtils.isEmpty(appContext.user.photoFull)){
			ZImgLoaders.with(this).prepare().placeHoldImg(R.drawable.loadingpic)
			.errorLoadImg(R.drawable.loadingpicz)
			.load(appContext.user.photoFull + "_200").into(head_img).start();
		}
	}

	private void getData() {
		dialog.show();
		new ZDevAsyncExecutor() {

			@Override
			public void doForegroundTask(int status) {
				dialog.dismiss();
				// State "0000" counts as success. Rows build the adapter, a success with no rows
				// shows a toast, and a failed state or a null result shows nothing here.
				if (repairList != null
						&& repairList.header.state.equals("0000")
						&& repairList.data.resultsList.size() > 0) {
					if (adapter == null) {
						adapter = new RepairsListViewAdapter(
								RepairsListActivity.this,
								repairList.data.resultsList);
						repairs_list.setAdapter(adapter);
						// E.g. 7 rows against a page size of 20 means there is no page 2, so
						// load-more is closed at once.
						if (repairList.data.resultsList.size() < countPerPages) {
							repairs_list.finishedLoad("已显示全部");
						}
					}
				} else if (repairList != null
						&& repairList.header.state.equals("0000")
						&& repairList.data.resultsList.size() == 0) {
					NewDataToast.makeText(RepairsListActivity.this, "还没有您的报修单").show();
				}
			}

			@Override
			public int doBackgroundTask() {
				try {
					AppContext app = (AppContext) AppContext.getInstance();
					BBKPropertyService bbkPropertyService = new BBKPropertyService();
					repairList = bbkPropertyService.getRepairList(
							countPerPages, pageNumbers, app.user.regUserId,
							app.userHouse.cellId);
				} catch (NetConnectErrorException e) {
					// On a network error repairList keeps its earlier value, which is null on the
					// first load.
					e.showErrorToast();
				}
				return 0;
			}
		}.execute();
	}

	@Override
	public void initViewListener() {
		head_return.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		repairs_list.setOnLoadMoreListener(new ZDevListView.onLoadMoreListener() {

			@Override
			public void doLoadMoreData(ZDevListView listView) {
				// Raised before the task starts so doBackgroundTask reads the new number, e.g.
				// page 2 after the first load.
				pageNumbers++;
				new ZDevAsyncExecutor() {

					@Override
					public void doForegroundTask(int status) {
						if (repairList_temp != null
								&& repairList_temp.header.state.equals("0000")
								&& repairList_temp.data.resultsList.size() > 0) {
							adapter.resultsList
									.addAll(repairList_temp.data.resultsList);
							adapter.notifyDataSetChanged();
							if (repairList_temp.data.resultsList
									.size() < countPerPages) {
								repairs_list.finishedLoad("已显示全部");
							}
						} else if (repairList_temp == null) {
							// 加载失败：退回页码，可以再次加载这一页
							pageNumbers--;
							repairs_list.continueListener();
						} else {
							// A failed or empty page closes load-more, so no further requests are
							// made.
							repairs_list.finishedLoad("已显示全部");
						}
					}

					@Override
					public int doBackgroundTask() {
						// Without this reset a failed request would leave the previous page in
						// place, and the foreground would append it a second time.
						repairList_temp = null;
						try {
							AppContext app = (AppContext) AppContext
									.getInstance();
							BBKPropertyService bbkPropertyService = new BBKPropertyService();
							repairList_temp = bbkPropertyService
									.getRepairList(countPerPages, pageNumbers,
											app.user.regUserId,
											app.userHouse.cellId);
						} catch (NetConnectErrorException e) {
							e.showErrorToast();
						}
						return 0;
					}
				}.execute();
			}
		});
		pullRefreshView.setOnPullRefreshListener(new PullRefreshView.OnPullRefreshListener() {

			@Override
			public void onRefresh() {
				new ZDevAsyncExecutor() {
					@Override
					public void doForegroundTask(int status) {
						if (repairList != null
								&& repairList.header.state.equals("0000")
								&& repairList.data.resultsList.size() > 0) {
							NewDataToast.makeSuccessText(RepairsListActivity.this, "刷新成功").show();
							// Covers a refresh after a first load that brought no rows, when no
							// adapter exists yet.
							if (adapter == null) {
								adapter = new RepairsListViewAdapter(
										RepairsListActivity.this,
										repairList.data.resultsList);
								repairs_list.setAdapter(adapter);
								if (repairList.data.resultsList.size() < countPerPages) {
									repairs_list.finishedLoad("已显示全部");
								}
							} else {
								// The earlier pages are dropped for the new page 1. The next
								// load-more therefore asks for page 2 again, and continueListener
								// reopens load-more in case an earlier short page closed it.
								adapter.resultsList = repairList.data.resultsList;
								adapter.notifyDataSetChanged();
								pageNumbers = 1;
								repairs_list.continueListener();
								if (repairList.data.resultsList.size() < countPerPages) {
									repairs_list.finishedLoad("已显示全部");
								}
							}
						} else if (repairList != null) {
							// Also reached when the state is success but the list is empty, so the
							// server's msg text is shown in both cases.
							NewDataToast.makeText(RepairsListActivity.this, repairList.header.msg).show();
						}
					}

					@Override
					public int doBackgroundTask() {
						try {
							AppContext app = (AppContext) AppContext
									.getInstance();
							BBKPropertyService bbkPropertyService = new BBKPropertyService();
							repairList = bbkPropertyService
									.getRepairList(countPerPages, 1,
											app.user.regUserId,
											app.userHouse.cellId);
						} catch (NetConnectErrorException e) {
							e.showErrorToast();
						}
						return 0;
					}
				}.execute();
				// Called right after starting the task, not from doForegroundTask.
				pullRefreshView.finishRefresh();
			}
		});
		repairs_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Positions past the end of the shown rows, such as the footer row, are
				// ignored.
				if(arg2<adapter.resultsList.size()){
					Intent intent=new Intent(RepairsListActivity.this,RepairsDetailActivity.class);
					// The detail screen gets the row's repairWorkId under the key "repairWorkId".
					intent.putExtra("repairWorkId",adapter.resultsList.get(arg2).repairWorkId);
					startActivity(intent);
				}
			}
		});
	}
}

/*
 * Lists neighbourhood posts or committee notices for the user's cell under a carousel header,
 * chosen by the "isCommittee" extra ("0" versus anything else). initData inflates the carousel
 * into the list header and at once shows any carousel cached under "slideCache"/"infor". It then
 * refreshes the carousel from the network and loads page 1 of 20 notices. Each load runs in a
 * ZDevAsyncExecutor: the background step stores its result in a field (advertisement_data, infor,
 * pullRefreshinfor or tempinfor), and the foreground step reads that field. infor holds the rows
 * the adapter shows: pull-to-refresh replaces it, load-more appends to it and advances page, and
 * item clicks read it to build the detail URL.
 */
package com.belvirix.bbk.activity;

import com.belvirix.bbk.net.service.BLConstant;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvirix.bbk.adapter.ActivitiesImgFlowAdapter;
import com.belvirix.bbk.adapter.InformListViewAdapter;
import com.belvirix.bbk.app.AppContext;
import com.belvirix.bbk.bean.Advertisement;
import com.belvirix.bbk.bean.BBKInform;
import com.belvirix.bbk.net.service.BBKInformService;
import com.belvirix.bbk.net.service.BBKPropertyService;
import com.belvirix.jinchang.R;
import com.zthdev.activity.ZDevActivity;
import com.zthdev.annotation.BindID;
import com.zthdev.app.ZDevAsyncExecutor;
import com.zthdev.app.ZDevCaches;
import com.zthdev.custom.view.CircleFlowIndicator;
import com.zthdev.custom.view.NewDataToast;
import com.zthdev.custom.view.PullRefreshView;
import com.zthdev.custom.view.ViewFlow;
import com.zthdev.custom.view.ZDevListView;
import com.zthdev.exception.NetConnectErrorException;
import com.zthdev.util.DialogBuildUtils;

import java.util.ArrayList;

/**
 * 根据类型显示金昌邻里或居委会通知列表
 * 
 */
public class NeighborhoodActivity extends ZDevActivity {
	/**
	 * The carousel items handed to ActivitiesImgFlowAdapter. They are set from the cache or the
	 * network before each doSlide call, which reads their size.
	 */
	private ArrayList<Advertisement.Data> advertisementList;
	private Advertisement advertisement_data;
	private LinearLayout contentView;
	@BindID(id = R.id.head_return)
	private Button head_retrun;
	@BindID(id = R.id.head_service)
	private ImageButton head_service;
	@BindID(id = R.id.head_title)
	private TextView head_title;
	private BBKInform infor;
	@BindID(id = R.id.activity_list)
	private ZDevListView inform_listView;
	/**
	 * Also sent unchanged as the list type argument of every getInformList call.
	 */
	private String isCommittee;// 0表示金昌邻里，其他表示居委会通知
	private ViewFlow main_viewflow;
	private CircleFlowIndicator main_viewflowindic;
	private Dialog progressDialog;
	@BindID(id = R.id.pullRefreshView)
	private PullRefreshView pullRefreshView;
	/**
	 * Refresh and load-more results are kept apart from infor, so a failed or empty response
	 * leaves the shown rows untouched.
	 */
	private BBKInform pullRefreshinfor;
	private BBKInform tempinfor;
	private InformListViewAdapter listViewAdapter = null;
	/**
	 * The last page already merged into the list. Load-more asks for page + 1 and moves page
	 * forward only after a full page of 20.
	 */
	private int page = 1;
	private String mianAdvertisement = "1145023201757600";
	private ActivitiesImgFlowAdapter adapters = null;

	@Override
	public int initLayoutView() {
		return R.layout.activity_inform;
	}

	@Override
	public void initData() {
		isCommittee = getIntent().getStringExtra("isCommittee");
		if (isCommittee.equals("0")) {
			head_title.setText("金昌邻里");

		} else {
			head_title.setText("居委会通知");

		}
		LayoutInflater layoutInflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = (LinearLayout) layoutInflater.inflate(
				R.layout.advertising_head, null);

		main_viewflow = (ViewFlow) contentView.findViewById(R.id.main_viewflow);

		main_viewflowindic = (CircleFlowIndicator) contentView
				.findViewById(R.id.main_viewflowindic);
		// The header takes list position 0, which is why item clicks subtract one.
		inform_listView.addHeaderView(contentView);
		progressDialog = new DialogBuildUtils(this, DialogBuildUtils.DialogStyle.ProgressDialog)
				.setMessage("正在加载").create();
		progressDialog.setCanceledOnTouchOutside(false);
		/**
		 * 轮播图数据
		 */
		advertisement_data = (Advertisement) ZDevCaches.get(this, "slideCache")
				.getObject("infor");
		// A cached carousel is drawn before the network answer arrives, so the header is not empty
		// meanwhile.
		if (advertisement_data != null
				&& advertisement_data.data.size() > 0) {
			advertisementList = advertisement_data.data;
			doSlide();
		}

		LoadAdvertisement();

		getDATA();

	}

	/**
	 * 加载轮播图数据
	 */
	private void LoadAdvertisement() {

		new ZDevAsyncExecutor() {

			@Override
			public void doForegroundTask(int action) {
				// If the request threw, advertisement_data still holds the cached copy, so that
				// copy is written back and the carousel is rebuilt from it. With no cache and no
				// answer, nothing happens.
				if (advertisement_data != null
						&& advertisement_data.header.state
								.equals("0000")) {
					if (advertisement_data.data.size() > 0) {
						ZDevCaches mCache = ZDevCaches.get(
								NeighborhoodActivity.this,
								"slideCache");

								mCache.remove("infor");

								mCache.put("infor",
										advertisement_data);

								mCache.close();

						advertisementList = advertisement_data.data;
						doSlide();
					}
				}
			}

			@Override
			public int doBackgroundTask() {
				try {
					AppContext appContext = (AppContext) AppContext
							.getInstance();
					/**
					 * 轮播图
					 */
					BBKPropertyService propertyService = new BBKPropertyService();

					advertisement_data = propertyService
							.getAdvertisementList(
									appContext.userHouse.cellId,
									mianAdvertisement);
				} catch (NetConnectErrorException e) {
					e.showErrorToast();
				}
				return 0;
			}
		}.execute();

	}

	/**
	 * 加载轮播图
	 */
	private void doSlide() {

		// doSlide can run twice, once from the cache and once from the network, so each run builds
		// a new adapter instead of reusing one.
		adapters = new ActivitiesImgFlowAdapter(this,
				advertisementList);
		main_viewflow.setAdapter(adapters);
		main_viewflow.setmSideBuffer(advertisementList.size()); // 实际图片张数
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The indicator gets the screen width in pixels and the image count, e.g. 1080 and 3 for
		// three images on a 1080-pixel-wide screen.
		main_viewflowindic.setCircleCount(dm.widthPixels,
				advertisementList.size());
		main_viewflow.setFlowIndicator(main_viewflowindic);
		main_viewflow.setTimeSpan(5000);
		main_viewflow.setSelection(0); // 设置初始位置
		// A single image stays still; with two or more, the flow advances every 5000 ms.
		if (advertisementList.size() > 1) {
			main_viewflow.startAutoFlowTimer(); // 启动自动播放
		}
	}

	/**
	 * 获取通知信息
	 */
	private void getDATA() {
		// Shown here and dismissed at the start of the foreground step, whatever the result.
		progressDialog.show();
		new ZDevAsyncExecutor() {

			@Override
			public void doForegroundTask(int action) {
				progressDialog.dismiss();
				if (infor != null
						&& infor.header.state.equals("0000")
						&& infor.data.resultsList.size() > 0) {
					// Only a successful first load creates the adapter. getDATA is called just
					// once, from initData, so later rows arrive through refresh and load-more.
					if (listViewAdapter == null) {
						listViewAdapter = new InformListViewAdapter(
								NeighborhoodActivity.this,
								infor.data.resultsList);
						inform_listView.setAdapter(listViewAdapter);
						// Made visible here, only after a first page with rows has loaded.
						pullRefreshView.setVisibility(View.VISIBLE);
						// Fewer than 20 rows means page 1 is the last, so load-more is closed at
						// once; e.g. 12 rows show "已显示全部".
						if (infor.data.resultsList.size() < 20) {
							inform_listView.finishedLoad("已显示全部");
						}
					}

				} else {
					// Reached when the request threw and infor stayed null, when the state is not
					// "0000", or when the page is empty.
					NewDataToast.makeErrorText(
							NeighborhoodActivity.this, "没有找到通知")
							.show();

				}

			}

			@Override
			public int doBackgroundTask() {
				try {
					AppContext appContext = (AppContext) AppContext
							.getInstance();
					BBKInformService bb = new BBKInformService();
					Log.i("TAG", appContext.userHouse.cellId);
					// Arguments are 20 per page, page 1, the user's cell, the list type from
					// isCommittee and a fixed "2".
					infor = bb.getInformList(20, 1,
							appContext.userHouse.cellId,
							isCommittee, "2");
				} catch (NetConnectErrorException e) {
					e.showErrorToast();
				}
				return 0;
			}
		}.execute();

	}

	@Override
	public void initViewListener() {
		head_retrun.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});

		pullRefreshView
				.setOnPullRefreshListener(new PullRefreshView.OnPullRefreshListener() {

					@Override
					public void onRefresh() {
						new ZDevAsyncExecutor() {

							@Override
							public void doForegroundTask(int action) {
								// The refresh spinner stops before any check, so a failed request
								// still ends the pull.
								pullRefreshView.finishRefresh();
								if (pullRefreshinfor != null
										&& pullRefreshinfor.header.state
												.equals("0000")
										&& pullRefreshinfor.data.resultsList
												.size() > 0) {
									// Only the newest pushId is compared. An unchanged first item
									// counts as "no update" even if later items differ. Without a
									// list yet (the first load failed) the new page is shown as is.
									if (listViewAdapter == null
											|| !pullRefreshinfor.data.resultsList
											.get(0).pushId
											.equals(infor.data.resultsList
													.get(0).pushId)) {
										// The list is replaced with page 1 only, dropping rows
										// added by load-more; infor follows it, so clicks and
										// load-more read the shown rows, and paging starts again
										// after page 1.
										infor = pullRefreshinfor;
										if (listViewAdapter == null) {
											listViewAdapter = new InformListViewAdapter(
													NeighborhoodActivity.this,
													infor.data.resultsList);
											inform_listView.setAdapter(listViewAdapter);
										}
										listViewAdapter.resultsList = pullRefreshinfor.data.resultsList;
										listViewAdapter
												.notifyDataSetChanged();
										// Resets paging, so the next load-more asks for page 2
										// again.
										page = 1;
										if (infor.data.resultsList.size() < 20) {
											inform_listView.finishedLoad("已显示全部");
										} else {
											// A full page of 20 calls continueListener, so
											// load-more can run again after the reset.
											inform_listView.continueListener();
										}
										NewDataToast.makeText(
												NeighborhoodActivity.this,
												"刷新成功").show();
									} else {
										NewDataToast.makeText(
												NeighborhoodActivity.this,
												"暂无更新").show();
									}
								}
							}

							@Override
							public int doBackgroundTask() {
								try {
								AppContext appContext = (AppContext) AppContext
										.getInstance();
								BBKInformService bb = new BBKInformService();
									
									pullRefreshinfor = bb.getInformList(20,
											1, appContext.userHouse.cellId,
											isCommittee, "2");
								} catch (NetConnectErrorException e) {
									e.showErrorToast();
								}
								return 0;
							}
						}.execute();
					}
				});
		inform_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The carousel header opens nothing.
				if (position == 0) {
					return;
				}
				// Rows start at position 1; e.g. a tap at position 3 opens the pushId at
				// resultsList index 2 in OnlineBuyActivity, with the title "金昌邻里".
				Intent intent = new Intent(NeighborhoodActivity.this,
						OnlineBuyActivity.class);
				intent.putExtra("head_name", "金昌邻里");
				intent.putExtra("url", BLConstant.httpPrefix
						+ "app/pushDetail.htm?pushId="
						+ infor.data.resultsList.get(position - 1).pushId);
				startActivity(intent);

			}
		});
		head_service.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final AppContext appContext = (AppContext) AppContext
						.getInstance();
				// Offers to call the phone number stored on the user's house in AppContext.
				isCellphone(appContext.userHouse.phone);

			}
		});
		inform_listView
				.setOnLoadMoreListener(new ZDevListView.onLoadMoreListener() {

					@Override
					public void doLoadMoreData(ZDevListView listView) {
						new ZDevAsyncExecutor() {

							@Override
							public void doForegroundTask(int action) {
								if (tempinfor != null
										&& tempinfor.header.state
												.equals("0000")
										&& tempinfor.data.resultsList.size() > 0) {
									// New rows are appended to infor's own list, and the adapter
									// is pointed at that same list, so clicks by position see them
									// too.
									infor.data.resultsList
											.addAll(tempinfor.data.resultsList);
									listViewAdapter.resultsList = infor.data.resultsList;
									listViewAdapter.notifyDataSetChanged();
									// A short page, e.g. 8 rows, ends paging without moving page.
									// A full page of 20 moves page on and keeps load-more open.
									if (tempinfor.data.resultsList.size() < 20) {
										inform_listView.finishedLoad(
												"已显示全部");
									} else {
										page++;
										inform_listView.continueListener();
									}
								} else {
									// A failed page is asked for again on the next load-more.
									inform_listView.continueListener();
								}
							}

							@Override
							public int doBackgroundTask() {
								try {
									AppContext appContext = (AppContext) AppContext
											.getInstance();
									BBKInformService bb = new BBKInformService();
									// 请求当前已加载页的下一页
									tempinfor = bb.getInformList(20,
											page + 1,
											appContext.userHouse.cellId,
											isCommittee, "2");
								} catch (NetConnectErrorException e) {
									// The page of an earlier load-more must not be appended again.
									tempinfor = null;
									e.showErrorToast();
								}
								return 0;
							}
						}.execute();

					}
				});
	}

	/**
	 * @method 拨打物业电话dialog
	 */
	public void isCellphone(final String phoneNumber) {
		// Asks before calling. The left button sends Android's CALL action with a "tel:" URI,
		// which places the call directly rather than opening the dialer; the right button has no
		// listener.
		new DialogBuildUtils(this, DialogBuildUtils.DialogStyle.HintBtnDialog)
				.setTitle("提示:")
				.setMessage("是否拨打: " + phoneNumber)
				.setLeftButton("拨打", new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setAction("android.intent.action.CALL");
						intent.setData(Uri.parse("tel:" + phoneNumber));
						startActivity(intent);

					}
				}).setRigthButton("取消", null).create().show();
	}
}

/*
 * Lists second-hand trade posts from BBKSecondhand page by page. getData loads page 1 into
 * secondhand behind a progress dialog. Load-more appends each new page to secondhand's row list
 * and points the adapter at it. Pull-to-refresh loads page 1 into a local result and replaces
 * secondhand only on success. Tapping a row opens OnlineBuyActivity1 with the poster's contact and
 * address details and a detail URL; the release button opens SecondaryReleaseActivity.
 */
package com.belvirix.bbk.activity;

import com.belvirix.bbk.net.service.BLConstant;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvirix.bbk.adapter.SecondhandListAdapter1;
import com.belvirix.bbk.bean.Secondhand;
import com.belvirix.bbk.net.service.BBKSecondhand;
import com.belvirix.jinchang.R;
import com.zthdev.activity.ZDevActivity;
import com.zthdev.annotation.BindID;
import com.zthdev.app.ZDevAsyncExecutor;
import com.zthdev.custom.view.NewDataToast;
import com.zthdev.custom.view.PullRefreshView;
import com.zthdev.custom.view.ZDevListView;
import com.zthdev.exception.NetConnectErrorException;
import com.zthdev.util.DialogBuildUtils;

/**
 * 二手交易
 */
public class SecondHandActivity extends ZDevActivity implements
		ZDevListView.onLoadMoreListener {
	@BindID(id = R.id.head_title)
	private TextView head_title;
	@BindID(id = R.id.head_return)
	private Button head_return;
	@BindID(id = R.id.head_service)
	private ImageButton head_service;//二手发布
	@BindID(id = R.id.pullRefreshView)
	private PullRefreshView pullRefreshView;
	/**
	 * Only set here to "1", so the release button always opens the release screen.
	 */
	private String typeId="1";
	@BindID(id = R.id.activity_list)
	private ZDevListView activity_list;
	private LinearLayout contentView;
	private Secondhand secondhand;
	private int pageNumbers = 1;
	/**
	 * Sent to the service as text. The end-of-list checks use the literal 20, so changing the size
	 * means changing those checks too.
	 */
	private String countPerPages = 20 + "";
	private SecondhandListAdapter1 adapter = null;
	private Dialog progressDialog;

	@Override
	public int initLayoutView() {
		return R.layout.activity_housingtransac;
	}

	@Override
	public void initData() {
		head_title.setText("二手交易");
		progressDialog = new DialogBuildUtils(SecondHandActivity.this,
				DialogBuildUtils.DialogStyle.ProgressDialog).setMessage("正在加载")
				.create();
		progressDialog.setCanceledOnTouchOutside(false);
		getData();
	}

	private void getData() {
		progressDialog.show();
		new ZDevAsyncExecutor() {

			@Override
			public void doForegroundTask(int status) {
				progressDialog.dismiss();
				// The list is shown first and hidden again only when a successful load has no
				// rows.
				activity_list.setVisibility(View.VISIBLE);
				if (secondhand != null && secondhand.header.state.equals("0000")
						&& secondhand.data.resultsList.size() > 0) {
					if (adapter == null) {
						adapter = new SecondhandListAdapter1(SecondHandActivity.this, secondhand.data.resultsList);
						activity_list.setAdapter(adapter);
					}else {
						adapter.resultsList = secondhand.data.resultsList;
						adapter.notifyDataSetChanged();
					}
					// A first page under 20 rows means there is no page 2, so load-more is closed.
					if (secondhand.data.resultsList.size() < 20) {
						activity_list.finishedLoad("已显示全部");
					}
				} else if (secondhand != null
						&& secondhand.header.state.equals("0000")
						&& secondhand.data.resultsList.size() == 0) {
					activity_list.setVisibility(View.GONE);
					NewDataToast.makeText(SecondHandActivity.this, "暂无数据").show();
				}
			}
			@Override
			public int doBackgroundTask() {
				try {
					BBKSecondhand secondhandService = new BBKSecondhand();
					secondhand = secondhandService
							.getfindBusinessInfoByPage(
									countPerPages,
									pageNumbers);
				} catch (NetConnectErrorException nce) {
					// secondhand then stays null, the foreground shows nothing, and the list stays
					// empty.
					nce.showErrorToast();
				}
				return 0;
			}
		}.execute();
	}

	@Override
	public void initViewListener() {
		activity_list.setOnLoadMoreListener(this);
		pullRefreshView.setOnPullRefreshListener(new PullRefreshView.OnPullRefreshListener() {

			@Override
			public void onRefresh() {
				new ZDevAsyncExecutor() {
					// Kept apart from secondhand, so a failed refresh leaves the shown rows and
					// secondhand unchanged.
					private Secondhand houst_temp;

					@Override
					public void doForegroundTask(int status) {
						// Ends the refresh animation only once the result has arrived, whatever
						// the result.
						pullRefreshView.finishRefresh();
						if (houst_temp != null
								&& houst_temp.header.state.equals("0000")
								&& houst_temp.data.resultsList.size() > 0) {
							// The list is shown and, when the first load brought none, an adapter is
							// created; secondhand is replaced so that item taps read the new page.
							activity_list.setVisibility(View.VISIBLE);
							if (adapter == null) {
								adapter = new SecondhandListAdapter1(SecondHandActivity.this, houst_temp.data.resultsList);
								activity_list.setAdapter(adapter);
							}
							if (adapter != null) {
								secondhand = houst_temp;
							    NewDataToast.makeSuccessText(SecondHandActivity.this, "刷新成功").show();
								adapter.resultsList = houst_temp.data.resultsList;
								adapter.notifyDataSetChanged();
								// The next load-more asks for page 2 again. continueListener
								// reopens load-more after an earlier short page closed it, and it
								// is closed again if this page is short.
								pageNumbers = 1;
								activity_list.continueListener();
								if (houst_temp.data.resultsList.size() < 20) {
									activity_list.finishedLoad("已显示全部");
								}
							}else if (houst_temp != null
									&& houst_temp.header.state.equals("0000")
									&& houst_temp.data.resultsList.size() == 0) {
								NewDataToast.makeText(SecondHandActivity.this, "暂无数据").show();
							}
						}
					}

					@Override
					public int doBackgroundTask() {
						try {
							BBKSecondhand secondhandService = new BBKSecondhand();
							houst_temp = secondhandService
									.getfindBusinessInfoByPage(
											countPerPages, 1);
						} catch (NetConnectErrorException nce) {
							nce.showErrorToast();
						}
						return 0;
					}
				}.execute();

			}
		});
		activity_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Secondhand.ResultsList bbs = (Secondhand.ResultsList) adapter.getItem(position);
				// Taps on the list footer or on contentView open nothing.
				if (view != activity_list.footerView
						&& view != contentView) {
					Intent intent = new Intent(SecondHandActivity.this,OnlineBuyActivity1.class);
					intent.putExtra("head_name", "交易详情");
					intent.putExtra("phone", bbs.phone);
					intent.putExtra("photoUrlFull", bbs.photoUrlFull);
					intent.putExtra("cellName",bbs.cellName);
					intent.putExtra("buildingName", bbs.buildingName);
					intent.putExtra("numberName", bbs.numberName);
					// The businessId is read at the tapped position from secondhand's rows. These
					// are the same list the adapter shows after the first load, load-more and
					// refresh, so the URL matches the tapped row.
					intent.putExtra(
							"url",BLConstant.httpPrefix+"app/secondBusinessDetail.htm?accessId=ACCESS_ID_PLACEHOLDER&businessId="
					+secondhand.data.resultsList.get(position).businessId);
					startActivity(intent);
				}
			}
		});
		head_return.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		head_service.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Anything other than "1" only gets a toast asking the user to contact the
				// property office.
				if ("1".equals(typeId)) {
					Intent intent = new Intent(SecondHandActivity.this,SecondaryReleaseActivity.class);
					startActivity(intent);
				} else {
					NewDataToast.makeText(SecondHandActivity.this, "请联系物业发布!").show();
				}
			}
		});
	}

	@Override
	public void doLoadMoreData(final ZDevListView listView) {
		// Raised before the request so the background task fetches the next page, e.g. page 2
		// after the first load.
		pageNumbers++;
		new ZDevAsyncExecutor() {
			private Secondhand temp_houst;

			@Override
			public void doForegroundTask(int status) {
				// A null or failed page rolls the page number back and arms load-more again; an empty
				// page changes nothing; only a page shorter than 20 closes load-more.
				if (temp_houst != null
						&& temp_houst.header.state.equals("0000")) {
					if (temp_houst.data.resultsList.size() > 0) {
						// Rows go into secondhand's own list, and the adapter is pointed at it, so
						// item taps and the display index the same rows.
						secondhand.data.resultsList
								.addAll(temp_houst.data.resultsList);
						adapter.resultsList = secondhand.data.resultsList;
						adapter.notifyDataSetChanged();
						if (temp_houst.data.resultsList.size() < 20) {
							activity_list.finishedLoad("已显示全部");
						}
					} 
				} else {
					// E.g. if page 3 fails, pageNumbers goes back to 2 and the next load-more asks
					// for page 3 again.
					pageNumbers--;
					activity_list.continueListener();
				}
			}

			@Override
			public int doBackgroundTask() {
				try {
					BBKSecondhand secondhandService = new BBKSecondhand();
					temp_houst = secondhandService.getfindBusinessInfoByPage(
							countPerPages, pageNumbers);
				} catch (NetConnectErrorException nce) {
					nce.showErrorToast();
				}
				return 0;
			}
		}.execute();
	}
}

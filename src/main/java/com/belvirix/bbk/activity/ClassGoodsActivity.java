/*
 * Lists the shops of one shop type, given by the intent's classId, as a paged grid. initData reads
 * classId and title from the extras and calls getData, which requests page currentPage (1 at
 * start) behind a progress dialog. The grid group's load-more listener raises currentPage and
 * appends each further page to the adapter's list. Both requests send the same query fields and
 * check the response the same way: non-empty JSON, parsed into ShopInfo, header state "0000", then
 * totalRecord "0" meaning there is nothing to show. Tapping a cell opens BoutiqueGoodsActivity1
 * for that shop with isShop set to true.
 */
package com.belvirix.bbk.activity;

import com.belvirix.bbk.net.service.BLConstant;
import android.app.Dialog;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.belvirix.bbk.adapter.ShopGoodsGridAdapter;
import com.belvirix.bbk.app.AppContext;
import com.belvirix.bbk.bean.ShopInfo;
import com.belvirix.jinchang.R;
import com.zthdev.activity.ZDevActivity;
import com.zthdev.annotation.BindID;
import com.zthdev.custom.view.NewDataToast;
import com.zthdev.custom.view.ScrollGridView;
import com.zthdev.custom.view.ZDevGridViewGroup;
import com.zthdev.net.util.ResponseListener;
import com.zthdev.net.util.ZHttpGetRequest;
import com.zthdev.net.util.ZRequestCreator;
import com.zthdev.util.DialogBuildUtils;
import com.zthdev.util.ZDevBeanUtils;
import com.zthdev.util.ZDevStringUtils;

public class ClassGoodsActivity extends ZDevActivity {
	@BindID(id = R.id.head_return)
	private Button head_return;
	@BindID(id = R.id.head_title)
	private TextView head_title;
	@BindID(id = R.id.gridView_group)
	private ZDevGridViewGroup gridView_group;
	@BindID(id = R.id.alliance_gridView)
	private ScrollGridView alliance_gridView;
	private ShopGoodsGridAdapter adapter;
	private ShopInfo shopInfo;
	private String classId;
	private Dialog progressDialog;
	/**
	 * Sent as countPerPages. The last-page checks below compare against a literal 20, so they
	 * agree with the server's page size only while this stays "20".
	 */
	private String pageCount = "20";
	/**
	 * One-based page number shared by getData and the load-more listener; the listener moves it
	 * and rolls it back, and getData sends whatever value it holds.
	 */
	private int currentPage = 1;

	@Override
	public int initLayoutView() {
		return R.layout.activity_boutiquegoods;
	}

	@Override
	public void initData() {
		AppContext appContext = (AppContext) AppContext.getInstance();
		appContext.activities.add(this);
		// getExtras() must not be null; ClassificationActivity starts this screen with both the
		// classId and title extras.
		classId = this.getIntent().getExtras().getString("classId");
		String title = this.getIntent().getExtras().getString("title");
		head_title.setText(title);
		getData();

	}

	private void getData() {
		// A new dialog is built on each call and stored in the field, which the load-more success
		// path also dismisses.
		progressDialog = new DialogBuildUtils(ClassGoodsActivity.this,
				DialogBuildUtils.DialogStyle.ProgressDialog).setMessage("正在加载").create();
		progressDialog.show();
		ZHttpGetRequest get = ZRequestCreator
				.creatorGet(
						ClassGoodsActivity.this,
						BLConstant.httpPrefix+"shop/findShopInfoByPage.htm");
		get.setValue("pageNumbers", currentPage + "");
		get.setValue("stateId", "0");
		get.setValue("classType", "0");
		get.setValue("shopTypeId", classId);
		get.setValue("countPerPages", pageCount);
		get.setValue("accessId", "YOUR_ACCESS_ID");
		get.setSign("YOUR_SIGN_KEY");
		get.doRequest(new ResponseListener() {

			@Override
			public void onSuccess(String response) {
				// The dialog is dismissed on both branches, so a parse failure at 113 still leaves
				// it closed because 82 ran first.
				if (ZDevStringUtils.isNoEmptyAndIsJson(response)) {
					progressDialog.dismiss();
					Log.i("TAG", response);
					shopInfo = ZDevBeanUtils.json2Bean(response,
							ShopInfo.class);
					if (shopInfo != null) {
						if ("0000".equals(shopInfo.header.state)) {
							// totalRecord is a string, so "0" is matched as text; finishedLoad
							// stops further load-more calls and shows the message in the grid
							// group.
							if (shopInfo.data.totalRecord.equals("0")) {
								gridView_group.finishedLoad("暂时还没有商品");
								NewDataToast.makeText(ClassGoodsActivity.this,
										"当前还没有记录").show();
							} else {
								// The first successful load creates and attaches the adapter; if
								// getData runs again, the list is replaced rather than appended,
								// unlike the load-more path.
								if (adapter == null) {
									adapter = new ShopGoodsGridAdapter(
											ClassGoodsActivity.this,
											shopInfo.data.resultsList);
									alliance_gridView.setAdapter(adapter);
								} else {
									adapter.goodlist = shopInfo.data.resultsList;
									adapter.notifyDataSetChanged();
								}
								// A page of 1 to 19 items is taken as the last one. For example,
								// 45 records arrive as 20, 20 and 5, and only the third page ends
								// loading; a full page of 20 leaves load-more enabled.
								if (shopInfo.data.resultsList.size() > 0
										&& shopInfo.data.resultsList
												.size() < 20) {
									gridView_group.finishedLoad("已显示全部");
								}
							}
						} else {
							NewDataToast.makeText(ClassGoodsActivity.this,
									shopInfo.header.msg).show();
						}
					} else {
						NewDataToast.makeText(ClassGoodsActivity.this, "加载失败")
								.show();
					}
				} else {
					progressDialog.dismiss();
					NewDataToast.makeText(ClassGoodsActivity.this, "加载失败")
							.show();
				}

			}

			@Override
			public void onFailure() {
				progressDialog.dismiss();
				NewDataToast.makeErrorText(ClassGoodsActivity.this, "加载失败")
						.show();
			}
		});
	}

	@Override
	public void initViewListener() {
		head_return.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ClassGoodsActivity.this.finish();
			}
		});

		alliance_gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// the adapter holds every loaded page, shopInfo only the last one
				Intent intent = new Intent(ClassGoodsActivity.this,
						BoutiqueGoodsActivity1.class);
				// Indexes adapter.goodlist because, after appends, it is the list the grid cells
				// were built from.
				intent.putExtra("classId",
						adapter.goodlist.get(position).shopId);
				intent.putExtra("title",
						adapter.goodlist.get(position).shopName);
				intent.putExtra("isShop", true);
				startActivity(intent);
			}

		});
		gridView_group.setOnLoadMoreListener(new ZDevGridViewGroup.onLoadMoreListener() {

			@Override
			public void doLoadMoreData(GridView gridView) {
				// This is raised before the request is built, so each call asks for the page after
				// the last one loaded; a failed request lowers it again.
				currentPage++;
				ZHttpGetRequest get = ZRequestCreator
						.creatorGet(
								ClassGoodsActivity.this,
								BLConstant.httpPrefix+"shop/findShopInfoByPage.htm");
				get.setValue("pageNumbers", currentPage + "");
				get.setValue("stateId", "0");
				get.setValue("classType", "0");
				get.setValue("shopTypeId", classId);
				get.setValue("countPerPages", pageCount);
				get.setValue("accessId", "YOUR_ACCESS_ID");
				get.setSign("YOUR_SIGN_KEY");
				get.doRequest(new ResponseListener() {

					@Override
					public void onSuccess(String response) {
						if (ZDevStringUtils.isNoEmptyAndIsJson(response)) {
							progressDialog.dismiss();
							Log.i("TAG", response);
							// Overwrites shopInfo with the newest page only; the accumulated rows
							// live in adapter.goodlist.
							shopInfo = ZDevBeanUtils.json2Bean(response,
									ShopInfo.class);
							if (shopInfo != null) {
								if ("0000".equals(shopInfo.header.state)) {
									if (shopInfo.data.totalRecord
											.equals("0")) {
										gridView_group.finishedLoad("暂时还没有商品");
										NewDataToast.makeText(
												ClassGoodsActivity.this,
												"当前还没有记录").show();
									} else {
										if (adapter == null) {
											adapter = new ShopGoodsGridAdapter(
													ClassGoodsActivity.this,
													shopInfo.data.resultsList);
											alliance_gridView
													.setAdapter(adapter);
										} else {
											// Appends rather than replaces, so the grid keeps all
											// earlier pages and positions stay valid for the click
											// handler.
											adapter.goodlist
													.addAll(shopInfo.data.resultsList);
											adapter.notifyDataSetChanged();
											// Called when a page was appended to an existing
											// adapter, and after a failed request.
											gridView_group.continueListener();
										}
										if (shopInfo.data.resultsList
												.size() > 0
												&& shopInfo.data.resultsList
														.size() < 20) {
											gridView_group.finishedLoad("已显示全部");
										}
									}
								} else {
									// Any failed page undoes the increment so the next scroll asks
									// for the same page again, and continueListener lets load-more
									// fire again.
									currentPage--;
									gridView_group.continueListener();
									NewDataToast.makeText(
											ClassGoodsActivity.this,
											shopInfo.header.msg).show();
								}
							} else {
								currentPage--;
								gridView_group.continueListener();
								NewDataToast.makeText(ClassGoodsActivity.this,
										"加载失败").show();
							}
						} else {
							currentPage--;
							gridView_group.continueListener();
							NewDataToast.makeText(ClassGoodsActivity.this,
									"加载失败").show();
						}

					}

					@Override
					public void onFailure() {
						// Network failure gets the same rollback and re-enable as a bad response,
						// with the error-style toast.
						currentPage--;
						gridView_group.continueListener();
						NewDataToast.makeErrorText(ClassGoodsActivity.this,
								"加载失败").show();
					}
				});

			}
		});
	}

}

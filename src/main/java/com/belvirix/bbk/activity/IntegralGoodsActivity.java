/*
 * Shows a grid of goods that can be exchanged for points, fetched page by page from
 * commodity/findCommodityByPage.htm with hadIntegral set to "1". getData loads the first page
 * behind a progress dialog; the load-more listener on gridView_group requests the following pages
 * and appends them to the same adapter list. currentPage is shared by both paths: it is raised
 * before each load-more request and lowered again whenever that request fails. A response with no
 * records, or a page holding between one and nineteen items, ends loading through finishedLoad.
 * Tapping a cell opens BoutiqueGoodsDetailActivity for that item's commodityId.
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

import com.belvirix.bbk.adapter.BoutiqueGoodsGridAdapter;
import com.belvirix.bbk.app.AppContext;
import com.belvirix.bbk.bean.BoutiqueGoods;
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

/**************************************************************************
 * @Description : 积分兑换
 **************************************************************************/
public class IntegralGoodsActivity extends ZDevActivity {
	@BindID(id = R.id.alliance_gridView)
	private ScrollGridView alliance_gridView;
	@BindID(id = R.id.head_title)
	private TextView head_title;
	@BindID(id = R.id.head_return)
	private Button head_return;
	@BindID(id = R.id.gridView_group)
	private ZDevGridViewGroup gridView_group;

	/**
	 * Its goodlist grows with every appended page and is what the item click handler indexes.
	 */
	private BoutiqueGoodsGridAdapter adapter;
	private BoutiqueGoods boutiqueGoods;// 商品实体类
	/**
	 * Sent as countPerPages; the end-of-list checks compare page sizes with the literal 20, which
	 * matches this value.
	 */
	private String pageCount = "20";
	/**
	 * 1-based page number; the first load asks for page 1.
	 */
	private int currentPage = 1;
	
	private Dialog progressDialog;

	@Override
	public int initLayoutView() {
		return R.layout.activity_boutiquegoods;
	}

	@Override
	public void initData() {
		head_title.setText("积分商城");
		getData();
	}

	// 获取网络数据
	private void getData() {
		AppContext context = (AppContext) AppContext.getInstance();
		// Registers this activity in the application's activities list before loading.
		context.activities.add(this);
		progressDialog = new DialogBuildUtils(
				this,DialogBuildUtils.DialogStyle.ProgressDialog)
				.setMessage("正在加载").create();
		progressDialog.show();
		// Same parameters as the load-more request except pageNumbers; the request is signed with
		// setSign before it is sent.
		ZHttpGetRequest getRequest = ZRequestCreator
				.creatorGet(this, BLConstant.httpPrefix+"commodity/findCommodityByPage.htm");
		getRequest.setValue("pageNumbers", currentPage + "");
		getRequest.setValue("stateId", "0");
		getRequest.setValue("hadIntegral", "1");
		getRequest.setValue("countPerPages", pageCount);
		getRequest.setValue("accessId", "10000001");
		getRequest.setSign("YOUR_SIGN_KEY");
		getRequest.doRequest(new ResponseListener() {

			@Override
			public void onSuccess(String result) {
				// The dialog is dismissed on every path: here for a JSON body, in the else branch
				// for an empty or non-JSON body, and in onFailure.
				if (ZDevStringUtils.isNoEmptyAndIsJson(result)){
					progressDialog.dismiss();
					Log.i("TAG", result);
					boutiqueGoods = ZDevBeanUtils.json2Bean(result,
							BoutiqueGoods.class);
					if (boutiqueGoods != null) {
						if ("0000".equals(boutiqueGoods.header.state)) {
							// A total of zero records ends loading with an empty-state message.
							if (boutiqueGoods.data.totalRecord == 0) {
								gridView_group.finishedLoad("暂时还没有商品");
								NewDataToast.makeText(IntegralGoodsActivity.this, "当前还没有记录").show();
								
							} else {
								if (adapter == null) {
									adapter = new BoutiqueGoodsGridAdapter(
											IntegralGoodsActivity.this,
											boutiqueGoods.data.resultsList);
									alliance_gridView.setAdapter(adapter);
								} else {
									// A repeated first-page load replaces the adapter's list
									// rather than appending to it.
									adapter.goodlist = boutiqueGoods.data.resultsList;
									adapter.notifyDataSetChanged();
								}
								// A short page means the last one: with 45 records the pages hold
								// 20, 20 and 5 items, and the 5-item page stops further load-more,
								// while a full page of 20 leaves it armed.
								if(boutiqueGoods.data.resultsList.size() > 0 && boutiqueGoods.data.resultsList.size() < 20){
									gridView_group.finishedLoad("已显示全部");
								}
							}
						} else {
							// A state other than "0000" shows the server's own message.
							NewDataToast.makeText(IntegralGoodsActivity.this, boutiqueGoods.header.msg).show();
						}
					} else {
						NewDataToast.makeText(IntegralGoodsActivity.this, "加载失败").show();
					}
				}else{
					progressDialog.dismiss();
					NewDataToast.makeText(IntegralGoodsActivity.this, "加载失败").show();
				}
			}

			@Override
			public void onFailure() {
				progressDialog.dismiss();
				NewDataToast.makeErrorText(IntegralGoodsActivity.this, "加载失败")
						.show();
			}
		});
	}

	@Override
	public void initViewListener() {
		head_return.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		alliance_gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(IntegralGoodsActivity.this,BoutiqueGoodsDetailActivity.class);
				// the adapter holds every loaded page, boutiqueGoods only the last one
				intent.putExtra("commodityId",adapter.goodlist.get(position).commodityId);
				startActivity(intent);
			}
		});
		gridView_group
				.setOnLoadMoreListener(new ZDevGridViewGroup.onLoadMoreListener() {

					@Override
					public void doLoadMoreData(GridView gridView) {
						// The page number moves forward before the request is sent, so the first
						// load-more asks for page 2; a failed request moves it back.
						currentPage++;
						ZHttpGetRequest getRequest = ZRequestCreator.creatorGet(IntegralGoodsActivity.this,BLConstant.httpPrefix+"commodity/findCommodityByPage.htm");
						getRequest.setValue("pageNumbers", currentPage+"");
						getRequest.setValue("stateId", "0");
						getRequest.setValue("hadIntegral", "1");
						getRequest.setValue("countPerPages", pageCount);
						getRequest.setValue("accessId", "10000001");
						getRequest.setSign("YOUR_SIGN_KEY");
						getRequest.doRequest(new ResponseListener() {
							
							@Override
							public void onSuccess(String result) {
								if(ZDevStringUtils.isNoEmptyAndIsJson(result)){
									boutiqueGoods = ZDevBeanUtils.json2Bean(result, BoutiqueGoods.class);
									if(boutiqueGoods != null){
										if("0000".equals(boutiqueGoods.header.state)){
											// A zero total on a later page also ends loading.
											if(boutiqueGoods.data.totalRecord == 0){
												gridView_group.finishedLoad("已显示全部");
												NewDataToast.makeText(IntegralGoodsActivity.this, "当前还没有记录").show();
												
											}else{
												if(adapter == null){
													// When the first load produced no adapter, this page
													// becomes the adapter's list.
													adapter = new BoutiqueGoodsGridAdapter(IntegralGoodsActivity.this, boutiqueGoods.data.resultsList);
													alliance_gridView.setAdapter(adapter);
												}else{
													adapter.goodlist.addAll(boutiqueGoods.data.resultsList);
													adapter.notifyDataSetChanged();
													// Load-more is armed again after a page has been
													// appended, and after a failed request.
													gridView_group.continueListener();
												}
												if(boutiqueGoods.data.resultsList.size() > 0 && boutiqueGoods.data.resultsList.size() < 20){
													gridView_group.finishedLoad("已显示全部");
												}
											}
										}else{
											// Rolling back keeps currentPage on the last page
											// shown, so the next attempt retries the same page: a
											// failed request for page 3 sets it back to 2, and the
											// next load-more asks for 3 again.
											currentPage--;
											gridView_group.continueListener();
											NewDataToast.makeText(IntegralGoodsActivity.this, boutiqueGoods.header.msg).show();
										}
									}else{
										currentPage--;
										gridView_group.continueListener();
										NewDataToast.makeText(IntegralGoodsActivity.this, "加载失败").show();
									}
								}else{
									currentPage--;
									gridView_group.continueListener();
									NewDataToast.makeText(IntegralGoodsActivity.this, "加载失败").show();
								}
							}
							
							@Override
							public void onFailure() {
								// A failed network request uses the same rollback and rearms
								// load-more.
								currentPage--;
								gridView_group.continueListener();
								NewDataToast.makeErrorText(IntegralGoodsActivity.this,"加载失败").show();
							}
						});
					}
				});
	}
}

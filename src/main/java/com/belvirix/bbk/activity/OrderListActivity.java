/*
 * Fetches the current user's orders from order/findOrderByPage.htm once, from initData, and shows
 * them in a list through MyIndentAdapter. The request carries the regUserId from AppContext, the
 * page size from BLConstant and the current page number, with a progress dialog shown while it
 * runs. The back button may simply close this screen. If the launching Intent set a nonzero
 * "isFish", it first finishes every activity recorded in AppContext.activities and then empties
 * that list.
 */
package com.belvirix.bbk.activity;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.belvirix.bbk.adapter.MyIndentAdapter;
import com.belvirix.bbk.app.AppContext;
import com.belvirix.bbk.bean.OrderList;
import com.belvirix.bbk.net.service.BLConstant;
import com.belvirix.jinchang.R;
import com.zthdev.activity.ZDevActivity;
import com.zthdev.annotation.BindID;
import com.zthdev.custom.view.NewDataToast;
import com.zthdev.net.util.ResponseListener;
import com.zthdev.net.util.ZHttpGetRequest;
import com.zthdev.net.util.ZRequestCreator;
import com.zthdev.util.DialogBuildUtils;
import com.zthdev.util.ZDevBeanUtils;

public class OrderListActivity extends ZDevActivity {

	@BindID(id = R.id.head_return)
	private Button head_return;
	@BindID(id = R.id.head_title)
	private TextView head_title;
	@BindID(id = R.id.order_list)
	private ListView order_list;
	private Dialog progressDialog;
	/**
	 * Starts at 1 and is never changed here, so only the first page is ever requested.
	 */
	private int pageNumbers = 1;
	private OrderList orderList;
	private MyIndentAdapter adapter;
	
	private int isFish = 0; //非0时返回会关闭所有已记录的Activity
	
	@Override
	public int initLayoutView() {
		return R.layout.activity_orderlist;
	}

	@Override
	public void initData() {
		isFish = getIntent().getIntExtra("isFish", 0);
		head_title.setText("订单");
		// Created once and reused by getData, which shows it before the request and dismisses it
		// in both callbacks.
		progressDialog = new DialogBuildUtils(this, DialogBuildUtils.DialogStyle.ProgressDialog).setMessage("正在加载...").create();
		getData();

	}

	@Override
	public void initViewListener() {
		head_return.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(isFish != 0){
					AppContext appcontext = (AppContext)AppContext.getInstance();
					
					// Each recorded activity is finished and the list is then cleared, so
					// AppContext.activities holds no finished screens. This screen is finished
					// explicitly whether or not it is in that list.
					for(Activity activity : appcontext.activities){
						activity.finish();
					}
					OrderListActivity.this.finish();
					appcontext.activities.clear();
				} else {
					OrderListActivity.this.finish();
				}
			}
		});
	}
	
	private void getData() {
		progressDialog.show();

		AppContext appcontext = (AppContext) AppContext.getInstance();

		// 分页获取当前用户的订单列表
		ZHttpGetRequest get = ZRequestCreator.creatorGet(this, BLConstant.httpPrefix+"order/findOrderByPage.htm");
		get.setValue("accessId", "YOUR_ACCESS_ID");
		get.setValue("countPerPages", BLConstant.countPerPages + "");
		get.setValue("pageNumbers", pageNumbers + "");
		get.setValue("regUserId", appcontext.user.regUserId);

		get.setSign("YOUR_SIGN_KEY");

		get.doRequest(new ResponseListener() {

			@Override
			public void onSuccess(String response) {
				progressDialog.dismiss();
				// A null parse result, a state other than "0000" and a network failure all end in
				// the same no-orders toast, and the list keeps whatever adapter it had before.
				orderList = ZDevBeanUtils.json2Bean(response, OrderList.class);

				if (orderList != null) {

					if ("0000".equals(orderList.header.state)) {
						// A fresh adapter, built from this page's resultsList, replaces any
						// previous one.
						adapter = new MyIndentAdapter(OrderListActivity.this, orderList.data.resultsList);
						order_list.setAdapter(adapter);
					} else {
						NewDataToast.makeText(OrderListActivity.this, "当前没有订单信息...").show();
					}
				} else {
					NewDataToast.makeText(OrderListActivity.this, "当前没有订单信息...").show();
				}

			}

			@Override
			public void onFailure() {
				progressDialog.dismiss();
				NewDataToast.makeText(OrderListActivity.this, "当前没有订单信息...").show();

			}
		});
	}

}

/*
 * Shows a paged list of second-hand listings, fetched 20 at a time by a signed GET request.
 * getData asks for the current page. The first success creates the adapter, later successes append
 * to adapter.resultsList, and any page shorter than 20 closes load-more. The load-more listener
 * raises page before calling getData, and onFailure lowers it again once the adapter exists.
 * Tapping a row opens its detail URL in OnlineBuyActivity; the service button opens the publish
 * screen only when typeId is "0" and otherwise shows a toast.
 */
package com.belvirix.bbk.activity;

import com.belvirix.bbk.net.service.BLConstant;
import android.app.Dialog;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.belvirix.bbk.adapter.SecondhandListAdapter;
import com.belvirix.bbk.bean.Secondhand;
import com.belvirix.jinchang.R;
import com.zthdev.activity.ZDevActivity;
import com.zthdev.annotation.BindID;
import com.zthdev.custom.view.NewDataToast;
import com.zthdev.custom.view.ZDevListView;
import com.zthdev.net.util.ResponseListener;
import com.zthdev.net.util.ZHttpGetRequest;
import com.zthdev.net.util.ZRequestCreator;
import com.zthdev.util.DialogBuildUtils;
import com.zthdev.util.ZDevBeanUtils;

/**
 * 二手交易
 */

public class NewHouseActivity extends ZDevActivity {
	@BindID(id = R.id.head_return)
	private Button head_return;
	@BindID(id = R.id.head_service)
	private TextView head_service;
	@BindID(id = R.id.head_title)
	private TextView head_title;
	@BindID(id = R.id.newhouse_list)
	private ZDevListView newhouse_list;
	private Dialog progressDialog;
	Secondhand secondhand;
	@BindID(id = R.id.text_spinner)
	private TextView text_spinner;
	private SecondhandListAdapter adapter = null;
	/**
	 * The page being requested. It is raised by load-more before getData reads it and lowered
	 * again by onFailure.
	 */
	private int page = 1;
	/**
	 * Starts as "1", which sends the service button to the toast branch.
	 */
	private String typeId = "1";

	@Override
	public int initLayoutView() {
		return R.layout.activity_newhouse;
	}

	@Override
	public void initData() {
		head_title.setText("二手交易");
		head_service.setVisibility(View.VISIBLE);
		progressDialog = new DialogBuildUtils(this, DialogBuildUtils.DialogStyle.ProgressDialog)
				.setMessage("正在加载").create();
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
		progressDialog.dismiss();
		getData();
	}

	public void getData() {

		ZHttpGetRequest getRequest = ZRequestCreator
				.creatorGet(
						this,
						BLConstant.httpPrefix+"business/findSecondBusinessInfoByPage.htm");
		getRequest.setValue("accessId", "YOUR_ACCESS_ID");
		getRequest.setValue("countPerPages", "20");
		// Sent as text; e.g. after two successful load-mores it reads "3".
		getRequest.setValue("pageNumbers", page + "");
		getRequest.setSign("YOUR_SIGN_KEY");
		getRequest.doRequest(new ResponseListener() {

			@Override
			public void onSuccess(String response) {
				progressDialog.dismiss();
				Log.i("TAG", response);
				Secondhand secondhand = ZDevBeanUtils.json2Bean(response,
						Secondhand.class);
				// A null bean or any state other than "0000" is handled like a network failure,
				// including the page rollback.
				if (secondhand == null || !"0000".equals(secondhand.header.state)) {
					onFailure();
					return;
				}
				if (adapter == null) {
					adapter = new SecondhandListAdapter(NewHouseActivity.this,
							secondhand.data.resultsList);
					newhouse_list.setAdapter(adapter);
					// Fewer than 20 rows means there is nothing more to load; e.g. 15 rows on page
					// 1 end paging at once.
					if (secondhand.data.resultsList.size() < 20) {
						newhouse_list.finishedLoad("已显示全部");
					}
				} else {
					// Appends to the adapter's own list, which item clicks index into.
					adapter.resultsList.addAll(secondhand.data.resultsList);
					adapter.notifyDataSetChanged();
					if (secondhand.data.resultsList.size() < 20) {
						newhouse_list.finishedLoad("已显示全部");
					}
				}

			}

			@Override
			public void onFailure() {
				progressDialog.dismiss();
				// A failed load-more rolls the page back, so the next scroll asks for it again.
				if (adapter != null) {
					page--;
					newhouse_list.continueListener();
				}
			}
		});

	}

	@Override
	public void initViewListener() {
		newhouse_list.setOnLoadMoreListener(new ZDevListView.onLoadMoreListener() {

			@Override
			public void doLoadMoreData(ZDevListView listView) {
				// Raised before the request; e.g. from page 2 the next call asks for page 3.
				page++;
				getData();

			}
		});
		newhouse_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(NewHouseActivity.this,
						OnlineBuyActivity.class);

				intent.putExtra("head_name", "详情");
				intent.putExtra("url",
						BLConstant.httpPrefix+"business/findSecondBusinessInfoById.htm?businessId="
								+ adapter.resultsList.get(position).businessId);
				startActivity(intent);

			}
		});

		head_return.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				finish();

			}

		});

		head_service.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if ("0".equals(typeId)) {
					startActivity(new Intent(NewHouseActivity.this,
							ErshoufabuActivity.class));

				} else {
					NewDataToast.makeText(NewHouseActivity.this, "请联系物业发布!")
							.show();
				}

			}
		});

	}

}

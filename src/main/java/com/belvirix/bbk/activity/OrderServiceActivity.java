/*
 * Books a celebration service and lists the user's existing bookings. getData sends a signed GET
 * request for the first page of up to 20 bookings and replaces the list adapter on a "0000" reply;
 * any failure leaves the list unchanged. The book button checks that content and time are not
 * empty, then adds the booking in a ZDevAsyncExecutor. On success it clears both fields and calls
 * getData to refresh the list.
 */
package com.belvirix.bbk.activity;

import com.belvirix.bbk.net.service.BLConstant;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belvirix.bbk.adapter.OrderServiceMyAdapter;
import com.belvirix.bbk.app.AppContext;
import com.belvirix.bbk.bean.BBKPaketannahme;
import com.belvirix.bbk.bean.OrderServiceMy;
import com.belvirix.bbk.net.service.BBKOrderService;
import com.belvirix.jinchang.R;
import com.zthdev.activity.ZDevActivity;
import com.zthdev.annotation.BindID;
import com.zthdev.app.ZDevAsyncExecutor;
import com.zthdev.custom.view.NewDataToast;
import com.zthdev.exception.NetConnectErrorException;
import com.zthdev.net.util.ResponseListener;
import com.zthdev.net.util.ZHttpGetRequest;
import com.zthdev.net.util.ZRequestCreator;
import com.zthdev.util.ZDevBeanUtils;
import com.zthdev.util.ZDevStringUtils;

/**
 * 庆典服务预约与我的预约
 */
public class OrderServiceActivity extends ZDevActivity {
	@BindID(id = R.id.head_return)
	private Button head_return;
	@BindID(id = R.id.head_title)
	private TextView head_title;
	@BindID(id = R.id.service_content)
	private EditText service_content;
	@BindID(id = R.id.service_time)
	private EditText service_time;
	@BindID(id = R.id.service_btn)
	private Button service_btn;
	@BindID(id = R.id.service_list)
	private ListView service_list;
	/**
	 * Set in initData before getData runs, so both the list request and the booking task read the
	 * user and house from it.
	 */
	private AppContext appContext;

	@Override
	public int initLayoutView() {
		return R.layout.activity_order_service;
	}

	@Override
	public void initData() {
		head_title.setText("庆典服务");
		appContext = (AppContext) AppContext.getInstance();
		getData();
	}

	private void getData() {
		// The query carries the access id, the user id, page size 20 and page 1. setSign is called
		// only after all values are in place.
		ZHttpGetRequest request = ZRequestCreator.creatorGet(this, BLConstant.findCelebrationInfoByPage);
		request.setValue("accessId", "YOUR_ACCESS_ID");
		request.setValue("regUserId", appContext.user.regUserId);
		request.setValue("countPerPages", "20");
		request.setValue("pageNumbers", "1");
		request.setSign("YOUR_ACCESS_KEY");
		request.doRequest(new ResponseListener() {

			@Override
			public void onSuccess(String response) {
				OrderServiceMy orderServiceMy = ZDevBeanUtils.json2Bean(response, OrderServiceMy.class);
				// Only a non-null bean with state "0000" replaces the adapter. Anything else
				// leaves the current list as it is.
				if (orderServiceMy != null && "0000".equals(orderServiceMy.header.state)) {
					service_list.setAdapter(new OrderServiceMyAdapter(OrderServiceActivity.this, orderServiceMy.data.resultsList));
				}
			}

			@Override
			public void onFailure() {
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
		service_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both fields are trimmed, so whitespace-only input counts as empty. The trimmed
				// values are final so the background task can capture them.
				final String content = service_content.getText().toString().trim();
				final String starttime = service_time.getText().toString().trim();
				if (ZDevStringUtils.isEmpty(content)) {
					NewDataToast.makeText(OrderServiceActivity.this, "请输入预约内容").show();
					return;
				}
				if (ZDevStringUtils.isEmpty(starttime)) {
					NewDataToast.makeText(OrderServiceActivity.this, "请输入预约时间").show();
					return;
				}
				new ZDevAsyncExecutor() {
					private BBKPaketannahme result;

					@Override
					public void doForegroundTask(int status) {
						// A null result means the service call threw, and its error toast has
						// already been shown.
						if (result == null) {
							return;
						}
						if ("0000".equals(result.header.state)) {
							NewDataToast.makeText(OrderServiceActivity.this, "预约成功").show();
							service_content.setText("");
							service_time.setText("");
							getData();
						} else {
							NewDataToast.makeText(OrderServiceActivity.this, result.header.msg).show();
						}
					}

					@Override
					public int doBackgroundTask() {
						try {
							// Sends the user id, the content, the time string exactly as typed,
							// and the house's cell id.
							result = new BBKOrderService().addCelebrationInfo(appContext.user.regUserId, content, starttime, appContext.userHouse.cellId);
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

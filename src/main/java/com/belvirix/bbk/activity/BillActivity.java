/*
 * Shows the logged-in user's property bills grouped by month, then one month's bill items in a
 * second list on the same screen. initData fills the header from the AppContext user and house,
 * shows the progress dialog and fetches the bills in the background. A click on a month fetches
 * its detail using the same owner name, community name and door number. The two lists swap
 * visibility, and onBackPressed checks which one is showing to decide between going back to the
 * month list and finishing. The dialog is created in initData and reused by getDetail, so initData
 * must run first.
 */
package com.belvirix.bbk.activity;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.belvirix.bbk.adapter.BillListViewAdapter;
import com.belvirix.bbk.adapter.BillPushDetailListViewAdapter;
import com.belvirix.bbk.app.AppContext;
import com.belvirix.bbk.bean.BBKBillPush;
import com.belvirix.bbk.bean.BBKBillPushDetail;
import com.belvirix.bbk.net.service.BBKPropertyService;
import com.belvirix.bbk.net.service.BLConstant;
import com.belvirix.jinchang.R;
import com.zthdev.activity.ZDevActivity;
import com.zthdev.annotation.BindID;
import com.zthdev.app.ZDevAsyncExecutor;
import com.zthdev.custom.view.NewDataToast;
import com.zthdev.exception.NetConnectErrorException;
import com.zthdev.util.DialogBuildUtils;

/**
 * 物业缴费：按月列出账单，点击某月查看明细
 */
public class BillActivity extends ZDevActivity {
	@BindID(id = R.id.head_return)
	private Button head_return;
	@BindID(id = R.id.head_title)
	private TextView head_title;
	@BindID(id = R.id.user_house)
	private TextView user_house;
	@BindID(id = R.id.bill_list)
	private ListView bill_list;
	@BindID(id = R.id.detail_list)
	private ListView detail_list;

	/**
	 * Written by initData's background step and read on the UI side; the item click indexes its
	 * resultsList by list position.
	 */
	private BBKBillPush billPush;
	/**
	 * Holds the latest month's detail response; each getDetail call overwrites it.
	 */
	private BBKBillPushDetail billDetail;
	/**
	 * Created once in initData and shown again for every detail request.
	 */
	private Dialog dialog;

	@Override
	public int initLayoutView() {
		return R.layout.activity_bill;
	}

	@Override
	public void initData() {
		head_title.setText("物业缴费");
		AppContext app = (AppContext) AppContext.getInstance();
		user_house.setText(app.user.regUserName + "  " + app.userHouse.cellName + " " + app.userHouse.buildingName + " " + app.userHouse.numberName);
		dialog = new DialogBuildUtils(this, DialogBuildUtils.DialogStyle.ProgressDialog).setMessage("正在加载...").create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		new ZDevAsyncExecutor() {
			@Override
			public void doForegroundTask(int status) {
				dialog.dismiss();
				// Only page 1 of countPerPages items is requested, and there is no load-more. A
				// null billPush (network error, already toasted) just closes the dialog. State
				// "0000" with an empty list shows the empty-bill toast, and any other state shows
				// the server message.
				if (billPush != null && billPush.header.state.equals("0000") && billPush.data.resultsList.size() > 0) {
					bill_list.setAdapter(new BillListViewAdapter(BillActivity.this, billPush.data.resultsList));
				} else if (billPush != null && billPush.header.state.equals("0000")) {
					NewDataToast.makeText(BillActivity.this, "暂无账单").show();
				} else if (billPush != null) {
					NewDataToast.makeText(BillActivity.this, billPush.header.msg).show();
				}
			}

			@Override
			public int doBackgroundTask() {
				try {
					AppContext app = (AppContext) AppContext.getInstance();
					// 接口按业主姓名、小区名和门牌号查询
					billPush = new BBKPropertyService().getBillPushList(BLConstant.countPerPages, 1, app.user.regUserName,
							app.userHouse.cellName, app.userHouse.numberName);
				} catch (NetConnectErrorException e) {
					// billPush keeps its previous value, which is null on first load, so the
					// foreground step shows nothing more.
					e.showErrorToast();
				}
				// The returned status is always 0 and doForegroundTask ignores it.
				return 0;
			}
		}.execute();
	}

	private void getDetail(final String month) {
		dialog.show();
		new ZDevAsyncExecutor() {
			@Override
			public void doForegroundTask(int status) {
				dialog.dismiss();
				if (billDetail != null && billDetail.header.state.equals("0000")) {
					// The title becomes the month text; onBackPressed puts the original title
					// back.
					head_title.setText(month);
					detail_list.setAdapter(new BillPushDetailListViewAdapter(BillActivity.this, billDetail.data));
					bill_list.setVisibility(View.GONE);
					detail_list.setVisibility(View.VISIBLE);
				} else if (billDetail != null) {
					NewDataToast.makeText(BillActivity.this, billDetail.header.msg).show();
				}
			}

			@Override
			public int doBackgroundTask() {
				try {
					AppContext app = (AppContext) AppContext.getInstance();
					billDetail = new BBKPropertyService().getBillPushListDetail(month, app.user.regUserName,
							app.userHouse.cellName, app.userHouse.numberName);
				} catch (NetConnectErrorException e) {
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
			public void onClick(View v) {
				onBackPressed();
			}
		});
		bill_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The adapter is built from billPush.data.resultsList, so the clicked position is
				// also that list's index.
				getDetail(billPush.data.resultsList.get(position).month);
			}
		});
	}

	/**
	 * 明细页返回到月份列表
	 */
	@Override
	public void onBackPressed() {
		// While a month's detail is showing, Back returns to the month list instead of closing the
		// screen.
		if (detail_list.getVisibility() == View.VISIBLE) {
			detail_list.setVisibility(View.GONE);
			bill_list.setVisibility(View.VISIBLE);
			head_title.setText("物业缴费");
		} else {
			finish();
		}
	}
}

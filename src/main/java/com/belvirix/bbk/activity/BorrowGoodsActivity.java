/*
 * Lets the user browse borrowable goods in their community and view their own borrow records in
 * one ListView, switched by the header's right-hand button. isHistory records which mode is
 * showing. It decides the header texts, what the button switches to, and whether a row click
 * offers to borrow. Each load runs a network call in ZDevAsyncExecutor's background step and
 * rebuilds a plain string adapter in the foreground step. A borrow that returns state "0000" posts
 * the goods id, user id and current time, then reloads the goods list.
 */
package com.belvirix.bbk.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.belvirix.bbk.app.AppContext;
import com.belvirix.bbk.bean.BBKBorrowGoods;
import com.belvirix.bbk.bean.BBKBorrowHistory;
import com.belvirix.bbk.bean.BBKPaketannahme;
import com.belvirix.bbk.net.service.BBKBorrowService;
import com.belvirix.jinchang.R;
import com.zthdev.activity.ZDevActivity;
import com.zthdev.annotation.BindID;
import com.zthdev.app.ZDevAsyncExecutor;
import com.zthdev.custom.view.NewDataToast;
import com.zthdev.exception.NetConnectErrorException;
import com.zthdev.util.DialogBuildUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 物品借用与我的借用记录
 */
public class BorrowGoodsActivity extends ZDevActivity {
	@BindID(id = R.id.head_return)
	private Button head_return;
	@BindID(id = R.id.head_title)
	private TextView head_title;
	@BindID(id = R.id.head_service)
	private TextView head_service;
	@BindID(id = R.id.borrow_list)
	private ListView borrow_list;
	/**
	 * Latest goods response; a row click indexes data.resultsList by position, which matches
	 * because rows are added in that list's order.
	 */
	private BBKBorrowGoods borrowGoods;
	/**
	 * True while borrow records are shown. It flips before the request starts, so the header and
	 * click behaviour change at once.
	 */
	private boolean isHistory = false;

	@Override
	public int initLayoutView() {
		return R.layout.activity_borrow_goods;
	}

	@Override
	public void initData() {
		getGoods();
	}

	private void getGoods() {
		isHistory = false;
		head_title.setText("物品借用");
		head_service.setText("借用记录");
		new ZDevAsyncExecutor() {

			@Override
			public void doForegroundTask(int status) {
				// The adapter is set even when the request failed, so the list is cleared rather
				// than left showing the other mode's rows.
				List<String> rows = new ArrayList<String>();
				if (borrowGoods != null && "0000".equals(borrowGoods.header.state)) {
					for (BBKBorrowGoods.ResultsList goods : borrowGoods.data.resultsList) {
						// One text row per item, for example "Umbrella    库存：3".
						rows.add(goods.goodsName + "    库存：" + goods.stock);
					}
					if (rows.size() == 0) {
						NewDataToast.makeText(BorrowGoodsActivity.this, "暂无可借物品").show();
					}
				}
				borrow_list.setAdapter(new ArrayAdapter<String>(BorrowGoodsActivity.this, android.R.layout.simple_list_item_1, rows));
			}

			@Override
			public int doBackgroundTask() {
				try {
					AppContext app = (AppContext) AppContext.getInstance();
					// Requests page 1 with 20 items for the user's community id; nothing loads
					// further pages.
					borrowGoods = new BBKBorrowService().getBorrowGoods(20, 1, app.userHouse.cellId);
				} catch (NetConnectErrorException e) {
					e.showErrorToast();
				}
				return 0;
			}
		}.execute();
	}

	private void getHistory() {
		isHistory = true;
		head_title.setText("借用记录");
		head_service.setText("物品借用");
		new ZDevAsyncExecutor() {
			// Kept local to this task because history rows are never clicked.
			private BBKBorrowHistory history;

			@Override
			public void doForegroundTask(int status) {
				List<String> rows = new ArrayList<String>();
				if (history != null && "0000".equals(history.header.state)) {
					for (BBKBorrowHistory.Data data : history.data) {
						// Row shows name, quantity after "x", start time and state name, separated
						// by spaces.
						rows.add(data.goodsName + " x" + data.borrowNum + "    " + data.starttime + "    " + data.stateName);
					}
					if (rows.size() == 0) {
						NewDataToast.makeText(BorrowGoodsActivity.this, "还没有您的借用记录").show();
					}
				}
				borrow_list.setAdapter(new ArrayAdapter<String>(BorrowGoodsActivity.this, android.R.layout.simple_list_item_1, rows));
			}

			@Override
			public int doBackgroundTask() {
				try {
					AppContext app = (AppContext) AppContext.getInstance();
					history = new BBKBorrowService().getBorrowhistory(app.user.regUserId);
				} catch (NetConnectErrorException e) {
					e.showErrorToast();
				}
				return 0;
			}
		}.execute();
	}

	private void borrow(final BBKBorrowGoods.ResultsList goods) {
		new ZDevAsyncExecutor() {
			private BBKPaketannahme result;

			@Override
			public void doForegroundTask(int status) {
				// Null means the network call threw and its toast already showed.
				if (result == null) {
					return;
				}
				// On "0000" the goods list is reloaded so the shown stock reflects the new borrow.
				if ("0000".equals(result.header.state)) {
					NewDataToast.makeText(BorrowGoodsActivity.this, "借用成功").show();
					getGoods();
				} else {
					NewDataToast.makeText(BorrowGoodsActivity.this, result.header.msg).show();
				}
			}

			@Override
			public int doBackgroundTask() {
				try {
					AppContext app = (AppContext) AppContext.getInstance();
					// Borrow start time is the device's current time, to the minute without
					// seconds.
					String starttime = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
					result = new BBKBorrowService().postBorrowGoods(goods.goodsId, app.user.regUserId, starttime, "0", "1");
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
				finish();
			}
		});
		head_service.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isHistory) {
					getGoods();
				} else {
					getHistory();
				}
			}
		});
		borrow_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// History rows are display-only.
				if (isHistory) {
					return;
				}
				// Captured as final so the dialog's button callback can pass it to borrow().
				final BBKBorrowGoods.ResultsList goods = borrowGoods.data.resultsList.get(position);
				new DialogBuildUtils(BorrowGoodsActivity.this, DialogBuildUtils.DialogStyle.HintBtnDialog)
						.setTitle("提示:").setMessage("是否借用: " + goods.goodsName)
						.setLeftButton("借用", new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								borrow(goods);
							}
						}).setRigthButton("取消", null).create().show();
			}
		});
	}
}

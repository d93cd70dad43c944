/*
 * Shows the activities of the user's residential cell as an image slideshow. initData builds a
 * progress dialog that outside taps cannot cancel, and getData shows it and runs a
 * ZDevAsyncExecutor. doBackgroundTask calls BBKActiveService.getActiveList with the cell id and
 * user id, stores the result in activeList and returns a status. doForegroundTask then closes the
 * dialog and, on OK, builds the slider from activeList through doSlide.
 */
package com.belvirix.bbk.activity;

import android.app.Dialog;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belvirix.bbk.adapter.ActiveShowImgFlowAdapter;
import com.belvirix.bbk.app.AppContext;
import com.belvirix.bbk.bean.BBKActiveList;
import com.belvirix.bbk.net.service.BBKActiveService;
import com.belvirix.jinchang.R;
import com.zthdev.activity.ZDevActivity;
import com.zthdev.annotation.BindID;
import com.zthdev.app.ZDevAsyncExecutor;
import com.zthdev.custom.view.CircleFlowIndicator;
import com.zthdev.custom.view.NewDataToast;
import com.zthdev.custom.view.ViewFlow;
import com.zthdev.exception.NetConnectErrorException;
import com.zthdev.util.DialogBuildUtils;

public class CommActiveFlowActivity extends ZDevActivity {

	@BindID(id = R.id.head_return)
	private Button head_return;
	@BindID(id = R.id.head_title)
	private TextView head_title;
	@BindID(id = R.id.show_viewflow)
	private ViewFlow show_viewflow;
	@BindID(id = R.id.show_viewflowindic)
	private CircleFlowIndicator show_viewflowindic;
	private Dialog progressDialog;
	private ActiveShowImgFlowAdapter adapter;
	private BBKActiveList activeList;

	@Override
	public int initLayoutView() {
		return R.layout.activity_houses_show;
	}

	@Override
	public void initData() {
		head_title.setText("楼盘活动");

		progressDialog = new DialogBuildUtils(CommActiveFlowActivity.this,
				DialogBuildUtils.DialogStyle.ProgressDialog).setMessage("正在加载").create();
		progressDialog.setCanceledOnTouchOutside(false);

		getData();
	}

	private void getData() {
		progressDialog.show();
		new ZDevAsyncExecutor() {

			@Override
			public void doForegroundTask(int status) {
				progressDialog.dismiss();
				// Every status other than OK shows the failure toast; 404 also shows the
				// no-activities toast after it.
				if (status == OK) {
					doSlide();
				} else {
					NewDataToast.makeErrorText(CommActiveFlowActivity.this,
							"加载失败").show();
				}
				if (status == 404) {
					NewDataToast.makeText(CommActiveFlowActivity.this, "该小区暂时没有活动")
							.show();
				}
			}

			@Override
			public int doBackgroundTask() {
				// Stays FAIL when the service throws NetConnectErrorException, so the foreground
				// step shows only the failure toast.
				int result = ZDevAsyncExecutor.FAIL;
				try {
					AppContext app = (AppContext) AppContext.getInstance();
					BBKActiveService service = new BBKActiveService();
					activeList = service.getActiveList(app.userHouse.cellId,
							app.user.regUserId);

					// 404 is a local code here, meaning a non-"0000" state or an empty list, not
					// an HTTP response.
					if ("0000".equals(activeList.header.state)
							&& activeList.data.size() > 0) {
						result = ZDevAsyncExecutor.OK;
					} else {
						result = 404;
					}
				} catch (NetConnectErrorException e) {
					e.showErrorToast();
				}
				return result;
			}
		}.execute();
	}

	/**
	 * Runs only after an OK status, which guarantees activeList.data has at least one item; one
	 * indicator circle is drawn per item across the screen width.
	 */
	private void doSlide() {
		adapter = new ActiveShowImgFlowAdapter(this, activeList.data);
		show_viewflow.setAdapter(adapter);
		show_viewflow.setmSideBuffer(activeList.data.size());
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		show_viewflowindic.setCircleCount(dm.widthPixels,
				activeList.data.size());
		show_viewflow.setFlowIndicator(show_viewflowindic);
		show_viewflow.setTimeSpan(5000);
		show_viewflow.setSelection(0);
	}

	@Override
	public void initViewListener() {
		head_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CommActiveFlowActivity.this.finish();
			}
		});
	}

}

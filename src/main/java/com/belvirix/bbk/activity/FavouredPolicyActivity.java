/*
 * Shows the favoured-policy items as a sliding image show. getData shows a progress dialog and, in
 * the background, fetches a BBKActiveList for the user's cell and user id. It maps the outcome to
 * a status: OK when the state is "0000" and data is non-empty, 404 for any other reply, or FAIL
 * after a network error. The foreground step dismisses the dialog, then either calls doSlide to
 * wire the adapter and indicator to activeList, or shows the matching toast.
 */
package com.belvirix.bbk.activity;

import android.app.Dialog;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belvirix.bbk.adapter.ActiveShowImgFlowAdapter2;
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

/**
 * 优惠政策，与 CommActiveFlowActivity 相同的图片滑动展示
 */
public class FavouredPolicyActivity extends ZDevActivity {

	@BindID(id = R.id.head_return)
	private Button head_return;
	@BindID(id = R.id.head_title)
	private TextView head_title;
	@BindID(id = R.id.show_viewflow)
	private ViewFlow show_viewflow;
	@BindID(id = R.id.show_viewflowindic)
	private CircleFlowIndicator show_viewflowindic;
	private Dialog progressDialog;
	private ActiveShowImgFlowAdapter2 adapter;
	/**
	 * Filled in the background and read by doSlide, which runs only after the OK status has
	 * confirmed it has entries.
	 */
	private BBKActiveList activeList;

	@Override
	public int initLayoutView() {
		return R.layout.activity_houses_show;
	}

	@Override
	public void initData() {
		head_title.setText("优惠政策");

		progressDialog = new DialogBuildUtils(FavouredPolicyActivity.this,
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
				if (status == OK) {
					doSlide();
				} else if (status == 404) {
					NewDataToast.makeText(FavouredPolicyActivity.this, "暂时没有优惠政策")
							.show();
				} else {
					NewDataToast.makeErrorText(FavouredPolicyActivity.this,
							"加载失败").show();
				}
			}

			@Override
			public int doBackgroundTask() {
				// Starts as FAIL, so a NetConnectErrorException falls through to the "加载失败" toast.
				int result = ZDevAsyncExecutor.FAIL;
				try {
					AppContext app = (AppContext) AppContext.getInstance();
					BBKActiveService service = new BBKActiveService();
					activeList = service.getActiveList2(app.userHouse.cellId,
							app.user.regUserId);

					if ("0000".equals(activeList.header.state)
							&& activeList.data.size() > 0) {
						result = ZDevAsyncExecutor.OK;
					} else {
						// 404 here is a local marker for an unsuccessful or empty reply, not an
						// HTTP response. doForegroundTask turns it into the "no policies" toast.
						result = 404;
					}
				} catch (NetConnectErrorException e) {
					e.showErrorToast();
				}
				return result;
			}
		}.execute();
	}

	private void doSlide() {
		adapter = new ActiveShowImgFlowAdapter2(this, activeList.data);
		show_viewflow.setAdapter(adapter);
		// The side buffer and the indicator's circle count both use the item count. The indicator
		// also gets the screen width from the DisplayMetrics read just below.
		show_viewflow.setmSideBuffer(activeList.data.size());
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		show_viewflowindic.setCircleCount(dm.widthPixels,
				activeList.data.size());
		show_viewflow.setFlowIndicator(show_viewflowindic);
		show_viewflow.setTimeSpan(5000);
		// Starts the show on the first image.
		show_viewflow.setSelection(0);
	}

	@Override
	public void initViewListener() {
		head_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FavouredPolicyActivity.this.finish();
			}
		});
	}

}

/*
 * Shows the user's integral log. initData reads the "integral" extra, shows a non-cancelable
 * progress dialog and sends one signed GET request for the first page of 20 entries for the user
 * held in AppContext. On success the JSON becomes an IntegralList; when its header state is
 * "0000", the rows and the extra go to a MyIntegrListViewAdapter and the list footer shows the row
 * count. On failure a retry toast appears. The return button only finishes the activity.
 */
package com.belvirix.bbk.activity;

import com.belvirix.bbk.net.service.BLConstant;
import android.app.Dialog;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belvirix.bbk.adapter.MyIntegrListViewAdapter;
import com.belvirix.bbk.app.AppContext;
import com.belvirix.bbk.bean.IntegralList;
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

public class MyIntegralActivity extends ZDevActivity {
	/**
	 * Created and shown in initData, then dismissed by whichever request callback runs.
	 */
	private Dialog datadialog;
	@BindID(id = R.id.head_return)
	private Button head_return;
	@BindID(id = R.id.head_title)
	private TextView head_title;
	@BindID(id = R.id.infor_list)
	private ZDevListView infor_list;
	private String integral;

	@Override
	public int initLayoutView() {
		return R.layout.activity_myintegral;
	}

	@Override
	public void initData() {
		// Not used here except to pass unchanged to the adapter.
		integral = getIntent().getStringExtra("integral");
		head_title.setText("我的积分");
		final AppContext appContext = (AppContext) AppContext.getInstance();
		appContext.activities.add(this);
		datadialog = new DialogBuildUtils(this, DialogBuildUtils.DialogStyle.ProgressDialog)
				.setMessage("正在加载").create();
		datadialog.setCanceledOnTouchOutside(false);
		datadialog.show();
		ZHttpGetRequest request = ZRequestCreator
				.creatorGet(this,
						BLConstant.httpPrefix+"integral/findIntegralLogByPage.htm");
		request.setValue("accessId", "YOUR_ACCESS_ID");
		request.setValue("countPerPages", "20");
		// Only page 1 is ever requested and no load-more listener is set, so the list holds just
		// what this single page returns.
		request.setValue("pageNumbers", "1");
		request.setValue("regUserId", appContext.user.regUserId);
		request.setSign("YOUR_SIGN_KEY");
		request.doRequest(new ResponseListener() {

			@Override
			public void onSuccess(String response) {
				Log.i("TAG", response);
				datadialog.dismiss();
				IntegralList integralList = ZDevBeanUtils.json2Bean(response,
						IntegralList.class);
				// Any other state leaves the list unchanged with the dialog already dismissed, and
				// no toast is shown for it.
				if (integralList.header.state.equals("0000")) {
					infor_list.removeAllViewsInLayout();
					MyIntegrListViewAdapter adapter = new MyIntegrListViewAdapter(MyIntegralActivity.this, integralList, integral);
					infor_list.setAdapter(adapter);
					// For example, a page of 7 entries makes the footer read "最近7条记录".
					infor_list.finishedLoad("最近" + integralList.data.resultsList.size()+"条记录");
				}
			}

			@Override
			public void onFailure() {
				datadialog.dismiss();
				NewDataToast.makeText(MyIntegralActivity.this, "加载失败,请重试...")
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

	}

}

/*
 * Shows the service categories for the "cate" extra as a grid, inflated as the header of a
 * ListView whose rows are ads. Two loads run side by side: getData fetches categories on a
 * background thread into convenience_data and fills the grid on the UI thread. getDataAD fetches
 * ads and sets the list adapter. Tapping a grid cell opens ConvenienceDetailActivity with that
 * category's id and name.
 */
package com.belvirix.bbk.activity;

import com.belvirix.bbk.net.service.BLConstant;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belvirix.bbk.adapter.LifeServiceFlowAdapter;
import com.belvirix.bbk.adapter.SelectCateGridViewAdapter;
import com.belvirix.bbk.app.AppContext;
import com.belvirix.bbk.bean.Advertisement;
import com.belvirix.bbk.bean.BBKConvenience;
import com.belvirix.bbk.net.service.BBKPropertyService;
import com.belvirix.jinchang.R;
import com.zthdev.activity.ZDevActivity;
import com.zthdev.annotation.BindID;
import com.zthdev.app.ZDevAsyncExecutor;
import com.zthdev.custom.view.ScrollGridView;
import com.zthdev.exception.NetConnectErrorException;
import com.zthdev.net.util.ResponseListener;
import com.zthdev.net.util.ZHttpGetRequest;
import com.zthdev.net.util.ZRequestCreator;
import com.zthdev.util.ZDevBeanUtils;

import java.util.ArrayList;

public class SelectCateActivity extends ZDevActivity {

	/**
	 * Written by the background task and read by doForegroundTask and the grid click handler; null
	 * until the load finishes.
	 */
	private BBKConvenience convenience_data;
	private LinearLayout contentView;
	@BindID(id = R.id.show_progressBar)
	private LinearLayout show_progressBar;
	@BindID(id = R.id.head_return)
	private Button head_return;
	@BindID(id = R.id.head_title)
	private TextView head_title;
	
	private ScrollGridView gridView;
	private String cate;
	@BindID(id = R.id.listView)
	private ListView listView;
	private ArrayList<Advertisement.Data> advertisementList;

	@Override
	public int initLayoutView() {
		return R.layout.activity_selectcate;
	}

	@Override
	public void initData() {
		// Required: it picks the title ("1" versus anything else) and is passed to the category
		// service, and a missing extra makes equals throw.
		cate = getIntent().getStringExtra("cate");
		contentView = (LinearLayout) ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.life_service, null);
		gridView = (ScrollGridView) contentView.findViewById(R.id.gridView);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(SelectCateActivity.this,
						ConvenienceDetailActivity.class);
				// Positions index convenience_data.data directly, since the grid has no header of
				// its own.
				intent.putExtra("shopTypeId", convenience_data.data.get(position).shopTypeId);
				intent.putExtra("shopTypeName", convenience_data.data.get(position).shopTypeName);
				startActivity(intent);
			}
		});
		// Added before any adapter is set; the header only shows once getDataAD sets one.
		listView.addHeaderView(contentView);
		if(cate.equals("1")){
			head_title.setText("生活服务");
		}else{
			head_title.setText("周边商家");
		}
		getData();
		getDataAD();
	}

	private void getDataAD() {
		AppContext app = (AppContext) AppContext.getInstance();
		ZHttpGetRequest creatorGet = ZRequestCreator.creatorGet(this,
				BLConstant.httpPrefix+"ad/findAdInfoList.htm");
		creatorGet.setValue("accessId", "YOUR_ACCESS_ID");
		creatorGet.setValue("cellId", app.userHouse.cellId);
		creatorGet.setValue("typeId", "1143917095261700");
		creatorGet.setSign("YOUR_SIGN_KEY");
		creatorGet.doRequest(new ResponseListener() {

			@Override
			public void onSuccess(String response) {
				Log.i("TAG", response);
				Advertisement advertisement = ZDevBeanUtils.json2Bean(response,
						Advertisement.class);
				if (advertisement == null) {
					onFailure();
					return;
				}
				// Only "0000" fills the list; any other state, or a response that does not parse,
				// falls through to onFailure.
				if (advertisement.header.state.equals("0000")) {
					advertisementList = advertisement.data;
					listView.setAdapter(new LifeServiceFlowAdapter(
							SelectCateActivity.this, advertisementList));
				} else {
					onFailure();
				}
			}

			@Override
			public void onFailure() {
				// 没有广告也要设置适配器，否则列表头部的分类网格不显示
				listView.setAdapter(new LifeServiceFlowAdapter(
						SelectCateActivity.this, new ArrayList<Advertisement.Data>()));
			}
		});
	}

	private void getData() {
		new ZDevAsyncExecutor() {

			@Override
			public void doForegroundTask(int status) {
				// The progress bar is hidden whatever the outcome. The grid gets an adapter only
				// when the data is non-null, the state is "0000" and the list is non-empty.
				show_progressBar.setVisibility(View.GONE);
				if (convenience_data != null) {
					if (convenience_data.header.state.equals("0000")) {
						if (convenience_data.data.size() > 0) {
							gridView.setAdapter(new SelectCateGridViewAdapter(
									SelectCateActivity.this,
									convenience_data.data));
						}
					}
				}
			}

			@Override
			public int doBackgroundTask() {
				try {
					BBKPropertyService ppeService = new BBKPropertyService();
					// On a network error convenience_data stays null, so the foreground step only
					// hides the progress bar. The returned 0 is the same in every case.
					convenience_data = ppeService.getConvenieceCate(cate);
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
	}
}

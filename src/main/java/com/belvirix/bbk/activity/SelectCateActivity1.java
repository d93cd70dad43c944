/*
 * Shows the convenience-service or nearby-merchant categories as a grid at the top of a list, with
 * advertisements as the list rows. initData reads the "cate" extra, inflates the grid header into
 * the list, sets the title, and starts two independent requests. getData fetches the categories on
 * a ZDevAsyncExecutor into convenience_data, which both the foreground step and the grid click
 * handler read. getDataAD fetches the ads and always sets the list adapter, using an empty list
 * when the request fails.
 */
package com.belvirix.bbk.activity;

import com.belvirix.bbk.net.service.BLConstant;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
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

/**
 * Description：便民的对应选项
 */
public class SelectCateActivity1 extends ZDevActivity{
	@BindID(id=R.id.head_return)
	private TextView head_return;
	@BindID(id=R.id.head_title)
	private TextView head_title;
	@BindID(id=R.id.listView)
	private ListView listView;

	/**
	 * Inflated header holding the category grid. It is added to listView in initData before
	 * getDataAD sets any adapter, which older ListView versions require.
	 */
	private LinearLayout contentView;
	private ScrollGridView gridView;
	@BindID(id=R.id.wuye)
	private ImageView wuye_imageButton;
	/**
	 * Category id from the "cate" extra. "1" selects the convenience-service title and any other
	 * value the nearby-merchant title, and it is passed unchanged to getConvenieceCate.
	 */
	private String cate;
	/**
	 * Written on the background thread by getData and read on the UI thread by the grid adapter
	 * setup and the item click handler. It stays null until a request succeeds.
	 */
	private BBKConvenience convenience_data;
	@BindID(id=R.id.show_progressBar)
	private LinearLayout show_progressBar;

	/**
	 * Ad rows shown as the list body, taken from the last successful ad response.
	 */
	private ArrayList<Advertisement.Data> advertisementList;

	@Override
	public int initLayoutView() {
		return R.layout.activity_selectcate;
	}



	@Override
	public void initData() {
		//获取传过来的cate类别信息:
		final Bundle bundle=this.getIntent().getExtras();
		// The launching intent must carry a "cate" string, because cate.equals is called on it
		// below.
		cate=bundle.getString("cate");
		Log.i("TAG", cate+"haha");

		contentView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.life_service, null);
		gridView = (ScrollGridView) contentView.findViewById(R.id.gridView);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// arg2 is the clicked grid position and indexes convenience_data.data directly,
				// the same list given to SelectCateGridViewAdapter. The third cell, for example,
				// gives arg2 = 2 and sends data.get(2)'s shopTypeId and shopTypeName.
				Intent intent=new Intent(SelectCateActivity1.this,ConvenienceDetailActivity.class);
				//把arg2对应的shopTypeId,和其shopTypeName传到另外一个界面中:
				intent.putExtra("shopTypeId", convenience_data.data.get(arg2).shopTypeId);
				intent.putExtra("shopTypeName", convenience_data.data.get(arg2).shopTypeName);
				startActivity(intent);
			}
		});
		listView.addHeaderView(contentView);
		//根据便民传过来的类别id设置标题:
		if(cate.equals("1")){
			head_title.setText("便民服务");
		}else{
			head_title.setText("周边商家");
		}
		//使用ZDevAsyncExecutor类,异步请求数据:
		getData();
		//ad广告网络请求:
		getDataAD();
	}

	//ad广告网络请求:
	private void getDataAD() {
		//创建请求并且请求网络数据,来获取到数据:
		final AppContext appContext=(AppContext) AppContext.getInstance();
		String url = BLConstant.httpPrefix+"ad/findAdInfoList.htm";
		// The GET carries accessId, the cellId of the user's current house from AppContext, and a
		// fixed typeId, and is then signed. appContext.userHouse must already be set.
		ZHttpGetRequest get = ZRequestCreator.creatorGet(this, url);
		get.setValue("accessId", "YOUR_ACCESS_ID");
		get.setValue("cellId", appContext.userHouse.cellId);
		get.setValue("typeId", "1143917095261700");
		get.setSign("YOUR_SIGN_KEY");
		get.doRequest(new ResponseListener() {

			@Override
			public void onSuccess(String json) {
				Log.i("TAG", json);
				Advertisement advertisement = ZDevBeanUtils
						.json2Bean(json, Advertisement.class);
				// Only header state "0000" counts as success; any other response, or one that
				// fails to parse, gets the empty list of onFailure.
				if (advertisement != null&& advertisement.header.state.equals("0000")) {
					advertisementList = advertisement.data;
					listView.setAdapter(new LifeServiceFlowAdapter(SelectCateActivity1.this,
							advertisementList));
				} else {
					onFailure();
				}
			}
			@Override
			public void onFailure() {
				//没有广告也要设置适配器,否则列表头部的分类网格不显示:
				listView.setAdapter(new LifeServiceFlowAdapter(SelectCateActivity1.this,
						new ArrayList<Advertisement.Data>()));
			}
		});
	}

	//使用ZDevAsyncExecutor类,异步请求数据:
	private void getData() {
		new ZDevAsyncExecutor() {
			@Override
			public void doForegroundTask(int arg0) {
				// The progress bar is hidden whatever the outcome, including a failed request.
				show_progressBar.setVisibility(View.GONE);
				if (convenience_data != null) {
					//请求成功且数据不为空:
					if (convenience_data.header.state.equals("0000")&&convenience_data.data.size()>0) {
						gridView.setAdapter(new SelectCateGridViewAdapter(SelectCateActivity1.this, convenience_data.data));
					} 
				}
			}
			
			@Override
			public int doBackgroundTask() {
				try {
					BBKPropertyService propertyService=new BBKPropertyService();
					convenience_data=propertyService.getConvenieceCate(cate);
				} catch (NetConnectErrorException e) {
					e.showErrorToast();
				}
				// The returned code is not read by doForegroundTask.
				return 0;
			}
		}.execute();
	}


	@Override
	public void initViewListener() {
		head_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}


}

/*
 * Shows a paged list of housing transaction listings for one of three categories, with an
 * auto-scrolling image banner placed as the list's header view. initData inflates the banner
 * layout into contentView, adds it as the list header, then starts getData for the list and
 * getADData for the banner. The category buttons reset paging and reload. Pull-to-refresh fetches
 * page 1 into a temporary result before replacing the list. Load-more appends later pages to
 * houst's list, which the adapter then shares. Tapping a row opens a detail screen with the
 * listing's fields and a detail URL built from its businessId.
 */
package com.belvirix.bbk.activity;

import com.belvirix.bbk.net.service.BLConstant;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvirix.bbk.adapter.HouseImgFlowAdapter;
import com.belvirix.bbk.adapter.HousingListViewAdapter;
import com.belvirix.bbk.bean.ADHoust;
import com.belvirix.bbk.bean.BBKHoust;
import com.belvirix.bbk.net.service.BBKBorrowService;
import com.belvirix.jinchang.R;
import com.zthdev.activity.ZDevActivity;
import com.zthdev.annotation.BindID;
import com.zthdev.app.ZDevAsyncExecutor;
import com.zthdev.custom.view.CircleFlowIndicator;
import com.zthdev.custom.view.NewDataToast;
import com.zthdev.custom.view.PullRefreshView;
import com.zthdev.custom.view.ViewFlow;
import com.zthdev.custom.view.ZDevListView;
import com.zthdev.exception.NetConnectErrorException;
import com.zthdev.net.util.ResponseListener;
import com.zthdev.net.util.ZHttpGetRequest;
import com.zthdev.net.util.ZRequestCreator;
import com.zthdev.util.DialogBuildUtils;
import com.zthdev.util.ZDevBeanUtils;

public class HousingTransactionsActivity extends ZDevActivity implements ZDevListView.onLoadMoreListener {

	@BindID(id=R.id.head_return)
	private Button head_return;
	@BindID(id=R.id.head_service)
	private ImageButton head_service;
	@BindID(id=R.id.head_title)
	private TextView head_title;
	@BindID(id=R.id.pullRefreshView)
	private PullRefreshView pullRefreshView;
 	@BindID(id=R.id.activity_list)
	private ZDevListView activity_list;
 	
 	private LinearLayout contentView;
	private ViewFlow main_viewflow;
	private CircleFlowIndicator main_viewflowindic;
 	/**
 	 * Category sent with both the list and banner requests; the buttons set it to "0", "1" or "2",
 	 * and "1" is the starting category.
 	 */
 	private String typeId = "1";
 	/**
 	 * One-based number of the last page requested. Load-more bumps it before fetching and rolls it
 	 * back on failure; refresh and category clicks reset it to 1.
 	 */
 	private int pageNumbers = 1;
 	/**
 	 * Page size is sent as a string, while the foreground checks compare row counts to the literal
 	 * 20, so the two must change together.
 	 */
 	private String countPerPages = "20";
	/**
	 * Result of the latest full load or refresh; load-more appends into its resultsList, so it
	 * must be non-null before more pages arrive.
	 */
	private BBKHoust houst;
	private HousingListViewAdapter adapter = null;
	private Dialog progressDialog;
	private ADHoust ad_houst;
	private HouseImgFlowAdapter adapter_ad;
	
	@Override
	public int initLayoutView() {
		return R.layout.activity_housingtransac;
	}

	@Override
	public void initData() {
		head_title.setText("二手房");
		progressDialog = new DialogBuildUtils(this, DialogBuildUtils.DialogStyle.ProgressDialog).setMessage("正在加载").create();
		progressDialog.setCanceledOnTouchOutside(false);
		
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = (LinearLayout) inflater.inflate(R.layout.transac, null);
		main_viewflow = (ViewFlow)contentView.findViewById(R.id.main_viewflow);
		main_viewflowindic = (CircleFlowIndicator)contentView.findViewById(R.id.main_viewflowindic);
		// The header takes list position 0, which is why item clicks read adapter position-1.
		activity_list.addHeaderView(contentView);
		getData();
		getADData();
	}
		
	private void getADData() {
		// The banner request is a signed GET carrying the access id and the current typeId; the
		// response comes back through the listener below.
		ZHttpGetRequest request=ZRequestCreator.creatorGet(this, BLConstant.httpPrefix+"business/findTopBusinessInfo.htm");
		request.setValue("accessId", "YOUR_ACCESS_ID");
		request.setValue("typeId", typeId);
		request.setSign("YOUR_SIGN_KEY");
		request.doRequest(new ResponseListener() {
			@Override
			public void onSuccess(final String response) {
				Log.i("TAG", response);
				ad_houst = ZDevBeanUtils.json2Bean(response, ADHoust.class);
				// The slideshow is rebuilt only for a "0000" state; a failed or rejected request
				// leaves any previous banner as it was.
				if(ad_houst !=null && ad_houst.header.state.equals("0000")){
					doSlide();
				}
			}
			@Override
			public void onFailure() {
				
			}
		});
	}

	private void getData() {
		progressDialog.show();
		new ZDevAsyncExecutor() {
			@Override
			public void doForegroundTask(int stateCode) {
				progressDialog.dismiss();
				activity_list.setVisibility(View.VISIBLE);
				// Rows are swapped into an existing adapter rather than building a new one, so a
				// category change reuses the same list view.
				if(houst !=null && houst.header.state.equals("0000") && houst.data.resultsList.size()>0){
					if(adapter==null){
						adapter = new HousingListViewAdapter(HousingTransactionsActivity.this, houst.data.resultsList);
						activity_list.setAdapter(adapter);
					}else {
						adapter.resultsList = houst.data.resultsList;
						adapter.notifyDataSetChanged();
					}
					// Fewer than 20 rows means this was the last page.
					if(houst.data.resultsList.size()<20){
						activity_list.finishedLoad("已显示全部");
					}
				}else if(houst !=null && houst.header.state.equals("0000") && houst.data.resultsList.size()==0){
					activity_list.setVisibility(View.GONE);
					NewDataToast.makeText(HousingTransactionsActivity.this, "暂无数据").show();
				}
			}

			@Override
			public int doBackgroundTask() {
				try {
					BBKBorrowService service = new BBKBorrowService();
					houst = service.getfindBusinessInfoByPage(countPerPages, pageNumbers, typeId);
				} catch (NetConnectErrorException e) {
					e.showErrorToast();
				}
				return 0;
			}
		}.execute();
	}
	
	private void doSlide() {
		adapter_ad = new HouseImgFlowAdapter(this, ad_houst.data);
		main_viewflow.setAdapter(adapter_ad);
		// The side buffer and the indicator's circle count both use the real image count; e.g. 4
		// images give 4 circles laid out across the screen width in pixels.
		main_viewflow.setmSideBuffer(ad_houst.data.size());//实际图片张数
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		main_viewflowindic.setCircleCount(dm.widthPixels, ad_houst.data.size());//实际图片张数
		main_viewflow.setFlowIndicator(main_viewflowindic);
		// Once the timer runs, slides advance every 5000 ms.
		main_viewflow.setTimeSpan(5000);
		main_viewflow.setSelection(0);
		// With one image or none the timer is never started, so a single banner stays still.
		if (ad_houst.data.size()>1){
			main_viewflow.startAutoFlowTimer(); // 启动自动播放
		}
	}
	
	public void onClick_btn(View v){
		// Any click resets paging to page 1; the three category buttons also clear houst before
		// reloading.
		pageNumbers = 1;
		switch (v.getId()) {
			case R.id.radio_btn_one:
				// Category "0" reloads only the list, so the banner keeps whatever the last
				// getADData call loaded.
				typeId = "0";
				houst = null;
				getData();
				break;
			case R.id.radio_btn_two:
				typeId = "1";
				houst = null;
				getData();
				getADData();
				break;
			case R.id.radio_btn_three:
				typeId = "2";
				houst = null;
				getData();
				getADData();
				break;
			default:
				break;
		}
	}
	
	@Override
	public void initViewListener() {
		activity_list.setOnLoadMoreListener(this);
		pullRefreshView.setOnPullRefreshListener(new PullRefreshView.OnPullRefreshListener() {
			
			@Override
			public void onRefresh() {
				new ZDevAsyncExecutor() {
					// Refresh results land in this per-refresh field, so a failed refresh leaves
					// houst and the shown list untouched.
					private BBKHoust houst_temp;

					@Override
					public void doForegroundTask(int stateCode) {
						pullRefreshView.finishRefresh();
						if(houst_temp !=null && houst_temp.header.state.equals("0000") && houst_temp.data.resultsList.size()>0){
			    			activity_list.setVisibility(View.VISIBLE);
			    			if(adapter ==null){
			    				adapter = new HousingListViewAdapter(HousingTransactionsActivity.this, houst_temp.data.resultsList);
			    				activity_list.setAdapter(adapter);
			    			}
			    			if(adapter !=null){
			    				// On success the refreshed page becomes houst, so later load-more
			    				// calls append to it.
			    				houst = houst_temp;
			    				NewDataToast.makeSuccessText(HousingTransactionsActivity.this, "刷新成功").show();
			    				adapter.resultsList = houst_temp.data.resultsList;
			    				adapter.notifyDataSetChanged();
			    				// Paging restarts at 1, and continueListener re-arms load-more in
			    				// case an earlier short page had ended it.
			    				pageNumbers = 1;
			    				activity_list.continueListener();
			    				if(houst_temp.data.resultsList.size()<20){
			    					activity_list.finishedLoad("已显示全部");
								}
			    			}else if(houst_temp !=null && houst_temp.header.state.equals("0000") && houst_temp.data.resultsList.size()==0){
			    				NewDataToast.makeText(HousingTransactionsActivity.this, "暂无数据").show();
			    			}
			    		}
					}

					@Override
					public int doBackgroundTask() {
						try {
							BBKBorrowService service = new BBKBorrowService();
							// Refresh always asks for page 1 of the current category.
							houst_temp = service.getfindBusinessInfoByPage(countPerPages, 1, typeId);
						} catch (NetConnectErrorException e) {
							e.showErrorToast();
						}
						return 0;
					}
					
				}.execute();
			}
		});
		activity_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The banner header and the footer view are also list items; clicks on them are
				// ignored.
				if(view!= activity_list.footerView && view !=contentView){
					// position counts the header, so subtracting 1 gives the adapter index; e.g.
					// the first listing sits at position 1 and is adapter item 0.
					BBKHoust.ResultsList bbs = (BBKHoust.ResultsList) adapter.getItem(position-1);
					Intent intent = new Intent(HousingTransactionsActivity.this,OnlineBuyActivity1.class);
					intent.putExtra("head_name", "交易详情");
					intent.putExtra("phone", bbs.phone);
					intent.putExtra("photoUrlFull", bbs.photoUrlFull);
					intent.putExtra("cellName", bbs.cellName);
					intent.putExtra("buildingName", bbs.buildingName);
					intent.putExtra("numberName", bbs.numberName);
					// The detail page URL joins the service prefix, the access id and the
					// listing's businessId.
					intent.putExtra("url", BLConstant.httpPrefix+"app/businessDetail.htm"+"?accessId="+"YOUR_ACCESS_ID"+"&businessId="+bbs.businessId);
					HousingTransactionsActivity.this.startActivity(intent);
				}			
			}
		});
		
		head_return.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		head_service.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity (new Intent(HousingTransactionsActivity.this, PostTransactionActivity.class));
			}
		});
	}

	@Override
	public void doLoadMoreData(ZDevListView listView) {
		pageNumbers++;
		new ZDevAsyncExecutor() {
			// Each load-more uses a new executor, so this field starts null and stays null if the
			// request throws.
			private BBKHoust temp_houst;

			@Override
			public void doForegroundTask(int stateCode) {
				if(temp_houst !=null && temp_houst.header.state.equals("0000") && temp_houst.data.resultsList.size()>0){
					// New rows go into houst's list and the adapter is pointed at that same list,
					// so the rows from every page pile up in order.
					houst.data.resultsList.addAll(temp_houst.data.resultsList);
					adapter.resultsList = houst.data.resultsList;
					adapter.notifyDataSetChanged();
					if(temp_houst.data.resultsList.size()<20){
						activity_list.finishedLoad("已显示全部");
					}
				}else if(temp_houst ==null || !temp_houst.header.state.equals("0000")){
					pageNumbers--;
					activity_list.continueListener();
				}
			}

			@Override
			public int doBackgroundTask() {
				try {
					BBKBorrowService service = new BBKBorrowService();
					// Requests the incremented pageNumbers for the current typeId.
					temp_houst = service.getfindBusinessInfoByPage(countPerPages, pageNumbers, typeId);
				} catch (NetConnectErrorException e) {
					e.showErrorToast();
				}
				return 0;
			}
		}.execute();
	}
}

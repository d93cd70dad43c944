/*
 * Shows the notices for the user's housing cell below a rotating banner that sits as the list's
 * header, with the title and the request chosen by the "isCommittee" extra. initData builds the
 * header and a progress dialog, shows any banner already cached under "slideCache", then starts
 * two background loads: one refreshes the banner and its cache, the other fetches the notices.
 * Each ZDevAsyncExecutor stores its network result in a field during doBackgroundTask and reads
 * that field in doForegroundTask. Tapping a notice opens its detail page in OnlineBuyActivity, and
 * the phone button offers to call the number stored on the user's house.
 */
package com.belvirix.bbk.activity;

import com.belvirix.bbk.net.service.BLConstant;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belvirix.bbk.adapter.ActivitiesImgFlowAdapter;
import com.belvirix.bbk.adapter.InformListViewAdapter;
import com.belvirix.bbk.app.AppContext;
import com.belvirix.bbk.bean.Advertisement;
import com.belvirix.bbk.bean.BBKInform;
import com.belvirix.bbk.net.service.BBKInformService;
import com.belvirix.bbk.net.service.BBKPropertyService;
import com.belvirix.jinchang.R;
import com.zthdev.activity.ZDevActivity;
import com.zthdev.annotation.BindID;
import com.zthdev.app.ZDevAsyncExecutor;
import com.zthdev.app.ZDevCaches;
import com.zthdev.custom.view.CircleFlowIndicator;
import com.zthdev.custom.view.NewDataToast;
import com.zthdev.custom.view.ViewFlow;
import com.zthdev.exception.NetConnectErrorException;
import com.zthdev.util.DialogBuildUtils;

import java.util.ArrayList;

/**************************************************************************
 * @Description : 物业通知和居委会通知        
 **************************************************************************/
public class InformActivity extends ZDevActivity {
	
	@BindID(id=R.id.head_title)
	private TextView head_title;
	@BindID(id=R.id.head_return)
	private Button head_retrun;
	@BindID(id=R.id.activity_list)
	private ListView inform_listView;
	@BindID(id=R.id.head_service)
	private ImageButton head_service;//电话图标
	
	/**
	 * Banner header inflated from advertising_head; it takes list position 0, so every notice sits
	 * one position after its index in resultsList.
	 */
	private LinearLayout contentView;
	
	private InformListViewAdapter listViewAdapter = null;//物业通知列表适配器
	private int page = 1;
	/**
	 * Latest notice response, written by getDATA's background step and read by its foreground step
	 * and by the item click handler.
	 */
	private BBKInform infor;//物业通知实体类
	private BBKInform pullRefreshinfor;
	private String isCommittee;
	private Dialog progressDialog;
	private BBKInform tempinfor;
	
	//轮播图
	private ViewFlow main_viewflow;
	private CircleFlowIndicator main_viewflowindic;
	
	/**
	 * Banner response, first taken from the cache in initData and then overwritten by the network
	 * result in LoadAdvertisement.
	 */
	private Advertisement advertisement_data;//滚动轮播推荐信息 
	/**
	 * Sent with the cell id to getAdvertisementList to choose which banner set is fetched.
	 */
	private String mianAdvertisement = "1141856653531200";//主界面广告
	private ArrayList<Advertisement.Data> advertisementList;
	private ActivitiesImgFlowAdapter adapters = null;
	
	
	@Override
	public int initLayoutView() {
		return R.layout.activity_inform;
	}
	
	@Override
	public void initData() {
		isCommittee = getIntent().getStringExtra("isCommittee");
		// "0" gives the community title and any other value the committee title; the same string
		// is later sent to getInformList.
		if(isCommittee.equals("0")){
			head_title.setText("小区通知");
		}else{
			head_title.setText("居委会通知");
		}
	
		LayoutInflater inflater = (LayoutInflater) InformActivity.this
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		contentView = (LinearLayout) inflater.inflate(
				R.layout.advertising_head, null);
		main_viewflow = (ViewFlow) contentView.findViewById(R.id.main_viewflow);
		main_viewflowindic = (CircleFlowIndicator) contentView
				.findViewById(R.id.main_viewflowindic);
		
		// The header is added here, before getDATA sets the adapter, since older Android versions
		// reject addHeaderView once an adapter is set.
		inform_listView.addHeaderView(contentView); 
		progressDialog = new DialogBuildUtils(
				this,DialogBuildUtils.DialogStyle.ProgressDialog)
				.setMessage("正在加载").create();
		// Touches outside the dialog do not close it, so it stays up until the notice load
		// finishes.
		progressDialog.setCanceledOnTouchOutside(false);
		
		// A cached banner is shown at once without waiting for the network; the size check keeps
		// an empty list away from the ViewFlow.
		advertisement_data = (Advertisement)ZDevCaches.get(this, "slideCache").getObject("infor");
		if(advertisement_data != null && advertisement_data.data.size() > 0){
			advertisementList = advertisement_data.data;
			doSlide();
		}
		
		LoadAdvertisement();
		getDATA();
	}
	
	private void LoadAdvertisement(){
		new ZDevAsyncExecutor(){

			@Override
			public void doForegroundTask(int status) {
				// The cache is rewritten only for a response with state "0000" and at least one
				// slide, so a failed or empty fetch leaves the earlier cached banner in place.
				if(advertisement_data != null && advertisement_data.header.state.equals("0000") && advertisement_data.data.size() > 0){
					ZDevCaches cache = ZDevCaches.get(InformActivity.this, "slideCache");
					// The old entry is removed before the new one is stored, and the cache is
					// closed once written.
					cache.remove("infor");
					cache.put("infor", advertisement_data);
					cache.close();
					advertisementList = advertisement_data.data;
					doSlide();
				}
			}

			@Override
			public int doBackgroundTask() {
				try {
					AppContext contextapp = (AppContext)AppContext.getInstance();
					BBKPropertyService service = new BBKPropertyService();
					advertisement_data = service
							.getAdvertisementList(contextapp.userHouse.cellId,mianAdvertisement);
				} catch (NetConnectErrorException e) {
				// After a network error the toast is shown and 0 returned; the field then still
				// holds its earlier value, possibly the cached banner.
				e.showErrorToast();
				}
				return 0;
			}
		}.execute();
	}
	
	private void doSlide(){
		adapters = new ActivitiesImgFlowAdapter(
				InformActivity.this, advertisementList);
		main_viewflow.setAdapter(adapters);
		// The side buffer is set to the slide count.
		main_viewflow.setmSideBuffer(advertisementList.size());
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The indicator is laid out from the screen width in pixels and the number of slides.
		main_viewflowindic.setCircleCount(dm.widthPixels, advertisementList.size());
		main_viewflow.setFlowIndicator(main_viewflowindic);
		// The banner advances every 5000 ms once the timer runs.
		main_viewflow.setTimeSpan(5000);
		main_viewflow.setSelection(0);
		// A single slide is shown without starting the auto-advance timer.
		if(advertisementList.size() > 1){
			main_viewflow.startAutoFlowTimer();
		}
	}
	private void getDATA(){
		// Shown before the task starts; the foreground step dismisses it whatever the result.
		progressDialog.show();
			new ZDevAsyncExecutor() {

				@Override
				public void doForegroundTask(int status) {
					progressDialog.dismiss();
					// A null response, a state other than "0000" or an empty list all end in the
					// "no notices found" toast; the adapter is created only on the first
					// successful load.
					if(infor != null && infor.header.state.equals("0000") && infor.data.resultsList.size() > 0){
						if(listViewAdapter == null){
							listViewAdapter = new InformListViewAdapter(InformActivity.this, infor.data.resultsList);
							inform_listView.setAdapter(listViewAdapter);
						}
					}else{
						NewDataToast.makeErrorText(InformActivity.this,"没有找到通知").show();
					}
				}

				@Override
				public int doBackgroundTask() {
					try{
						AppContext context = (AppContext)AppContext.getInstance();
						BBKInformService informService = new BBKInformService();
						Log.i("TAG", context.userHouse.cellId);
						// isCommittee is forwarded so the fetched notices match the title chosen
						// in initData.
						infor = informService.getInformList(20, 1, context.userHouse.cellId, isCommittee, "1");
					}catch(NetConnectErrorException e){
						e.showErrorToast();
					}
					return 0;
				}
		}.execute();
	}

	@Override
	public void initViewListener() {
		head_retrun.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		inform_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 is the banner header; for example tapping position 3 opens the notice
				// at resultsList index 2.
				if(position == 0) return;
				Intent intent = new Intent(InformActivity.this, OnlineBuyActivity.class);
				intent.putExtra("head_name", "物业通知");
				// The detail page URL is built from httpPrefix and the tapped notice's pushId.
				intent.putExtra("url", BLConstant.httpPrefix+"app/pushDetail.htm?pushId=" + infor.data.resultsList.get(position - 1).pushId);
				startActivity(intent);
			}
		});
		head_service.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AppContext contextapp = (AppContext)AppContext.getInstance();
				isCellphone(contextapp.userHouse.phone);
			}
		});
	}
	// 拨打电话
	public void isCellphone(final String phoneNumber) {
		// The confirm dialog's left button starts ACTION_CALL with a tel: URI built from
		// phoneNumber; the right button is given no listener.
		new DialogBuildUtils(this,
				DialogBuildUtils.DialogStyle.HintBtnDialog).setTitle("提示:")
				.setMessage("是否拨打: " + phoneNumber)
				.setLeftButton("拨打", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_CALL);
						intent.setData(Uri.parse("tel:" + phoneNumber));
						startActivity(intent);

					}
				}).setRigthButton("取消", null).create().show();
	}	
}

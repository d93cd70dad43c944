/*
 * Shows the life-services hub: six tiles, each opening its own activity, plus an ad slider.
 * initData first shows any ads cached under "main" in "slideCache", then wires the tiles and calls
 * getData. getData requests ads for the user's cellId, and a good reply overwrites the cache entry
 * and rebuilds the slider through doSlide. Both paths set advertisementList before calling
 * doSlide, which reads only that field.
 */
package com.belvirix.bbk.fragment;

import com.belvirix.bbk.net.service.BLConstant;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.belvirix.bbk.activity.ClassificationActivity;
import com.belvirix.bbk.activity.ConvenienceDetailActivity;
import com.belvirix.bbk.activity.HousingTransactionsActivity;
import com.belvirix.bbk.activity.RealEstateConsultingActivity;
import com.belvirix.bbk.activity.SecondHandActivity;
import com.belvirix.bbk.activity.WarmNeighborhoodActivity;
import com.belvirix.bbk.adapter.ActivitiesImgFlowAdapter;
import com.belvirix.bbk.app.AppContext;
import com.belvirix.bbk.bean.Advertisement;
import com.belvirix.jinchang.R;
import com.zthdev.annotation.BindID;
import com.zthdev.app.ZDevCaches;
import com.zthdev.custom.view.CircleFlowIndicator;
import com.zthdev.custom.view.ViewFlow;
import com.zthdev.fragment.ZDevFragment;
import com.zthdev.net.util.ResponseListener;
import com.zthdev.net.util.ZHttpGetRequest;
import com.zthdev.net.util.ZRequestCreator;
import com.zthdev.util.ZDevBeanUtils;

import java.util.List;

//生活服务fragment
public class LifeServiceFragment extends ZDevFragment{

	@BindID(id=R.id.life_yiliao)
	private LinearLayout life_yiliao;
	
	@BindID(id=R.id.life_jiazheng)
	private LinearLayout life_jiazheng;
	
	@BindID(id=R.id.life_tuangou)
	private LinearLayout life_tuangou;
	
	@BindID(id=R.id.life_zushou)
	private LinearLayout life_zushou;
	
	@BindID(id=R.id.life_ershou)
	private LinearLayout life_ershou;
	
	@BindID(id=R.id.life_bianming)
	private LinearLayout life_bianming;
	
	@BindID(id=R.id.main_viewflow)
	private ViewFlow main_viewflow;
	private ActivitiesImgFlowAdapter adapter;
	@BindID(id=R.id.main_viewflowindic)
	private CircleFlowIndicator main_viewflowindic;
	/**
	 * Holds the cached response read in initData; the network reply does not update this field.
	 */
	private Advertisement advertisement_data;
	/**
	 * The list the slider is built from. It must be set before doSlide is called.
	 */
	private List<Advertisement.Data> advertisementList;

	@Override
	public int initLayoutView() {
		return R.layout.fragment_lifeservice;
	}

	@Override
	public void initData() {
		// The "main" key keeps these ads apart from the "boutique" entry that the classification
		// page stores in the same cache.
		advertisement_data=(Advertisement)ZDevCaches.get(getActivity(), "slideCache").getObject("main");
		if(advertisement_data!=null&&advertisement_data.data!=null&&advertisement_data.data.size()>0){
			advertisementList = advertisement_data.data;
			doSlide();
		}

		life_yiliao.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(),ClassificationActivity.class));
			}
		});
		life_jiazheng.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(getActivity(),ConvenienceDetailActivity.class);
				// A fixed shop type id and display name are passed as extras, so this tile always
				// opens the same category.
				intent.putExtra("shopTypeId", "1146172075530800");
				intent.putExtra("shopTypeName", "家政服务");
				startActivity(intent);
			}
		});
		life_tuangou.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(getActivity(),WarmNeighborhoodActivity.class);
				startActivity(intent);
			}
		});
		life_zushou.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(),HousingTransactionsActivity.class));
			}
		});
		life_ershou.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(),SecondHandActivity.class));
			}
		});
		life_bianming.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(),RealEstateConsultingActivity.class));
			}
		});
		// The request goes out after the tiles are wired, so the tiles work while the reply is
		// pending or if it never arrives.
		getData();
	}
	
	private void getData() {
		AppContext appContext=(AppContext)AppContext.getInstance();
		ZHttpGetRequest get = ZRequestCreator
				.creatorGet(getActivity(),BLConstant.httpPrefix+"ad/findAdInfoList.htm");
		get.setValue("accessId", "YOUR_ACCESS_ID");
		// The ads are requested for the user's cellId, which is read from the AppContext
		// singleton's userHouse.
		get.setValue("cellId", appContext.userHouse.cellId);
		get.setValue("typeId", "1144236881600500");
		get.setValue("timeCon", "1");
		get.setSign("YOUR_SIGN_KEY");
		get.doRequest(new ResponseListener() {
			@Override
			public void onSuccess(String result) {
				Log.i("TAG", result);
				// The reply may come after the fragment has left its activity (screen closed or
				// turned); then there is nothing to show it in.
				if(getActivity()==null){
					return;
				}
				Advertisement ad=ZDevBeanUtils.json2Bean(result, Advertisement.class);
				// As on the cached path, only a "0000" response with at least one ad replaces the
				// cache and rebuilds the slider; a missing or empty list leaves both as they were.
				if(ad!=null&&ad.header.state.equals("0000")&&ad.data!=null&&ad.data.size()>0){
					ZDevCaches cache=ZDevCaches.get(getActivity(), "slideCache");
					cache.remove("main");
					cache.put("main",ad);
					advertisementList = ad.data;
					doSlide();
				}
			}
			
			@Override
			public void onFailure() {
				
			}
		});
	}
	/**
	 * Rebuilds the adapter, buffer and indicator from advertisementList on every call, so a
	 * network refresh fully replaces a slider built from the cache.
	 */
	private void doSlide(){
		adapter = new ActivitiesImgFlowAdapter(getActivity(),advertisementList);
		main_viewflow.setAdapter(adapter);
		// The side buffer equals the ad count, for example 4 for four ads.
		main_viewflow.setmSideBuffer(advertisementList.size());
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The indicator draws one circle per ad across the screen width.
		main_viewflowindic.setCircleCount(dm.widthPixels, advertisementList.size());
		main_viewflow.setFlowIndicator(main_viewflowindic);
		main_viewflow.setTimeSpan(5000);
		main_viewflow.setSelection(0);
		main_viewflow.startAutoFlowTimer();
	}

	/**
	 * Nothing is wired here; the tile listeners are set in initData.
	 */
	@Override
	public void initViewListener() {
		
	}

}

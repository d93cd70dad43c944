/*
 * Shows a grid of shop types under an image slider of ads. initData first fills the slider from
 * the "boutique" entry of the "slideCache" cache, if that entry holds ads, and then sends two
 * requests: one for fresh ads and one for the type list. A good ad reply overwrites the cached
 * entry and rebuilds the slider through doSlide. The type-list reply is kept in boutiqueGroup, and
 * the grid's click listener reads it by position to open ClassGoodsActivity. Only the type-list
 * request shows and dismisses the progress dialog.
 */
package com.belvirix.bbk.fragment;

import com.belvirix.bbk.net.service.BLConstant;
import android.app.Dialog;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;

import com.belvirix.bbk.activity.ClassGoodsActivity;
import com.belvirix.bbk.adapter.ActivitiesImgFlowAdapter;
import com.belvirix.bbk.adapter.ClassGroupGridAdapter;
import com.belvirix.bbk.app.AppContext;
import com.belvirix.bbk.bean.Advertisement;
import com.belvirix.bbk.bean.Classification;
import com.belvirix.jinchang.R;
import com.zthdev.annotation.BindID;
import com.zthdev.app.ZDevCaches;
import com.zthdev.custom.view.CircleFlowIndicator;
import com.zthdev.custom.view.NewDataToast;
import com.zthdev.custom.view.ViewFlow;
import com.zthdev.fragment.ZDevFragment;
import com.zthdev.net.util.ResponseListener;
import com.zthdev.net.util.ZHttpGetRequest;
import com.zthdev.net.util.ZRequestCreator;
import com.zthdev.util.DialogBuildUtils;
import com.zthdev.util.ZDevBeanUtils;
import com.zthdev.util.ZDevStringUtils;

import java.util.List;

//分类（商铺分类）
public class ClassificationFragment extends ZDevFragment{
	
	@BindID(id=R.id.main_viewflow)
	private ViewFlow main_viewflow;
	/**
	 * Replaced by a new adapter each time doSlide runs, whether the ads come from the cache or
	 * from the network.
	 */
	private ActivitiesImgFlowAdapter adadapter = null;
	@BindID(id=R.id.main_viewflowindic)
	private CircleFlowIndicator main_viewflowindic;
	@BindID(id=R.id.alliance_gridView)
	private GridView alliance_gridView;
	private ClassGroupGridAdapter adapter;// 数据适配器
	private Dialog progressDialog;// 加载进度条
	/**
	 * Set again on every parsable type-list reply, including replies whose state is not "0000".
	 * The grid click listener indexes into its data list.
	 */
	private Classification boutiqueGroup; // 数据源
	@BindID(id=R.id.viewFlowFrame)
	private FrameLayout viewFlowFrame;

	private String pageCount = "20";
	private int currentPage = 1;
	private List<Advertisement.Data> advertisementList;
	
	private Advertisement advertisement_data;
	@Override
	public int initLayoutView() {
		return R.layout.activity_boutiquegroup;
	}

	public void onclickButton(View view) {
		
	}

	@Override
	public void initData() {
		// The cache is read before any request goes out, so a saved slider can show at once while
		// the network reply is pending.
		advertisement_data=(Advertisement)ZDevCaches.get(getActivity(), "slideCache").getObject("boutique");
		if(advertisement_data!=null&&advertisement_data.data!=null&&advertisement_data.data.size()>0){
			advertisementList = advertisement_data.data;
			doSlide();
		}
		// Both requests are in flight together, and their replies may arrive in either order. They
		// touch different views, so the order does not matter.
		getLoadAd();
		getData();
	}
	
	private void getLoadAd() {
		AppContext appContext=(AppContext)AppContext.getInstance();
		ZHttpGetRequest get = ZRequestCreator
				.creatorGet(getActivity(),BLConstant.httpPrefix+"ad/findAdInfoList.htm");
		get.setValue("accessId", "YOUR_ACCESS_ID");
		get.setValue("cellId", appContext.userHouse.cellId);
		get.setValue("typeId", "1141857157067500");
		get.setValue("timeCon", "1");
		get.setSign("YOUR_SIGN_KEY");
		get.doRequest(new ResponseListener() {
			@Override
			public void onSuccess(String result) {
				Advertisement ad=ZDevBeanUtils.json2Bean(result, Advertisement.class);
				// A reply replaces the cache only when it parses, its state is "0000" and it has
				// at least one ad. Otherwise the slider built from the cache stays as it is.
				if(ad!=null&&ad.header.state.equals("0000")&&ad.data.size()>0){
					ZDevCaches cache=ZDevCaches.get(getActivity(), "slideCache");
					cache.remove("boutique");
					cache.put("boutique",ad);
					advertisementList = ad.data;
					doSlide();
				}
			}
			
			@Override
			public void onFailure() {
				
			}
		});
	}
	
	private void doSlide(){
		adadapter = new ActivitiesImgFlowAdapter(getActivity(),advertisementList);
		main_viewflow.setAdapter(adadapter);
		// The side buffer is set to the ad count, for example 3 for three ads.
		main_viewflow.setmSideBuffer(advertisementList.size());
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The indicator gets the screen width and the ad count, so three ads give three circles
		// spread across the width.
		main_viewflowindic.setCircleCount(dm.widthPixels, advertisementList.size());
		main_viewflow.setFlowIndicator(main_viewflowindic);
		// The slider advances every 5000 ms.
		main_viewflow.setTimeSpan(5000);
		main_viewflow.setSelection(0);
		// A single ad is shown without starting the auto-advance timer.
		if (advertisementList.size() > 1) {
			main_viewflow.startAutoFlowTimer();
		}
	}

	@Override
	public void initViewListener() {
		alliance_gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The grid position indexes boutiqueGroup.data. The adapter was built from, or
				// updated with, that same list, so a row and its entry line up.
				Classification.Data result = boutiqueGroup.data.get(position);
				Intent intent=new Intent(getActivity(),ClassGoodsActivity.class);
				intent.putExtra("classId", result.shopTypeId);
				intent.putExtra("title", result.shopTypeName);
				startActivity(intent);
			}
		});
	}

	private void getData() {
		// A new dialog is built for each call. Only this request's callbacks close it.
		progressDialog = new DialogBuildUtils(getActivity(),
				DialogBuildUtils.DialogStyle.ProgressDialog).setMessage("正在加载").create();
		progressDialog.show();

		ZHttpGetRequest get = ZRequestCreator.creatorGet(getActivity(),
				BLConstant.httpPrefix+"shop/findShopTypeList.htm");
		get.setValue("accessId", "YOUR_ACCESS_ID");
		get.setValue("classType", "0");
		get.setSign("YOUR_SIGN_KEY");
		get.doRequest(new ResponseListener() {
			@Override
			public void onSuccess(String result) {
				Log.i("TAG", result);
				// The dialog is dismissed first, so it closes on every path of the success
				// callback, including the error returns below.
				progressDialog.dismiss();
				// An empty or non-JSON body gets the error toast, and the grid keeps whatever it
				// showed before.
				if (!ZDevStringUtils.isNoEmptyAndIsJson(result)) {
					NewDataToast.makeErrorText(getActivity(), "加载失败").show();
					return;
				}
				boutiqueGroup = ZDevBeanUtils.json2Bean(result,
						Classification.class);
				if (boutiqueGroup != null) {
					if ("0000"
							.equals(boutiqueGroup.header.state)) {
						// The first good reply creates the adapter and attaches it. Later replies
						// swap its goodlist and notify it, so the grid keeps the same adapter.
						if (adapter == null) {
							adapter = new ClassGroupGridAdapter(
									getActivity(),
									boutiqueGroup.data);
							alliance_gridView.setAdapter(adapter);
						} else {
							adapter.goodlist = boutiqueGroup.data;
							adapter.notifyDataSetChanged();
						}
					} else {
						// If the state is not "0000", the server's own msg text is shown and the
						// grid is left unchanged.
						NewDataToast.makeText(getActivity(),
								boutiqueGroup.header.msg).show();
					}
				} else {
					NewDataToast.makeErrorText(getActivity(),
							"加载失败").show();
				}
			}

			@Override
			public void onFailure() {
				progressDialog.dismiss();
				NewDataToast.makeErrorText(getActivity(), "加载失败").show();
			}
		});
	}
}

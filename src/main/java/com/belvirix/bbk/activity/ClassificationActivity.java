/*
 * Shows the shop-type categories in a grid under an advertisement slideshow. initData first fills
 * the slider from the ad object cached under "boutique" in "slideCache", so slides appear before
 * any request finishes, then calls getLoadAd and getData. getLoadAd fetches fresh ads and, when at
 * least one comes back, replaces the cache entry and rebuilds the slider through doSlide, which
 * may therefore run twice. getData loads the type list into ClassGroupGridAdapter, and tapping a
 * category starts ClassGoodsActivity with that type's id and name as classId and title.
 */
package com.belvirix.bbk.activity;

import com.belvirix.bbk.net.service.BLConstant;
import android.app.Dialog;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.belvirix.bbk.adapter.ActivitiesImgFlowAdapter;
import com.belvirix.bbk.adapter.ClassGroupGridAdapter;
import com.belvirix.bbk.app.AppContext;
import com.belvirix.bbk.bean.Advertisement;
import com.belvirix.bbk.bean.Classification;
import com.belvirix.jinchang.R;
import com.zthdev.activity.ZDevActivity;
import com.zthdev.annotation.BindID;
import com.zthdev.app.ZDevCaches;
import com.zthdev.custom.view.CircleFlowIndicator;
import com.zthdev.custom.view.NewDataToast;
import com.zthdev.custom.view.ViewFlow;
import com.zthdev.net.util.ResponseListener;
import com.zthdev.net.util.ZHttpGetRequest;
import com.zthdev.net.util.ZRequestCreator;
import com.zthdev.util.DialogBuildUtils;
import com.zthdev.util.ZDevBeanUtils;
import com.zthdev.util.ZDevStringUtils;

import java.util.List;

public class ClassificationActivity extends ZDevActivity {

	@BindID(id = R.id.head_return)
	private Button head_return;
	@BindID(id = R.id.head_title)
	private TextView head_title;
	@BindID(id = R.id.head_service)
	private ImageButton head_service;
	// 轮播图片
	@BindID(id = R.id.viewFlowFrame)
	private FrameLayout viewFlowFrame;
	@BindID(id = R.id.main_viewflow)
	private ViewFlow main_viewflow;
	@BindID(id = R.id.main_viewflowindic)
	private CircleFlowIndicator main_viewflowindic;
	@BindID(id = R.id.alliance_gridView)
	private GridView alliance_gridView;
	private ClassGroupGridAdapter adapter;
	private Classification classification;
	private Dialog progressDialog;
	private String pageCount = "20";
	private int currentPage = 1;
	private Advertisement advertisement_data;
	private ActivitiesImgFlowAdapter adadapter = null;
	/**
	 * Shared input of doSlide, set either from the cache or from a fresh response just before each
	 * call.
	 */
	private List<Advertisement.Data> advertisementList;

	@Override
	public int initLayoutView() {
		return R.layout.activity_boutiquegroup2;
	}

	@Override
	public void initData() {
		head_title.setText("便捷生活");

		advertisement_data = (Advertisement) ZDevCaches.get(this, "slideCache")
				.getObject("boutique");
		// Both null and empty cached data skip the slider, leaving it to the network result.
		if (advertisement_data != null) {
			if (advertisement_data.data != null
					&& advertisement_data.data.size() > 0) {
				advertisementList = advertisement_data.data;
				doSlide();
			}
		}
		getLoadAd();
		getData();

	}

	private void getLoadAd() {
		AppContext appContext = (AppContext) AppContext.getInstance();
		ZHttpGetRequest request = ZRequestCreator
				.creatorGet(this,
						BLConstant.httpPrefix+"ad/findAdInfoList.htm");
		request.setValue("accessId", "YOUR_ACCESS_ID");
		// Needs AppContext.userHouse to be set already; its cellId scopes the ads to the user's
		// cell.
		request.setValue("cellId", appContext.userHouse.cellId);
		request.setValue("typeId", "1142357056821000");
		request.setValue("timeCon", "1");
		request.setSign("YOUR_SIGN_KEY");
		request.doRequest(new ResponseListener() {

			@Override
			public void onSuccess(String response) {
				Advertisement advertisement = ZDevBeanUtils.json2Bean(response,
						Advertisement.class);
				// The null check comes first so a failed parse never reaches header; a non-"0000"
				// state, an empty list or onFailure all keep whatever the cache already showed.
				if (advertisement != null
						&& advertisement.header.state.equals("0000")) {
					if (advertisement.data.size() > 0) {
						ZDevCaches mCaches = ZDevCaches.get(
								ClassificationActivity.this, "slideCache");
						// Remove then put replaces the stored entry, so the next visit starts from
						// the newest ads.
						mCaches.remove("boutique");
						mCaches.put("boutique", advertisement);
						advertisementList = advertisement.data;
						doSlide();
					}
				}
			}

			@Override
			public void onFailure() {
			}
		});
	}

	private void doSlide() {
		// A new adapter is built each time, so a second call after the cache replaces the slides
		// instead of merging them.
		adadapter = new ActivitiesImgFlowAdapter(this, advertisementList);
		main_viewflow.setAdapter(adadapter);
		main_viewflow.setmSideBuffer(advertisementList.size());
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// One indicator circle per ad, laid out across the screen width read just above.
		main_viewflowindic.setCircleCount(dm.widthPixels,
				advertisementList.size());
		main_viewflow.setFlowIndicator(main_viewflowindic);
		main_viewflow.setTimeSpan(5000);
		main_viewflow.setSelection(0);
		// Slides change every 5000 ms, but the timer only starts with at least two ads, so a
		// single ad stays still.
		if (advertisementList.size() > 1) {
			main_viewflow.startAutoFlowTimer();
		}
	}

	@Override
	public void initViewListener() {
		head_return.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ClassificationActivity.this.finish();
			}
		});
		alliance_gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// arg2 indexes classification.data, the same list handed to the adapter, so the
				// tapped cell and its type match.
				Classification.Data result = classification.data.get(arg2);
				Intent intent = new Intent(ClassificationActivity.this,
						ClassGoodsActivity.class);
				intent.putExtra("classId", result.shopTypeId);
				intent.putExtra("title", result.shopTypeName);
				startActivity(intent);
			}
		});
	}

	public void onclickButton(View v) {
	}

	private void getData() {
		progressDialog = new DialogBuildUtils(ClassificationActivity.this,
				DialogBuildUtils.DialogStyle.ProgressDialog).setMessage("正在加载").create();
		progressDialog.show();
		ZHttpGetRequest get = ZRequestCreator
				.creatorGet(this,
						BLConstant.httpPrefix+"shop/findShopTypeList.htm");
		get.setValue("accessId", "YOUR_ACCESS_ID");
		get.setValue("classType", "0");
		get.setSign("YOUR_SIGN_KEY");
		get.doRequest(new ResponseListener() {

			@Override
			public void onSuccess(String response) {
				Log.i("TAG", response);
				// Dismissing before any check closes the dialog on every success path, including
				// bad JSON and a non-"0000" state.
				progressDialog.dismiss();
				if (ZDevStringUtils.isNoEmptyAndIsJson(response)) {
					classification = ZDevBeanUtils.json2Bean(response,
							Classification.class);
					if (classification != null) {
						if ("0000".equals(classification.header.state)) {
							if (adapter == null) {
								adapter = new ClassGroupGridAdapter(
										ClassificationActivity.this,
										classification.data);
								alliance_gridView.setAdapter(adapter);
							} else {
								// A repeated load replaces the adapter's list rather than
								// appending, since the type list is fetched whole, without paging.
								adapter.goodlist = classification.data;
								adapter.notifyDataSetChanged();
							}
						} else {
							NewDataToast.makeText(ClassificationActivity.this,
									classification.header.msg).show();
						}
					} else {
						NewDataToast.makeErrorText(ClassificationActivity.this,
								"加载失败").show();
					}
				} else {
					NewDataToast.makeErrorText(ClassificationActivity.this,
							"加载失败").show();
				}

			}

			@Override
			public void onFailure() {
				progressDialog.dismiss();
				NewDataToast.makeErrorText(ClassificationActivity.this, "加载失败")
						.show();
			}
		});
	}

}

/*
 * Shows the property-services page. When initData runs, it fetches one list of advertisements for
 * the user's cell; if any arrive, they are shown in a ViewFlow carousel with a circle indicator.
 * Five tiles start other activities. The ads are fetched only in initData, not on each resume.
 */
package com.belvirix.bbk.fragment;

import com.belvirix.bbk.net.service.BLConstant;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.belvirix.bbk.activity.BillActivity;
import com.belvirix.bbk.activity.ComplaintActivity;
import com.belvirix.bbk.activity.FangXingActivity;
import com.belvirix.bbk.activity.InformActivity;
import com.belvirix.bbk.activity.RepairsActivity;
import com.belvirix.bbk.adapter.ActivitiesImgFlowAdapter;
import com.belvirix.bbk.app.AppContext;
import com.belvirix.bbk.bean.Advertisement;
import com.belvirix.jinchang.R;
import com.zthdev.annotation.BindID;
import com.zthdev.custom.view.CircleFlowIndicator;
import com.zthdev.custom.view.ViewFlow;
import com.zthdev.fragment.ZDevFragment;
import com.zthdev.net.util.ResponseListener;
import com.zthdev.net.util.ZHttpGetRequest;
import com.zthdev.net.util.ZRequestCreator;
import com.zthdev.util.ZDevBeanUtils;

import java.util.List;

/**
 * 物业服务
 */
public class PropertyFragment extends ZDevFragment{
	
	@BindID(id=R.id.main_viewflow) private ViewFlow main_viewflow;
	@BindID(id=R.id.main_viewflowindic) private CircleFlowIndicator main_viewflowindic;
	@BindID(id=R.id.fangxing_btn) private LinearLayout fangxing_btn;
	@BindID(id=R.id.baoxiu) private LinearLayout baoxiu;//报修
	@BindID(id=R.id.jiaofei) private LinearLayout jiaofei;//缴费
	@BindID(id=R.id.zixun) private LinearLayout zixun;//咨询
	@BindID(id=R.id.gonggao) private LinearLayout gonggao;//公告
	/**
	 * Rebuilt by doSlide each time a list of ads arrives.
	 */
	private ActivitiesImgFlowAdapter adapter;
	private List<Advertisement.Data>advertisementList;//广告
	@Override
	public int initLayoutView() {
		return R.layout.fragment_property;
	}

	@Override
	public void initData() {
		getData();
	}
	
	/**
	 * 获取广告
	 */
	private void getData(){
		// The cell id comes from AppContext's current house, so the ads requested follow the house
		// stored there.
		AppContext appContext=(AppContext) AppContext.getInstance();
		ZHttpGetRequest request=ZRequestCreator.creatorGet(getActivity(), BLConstant.httpPrefix+"ad/findAdInfoList.htm");
		request.setValue("accessId", "YOUR_ACCESS_ID");
		request.setValue("cellId", appContext.userHouse.cellId);
		request.setValue("typeId", "1141793407977800");
		request.setValue("timeCon", "1");
		request.setSign("YOUR_SIGN_KEY");
		request.doRequest(new ResponseListener() {
			
			@Override
			public void onSuccess(String response) {
				Log.i("TAG", response);
				Advertisement advertisement=ZDevBeanUtils.json2Bean(response, Advertisement.class);
				// Only a parsed response with state "0000" is used. Failures and other states
				// leave the carousel empty.
				if(advertisement!=null && advertisement.header.state.equals("0000")){
					// 离开页面后才返回的结果不再显示
					if(advertisement.data.size() > 0 && getActivity() != null){
						// Stored before doSlide runs, because doSlide reads this field rather than
						// taking a parameter.
						advertisementList=advertisement.data;
						doSlide();
					}
				}
			}
			
			@Override
			public void onFailure() {
			}
		});
	}
	
	/**
	 * Wires the adapter, indicator and timing together. The side buffer and the indicator's circle
	 * count are both set to the number of ads, and the indicator is also given the screen width in
	 * pixels.
	 */
	private void doSlide() {
		adapter = new ActivitiesImgFlowAdapter(getActivity(), advertisementList);
		main_viewflow.setAdapter(adapter);
		main_viewflow.setmSideBuffer(advertisementList.size());
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		main_viewflowindic.setCircleCount(dm.widthPixels, advertisementList.size()); 
		main_viewflow.setFlowIndicator(main_viewflowindic);
		// Slides every 5000 ms, but the timer starts only when there is more than one ad, so a
		// single ad stays still.
		main_viewflow.setTimeSpan(5000);
		main_viewflow.setSelection(0);
		if(advertisementList.size()>1){
			main_viewflow.startAutoFlowTimer();
		}
	}
	
	@Override
	public void initViewListener() {
		fangxing_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(),FangXingActivity.class));
			}
		});
		baoxiu.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(),RepairsActivity.class));
			}
		});
		jiaofei.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(),BillActivity.class));
			}
		});
		zixun.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(),ComplaintActivity.class));
			}
		});
		gonggao.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(getActivity(),InformActivity.class);
				// The notice screen is opened with "0" for isCommittee.
				intent.putExtra("isCommittee", "0");
				startActivity(intent);
			}
		});
	}
}

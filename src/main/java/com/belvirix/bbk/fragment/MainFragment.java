/*
 * Builds the home screen: four image buttons open other screens, a notice row shows the newest
 * notice title, and an advertisement gallery slides across the top. In initData the gallery is
 * first filled from the "main" entry of the "slideCache" cache. On each resume, getData refreshes
 * that entry from the server and rebuilds the gallery through doSlide. getWuyeInform fetches the
 * notice title in a background task and hands its result to the foreground step through the infor
 * field. Both requests use the cell id of the current user's house held by AppContext.
 */
package com.belvirix.bbk.fragment;

import com.belvirix.bbk.net.service.BLConstant;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvirix.bbk.activity.ClassificationActivity;
import com.belvirix.bbk.activity.ConvenienceDetailActivity;
import com.belvirix.bbk.activity.InformActivity;
import com.belvirix.bbk.activity.RealEstateConsultingActivity;
import com.belvirix.bbk.activity.WarmNeighborhoodActivity;
import com.belvirix.bbk.adapter.ActivitiesImgFlowAdapter;
import com.belvirix.bbk.app.AppContext;
import com.belvirix.bbk.bean.Advertisement;
import com.belvirix.bbk.bean.BBKFriends;
import com.belvirix.bbk.bean.BBKInform;
import com.belvirix.bbk.net.service.BBKInformService;
import com.belvirix.jinchang.R;
import com.zthdev.annotation.BindID;
import com.zthdev.app.ZDevAsyncExecutor;
import com.zthdev.app.ZDevCaches;
import com.zthdev.custom.view.CircleFlowIndicator;
import com.zthdev.custom.view.ViewFlow;
import com.zthdev.custom.view.ZDevListView;
import com.zthdev.exception.NetConnectErrorException;
import com.zthdev.fragment.ZDevFragment;
import com.zthdev.net.util.ResponseListener;
import com.zthdev.net.util.ZHttpGetRequest;
import com.zthdev.net.util.ZRequestCreator;
import com.zthdev.util.ZDevBeanUtils;

import java.util.List;

public class MainFragment extends ZDevFragment {
	@BindID(id = R.id.main_viewflow)
	private ViewFlow main_viewflow;// 广告画廊
	/**
	 * Set either from the cache or from the latest server response; doSlide reads it, so it is
	 * assigned before each doSlide call.
	 */
	private List<Advertisement.Data> advertisementList;// 广告数据集合
	@BindID(id = R.id.activity_list)
	private ZDevListView inform_listView;
	private ActivitiesImgFlowAdapter adapter;// 广告画廊适配器
	@BindID(id = R.id.main_viewflowindic)
	private CircleFlowIndicator main_viewflowindic;
	private Advertisement advertisement_data;
	public String isCommittee= "0";

	@BindID(id=R.id.gouwu_linearlayout)
	public ImageButton gouwu_linearlayout;
	@BindID(id=R.id.lili_linearlayout)
	public ImageButton lili_linearlayout;
	@BindID(id=R.id.newhouse_infor)
	private ImageButton newhouse_infor;
	@BindID(id=R.id.secondhand_exchange)
	private ImageButton secondhand_exchange;
	@BindID(id=R.id.inform_linear)
	public LinearLayout inform_linear;
	@BindID(id=R.id.infor_text)
	private TextView infor_text;
	@BindID(id=R.id.content)
	private TextView content;
	@BindID(id=R.id.content_textView)
	private TextView content_textView;
	public List<BBKFriends.ResultsList> listItems;



	@Override
	public int initLayoutView() {//初始化layout
		return R.layout.fragment_main_2;
	}

	@Override
	public void initData() {
		lili_linearlayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),WarmNeighborhoodActivity.class);
				startActivity(intent);
			}
		});

		gouwu_linearlayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), ConvenienceDetailActivity.class);
				// Opens the convenience detail screen for one fixed shop type, passing its id and
				// display name as extras.
				intent.putExtra("shopTypeId","1146172075530800");
				intent.putExtra("shopTypeName", "家政服务");
				startActivity(intent);
			}
		});
		newhouse_infor.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(getActivity(), ClassificationActivity.class);
				startActivity(intent);


			}
		});

		secondhand_exchange.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), RealEstateConsultingActivity.class);
				startActivity(intent);
			}
		});
		// Shows the last cached advertisements at once, so the gallery has content before the
		// network refresh in onResume. A missing entry or an empty list leaves the gallery
		// untouched.
		advertisement_data = (Advertisement) ZDevCaches.get(getActivity(),
				"slideCache").getObject("main");
		if (advertisement_data != null && advertisement_data.data != null
				&& advertisement_data.data.size() > 0) {
			advertisementList = advertisement_data.data;
			doSlide();
		}

	}


	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, not only the first, so the gallery and the notice title are
		// refreshed whenever the user comes back to this screen.
		getData();
		getWuyeInform();


	}
	/**
	 * Written by the background task and read by the foreground step of getWuyeInform. It stays
	 * null until a request succeeds and keeps the last good result when a later request fails.
	 */
	private BBKInform infor;
	AppContext appContext;

	public void getWuyeInform() {
		new ZDevAsyncExecutor() {
			@Override
			public void doForegroundTask(int result) {
				// Needs a non-null result whose header state is "0000". The row becomes clickable
				// and shows the first notice's title only when at least one notice came back;
				// otherwise the earlier text and clickability stay.
				if (infor != null
						&& infor.header.state.equals("0000")) {
					if (infor.data.resultsList.size() > 0) {
						inform_linear.setClickable(true);
						infor_text.setText(infor.data.resultsList.get(0).title);
					}
				}


			}

			@Override
			public int doBackgroundTask() {
				try {
					appContext = (AppContext) AppContext.getInstance();
					BBKInformService informService = new BBKInformService();
					infor = informService.getInformList(1,1,appContext.userHouse.cellId,
							"0","1");
				} catch (NetConnectErrorException e) {
					e.showErrorToast();
				}
				// The code returned here is passed to doForegroundTask, which does not read it.
				return 0;
			}
		}.execute();
	}

	private void getData() {
		AppContext appContext = (AppContext) AppContext.getInstance();
		ZHttpGetRequest request = ZRequestCreator
				.creatorGet(getActivity(),
						BLConstant.httpPrefix+"ad/findAdInfoList.htm");
		request.setValue("accessId", "YOUR_ACCESS_ID");
		request.setValue("cellId", appContext.userHouse.cellId);
		request.setValue("typeId", "1141788149430600");
		request.setValue("timeCon", "1");
		request.setSign("YOUR_SIGN_KEY");
		request.doRequest(new ResponseListener() {
			@Override
			public void onSuccess(String content) {
				Log.i("TAG",content);
				Advertisement advertisement = ZDevBeanUtils.json2Bean(content,
						Advertisement.class);
				// Only a parsed response with header state "0000" replaces the cache and rebuilds
				// the gallery. A failed parse, any other state, or onFailure leaves the earlier
				// slides in place.
				if (advertisement != null
						&& advertisement.header.state
						.equals("0000")) {
					ZDevCaches mCache = ZDevCaches.get(getActivity(),
							"slideCache");
					// The old entry is replaced with this response, so the next initData starts
					// from the newest advertisements.
					mCache.remove("main");
					mCache.put("main", advertisement);
					advertisementList = advertisement.data;
					doSlide();
				}
			}

			@Override
			public void onFailure() {

			}
		});

	}

	@Override
	public void initViewListener() {//初始化界面元素绑定的监听器

		inform_linear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				//表示从主界面中进入
				appContext = (AppContext) AppContext.getInstance();
				Intent intent = new Intent();
				intent.setClass(getActivity(), InformActivity.class);
				// Sends the literal "0", not the isCommittee field of this class.
				intent.putExtra("isCommittee", "0");
				startActivity(intent);
			}
		});
	}

	/**
	 * 主界面图片轮播
	 */


	private void doSlide() {
		adapter = new ActivitiesImgFlowAdapter(getActivity(), advertisementList);
		main_viewflow.setAdapter(adapter);
		main_viewflow.setmSideBuffer(advertisementList.size()); // 实际图片张数
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The indicator gets the screen width in pixels, read from the current display metrics,
		// together with the number of slides.
		main_viewflowindic.setCircleCount(dm.widthPixels, advertisementList.size());
		main_viewflow.setFlowIndicator(main_viewflowindic);
		main_viewflow.setTimeSpan(5000);
		main_viewflow.setSelection(0); // 设置初始位置
		// With one slide or none the timer is never started, so the gallery stays still; three
		// advertisements rotate, a single one does not.
		if (advertisementList.size()>1) {
			main_viewflow.startAutoFlowTimer(); // 启动自动播放
		}
	}
}

/*
 * Shows a neighborhood screen with a rotating advertisement banner and three panels, each opening
 * JournalismTypeActivity with its own extras. initData first builds the banner from the "infor"
 * entry of the "slideCache" cache, so something shows at once. It then calls LoadAdvertisement,
 * which fetches fresh data for the user's cell and, on state "0000" with at least one item,
 * rewrites the cache and rebuilds the banner. advertisement_data is shared by the cached read, the
 * fetch and the foreground callback, and advertisementList must be set before doSlide runs.
 */
package com.belvirix.bbk.activity;

import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvirix.bbk.adapter.ActivitiesImgFlowAdapter;
import com.belvirix.bbk.app.AppContext;
import com.belvirix.bbk.bean.Advertisement;
import com.belvirix.bbk.net.service.BBKPropertyService;
import com.belvirix.jinchang.R;
import com.zthdev.activity.ZDevActivity;
import com.zthdev.annotation.BindID;
import com.zthdev.app.ZDevAsyncExecutor;
import com.zthdev.app.ZDevCaches;
import com.zthdev.custom.view.CircleFlowIndicator;
import com.zthdev.custom.view.ViewFlow;
import com.zthdev.exception.NetConnectErrorException;

import java.util.ArrayList;

/**
 * 说明:温馨邻里
 */
public class WarmNeighborhoodActivity extends ZDevActivity{
	@BindID(id = R.id.head_title)
	private TextView head_title; //标题
	
	@BindID(id = R.id.head_return)
	private Button head_retrun; //返回
	
	@BindID(id = R.id.neighbood_tongzhi)
	private LinearLayout neighbood_tongzhi; //通知
	
	@BindID(id = R.id.neighbood_bobao)
	private LinearLayout neighbood_bobao; //播报
	
	@BindID(id = R.id.neighbood_fenxiang)
	private LinearLayout neighbood_fenxiang; //分享
	
	// 广告滑动
	@BindID(id = R.id.main_viewflow)
	private ViewFlow main_viewflow;
	@BindID(id = R.id.main_viewflowindic)
	private CircleFlowIndicator main_viewflowindic; // 小点
	/**
	 * Set from advertisement_data.data just before each doSlide call; doSlide takes its size for
	 * the buffer, the indicator dots and the timer check.
	 */
	private ArrayList<Advertisement.Data> advertisementList; // 广告列表数据
	private ActivitiesImgFlowAdapter adapters = null; // 活动图片滚动列表
	
	/**
	 * Sent as the second argument of getAdvertisementList, next to the user's cellId.
	 */
	private String mianAdvertisement = "1145023201757600"; // 广告位标识
	/**
	 * Holds the cached copy first, then the fetch result; if the fetch throws
	 * NetConnectErrorException the earlier value stays and the foreground step works on that.
	 */
	private Advertisement advertisement_data; // 广告数据
	
	@Override
	public int initLayoutView() {
		return R.layout.activity_warmneighborhood;
	}

	@Override
	public void initData() {//初始化事件
		head_title.setText("\u6e29\u99a8\u90bb\u91cc");
		
		// A null result means nothing was cached yet; an empty data list also leaves the banner
		// unbuilt.
		advertisement_data = (Advertisement) ZDevCaches.get(this, "slideCache").getObject("infor");
		if (null != advertisement_data) {// 判断网络图片缓存数据是否为null
			if (advertisement_data.data.size() > 0) {
				this.advertisementList = advertisement_data.data;
				doSlide();
			}
		}
		
		// Runs even when the cache already built the banner; a successful refresh calls doSlide
		// again, replacing the adapter.
		LoadAdvertisement();
	}
	
	/**
	 * 广告数据
	 */
	private void LoadAdvertisement() {
		new ZDevAsyncExecutor() {
			@Override
			public void doForegroundTask(int ret) {
				if (advertisement_data != null) {
					// Any header state other than "0000" leaves both the cache and the banner
					// unchanged.
					if (advertisement_data.header.state.equals("0000")) {
						if (advertisement_data.data.size() > 0) {
							ZDevCaches cache = ZDevCaches.get(
									WarmNeighborhoodActivity.this, "slideCache");
							// The old entry is removed before the new one is stored under the same
							// key, then the cache handle is closed.
							cache.remove("infor");
							cache.put("infor", advertisement_data);
							cache.close();
							WarmNeighborhoodActivity.this.advertisementList = advertisement_data.data;
							doSlide();
						} 
					}
				}
			}

			@Override
			public int doBackgroundTask() {
				try {
					AppContext appContext = (AppContext) AppContext.getInstance();
					BBKPropertyService bBKPropertyService = new BBKPropertyService();
					advertisement_data = bBKPropertyService.getAdvertisementList(appContext.userHouse.cellId, mianAdvertisement);
				} catch (NetConnectErrorException e) {
					e.showErrorToast();
				}
				// The return code is not read by doForegroundTask, which decides only from
				// advertisement_data.
				return 0;
			}

		}.execute();
	}
	
	// 进入滚动视图
	private void doSlide() {
		adapters = new ActivitiesImgFlowAdapter(this, advertisementList);
		main_viewflow.setAdapter(adapters);
		// The side buffer equals the real image count, e.g. three ads give a buffer of 3.
		main_viewflow.setmSideBuffer(advertisementList.size()); // 实际的图片张数
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The indicator gets the screen width in pixels and one dot per advertisement.
		main_viewflowindic.setCircleCount(dm.widthPixels,
				advertisementList.size());
		// 滑动视图翻转
		main_viewflow.setFlowIndicator(main_viewflowindic);
		// 5000 ms between automatic page turns.
		main_viewflow.setTimeSpan(5000L); // 滑动视图
		main_viewflow.setSelection(0);
		// With only one advertisement the timer is not started, so the banner stays still.
		if (advertisementList.size() > 1) // 判断图片的数量的大小
			main_viewflow.startAutoFlowTimer();
	}
	

	@Override
	public void initViewListener() {
		head_retrun.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				WarmNeighborhoodActivity.this.finish();
				
			}
		});
		
		neighbood_tongzhi.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// All three panels open JournalismTypeActivity; only the "name" text and the
				// "typeId" extra ("11", "12" or "13") differ.
				Intent intent = new Intent(WarmNeighborhoodActivity.this,JournalismTypeActivity.class);
				intent.putExtra("name", "\u6d3b\u52a8\u901a\u77e5");
				intent.putExtra("typeId","11");
				startActivity(intent);
				
			}
		});
		
		neighbood_bobao.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(WarmNeighborhoodActivity.this,JournalismTypeActivity.class);
				intent.putExtra("name", "\u5b9e\u65f6\u64ad\u62a5");
				intent.putExtra("typeId","12");
				startActivity(intent);
				
			}
		});
		
		neighbood_fenxiang.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(WarmNeighborhoodActivity.this,JournalismTypeActivity.class);
				intent.putExtra("name", "\u90bb\u91cc\u5206\u4eab");
				intent.putExtra("typeId","13");
				startActivity(intent);
				
			}
		});
	}

}

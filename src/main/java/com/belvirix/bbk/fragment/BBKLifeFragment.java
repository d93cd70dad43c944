/*
 * Builds the life tab: a list of the latest friends-circle posts topped by a header that holds an
 * ad slideshow and six shortcut buttons. initData inflates the header, wires the buttons, and at
 * once shows any ads cached under "life". It then starts two background loads, one for fresh ads
 * and one for posts. Each load stores its result in a field (advertisement_data, friendsData) from
 * doBackgroundTask and reads that field in doForegroundTask to update the views. Pull-to-refresh
 * repeats the post load and shares the same adapter field, so the first successful load creates
 * the adapter and later loads only swap its items.
 */
package com.belvirix.bbk.fragment;

import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.LinearLayout;

import com.belvirix.bbk.activity.AllianceBusinessActivity;
import com.belvirix.bbk.activity.CircleOfFriendsActivity;
import com.belvirix.bbk.activity.CommActiveFlowActivity;
import com.belvirix.bbk.activity.LifeQueryActivity;
import com.belvirix.bbk.activity.OrderServiceActivity;
import com.belvirix.bbk.activity.SelectCateActivity;
import com.belvirix.bbk.adapter.ActivitiesImgFlowAdapter;
import com.belvirix.bbk.adapter.NewFriendListViewAdapter;
import com.belvirix.bbk.app.AppContext;
import com.belvirix.bbk.bean.Advertisement;
import com.belvirix.bbk.bean.BBKFriends;
import com.belvirix.bbk.net.service.BBKFriendsService;
import com.belvirix.bbk.net.service.BBKPropertyService;
import com.belvirix.jinchang.R;
import com.zthdev.annotation.BindID;
import com.zthdev.app.ZDevAsyncExecutor;
import com.zthdev.app.ZDevCaches;
import com.zthdev.custom.view.CircleFlowIndicator;
import com.zthdev.custom.view.NewDataToast;
import com.zthdev.custom.view.PullRefreshView;
import com.zthdev.custom.view.PullRefreshView.OnPullRefreshListener;
import com.zthdev.custom.view.ViewFlow;
import com.zthdev.custom.view.ZDevListView;
import com.zthdev.exception.NetConnectErrorException;
import com.zthdev.fragment.ZDevFragment;

import java.util.ArrayList;

public class BBKLifeFragment extends ZDevFragment {
		@BindID(id=R.id.new_listView)
		private ZDevListView new_listView;
		@BindID(id=R.id.pullRefreshView)
		private PullRefreshView pullRefreshView;
		
		private Button life_query_btn;
		private Button friend_btn;
		private Button wuye_inform;
		private ViewFlow main_viewflow;
		private CircleFlowIndicator main_viewflowindic;
		private Button convenience_btn;
		private Button businesses_btn;
		private Button comm_active_btn;
		/**
		 * Last reply from the friends service, written by the background step of both getData and
		 * the refresh. A call that throws leaves it unchanged, so a failed reload redraws the
		 * earlier result, or nothing if no call has succeeded yet.
		 */
		private BBKFriends friendsData = null;
		/**
		 * Created on the first non-empty reply and then kept. Later replies replace its listItems
		 * instead of building a new adapter, so the list keeps a single adapter.
		 */
		private NewFriendListViewAdapter adapter = null;
		private LinearLayout contentView;
		
		// 广告数据
	    private ArrayList<Advertisement.Data> advertisementList;
	    private Advertisement advertisement_data;
	    /**
	     * Passed with the user's cellId to getAdvertisementList to pick the slide set this tab
	     * shows; the main tab passes a different value.
	     */
	    private String mianAdvertisement = "1141793407977800";
	    private ActivitiesImgFlowAdapter adapters = null;
		
		@Override
		public int initLayoutView() {
			return R.layout.fragment_life;
		}
		@Override
		public void initData() {
			
			LayoutInflater mInflater= (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflated without a parent, so the root's layout params from the XML are not applied
			// until the list adds the view as its header.
			contentView = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.life_head, null);
			
			life_query_btn = (Button) contentView.findViewById(R.id.life_query_btn);
			friend_btn = (Button) contentView.findViewById(R.id.friend_btn);
			main_viewflow = (ViewFlow) contentView.findViewById(R.id.main_viewflow);
	        main_viewflowindic = (CircleFlowIndicator) contentView.findViewById(R.id.main_viewflowindic);
			convenience_btn = (Button) contentView.findViewById(R.id.convenience_btn);	
			businesses_btn = (Button) contentView.findViewById(R.id.businesses_btn);
			comm_active_btn = (Button) contentView.findViewById(R.id.comm_active_btn);
			wuye_inform = (Button) contentView.findViewById(R.id.wuye_inform);
			
			// Added before getData starts, so the header is already in place when the first
			// adapter is set on the list.
			new_listView.addHeaderView(contentView);
			
			life_query_btn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent(getActivity(), LifeQueryActivity.class));
				}
			});
			
			friend_btn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent(getActivity(), CircleOfFriendsActivity.class));
				}
			});
			
			convenience_btn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(), SelectCateActivity.class);
					intent.putExtra("cate", "1");
					startActivity(intent);
				}
			});
			
			businesses_btn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(), AllianceBusinessActivity.class);
					startActivity(intent);
					
				}
			});
			
			comm_active_btn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent(getActivity(), CommActiveFlowActivity.class));
							
				}
			});
			
			wuye_inform.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent(getActivity(), OrderServiceActivity.class));
				}
			});
			
			
			new_listView.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Every row opens the same friends-circle screen. Position and id are not
					// read, so no per-post data goes with the intent.
					startActivity(new Intent(getActivity(), CircleOfFriendsActivity.class));
					
				}
			});
			 // 设置轮播广告
	        advertisement_data = (Advertisement) ZDevCaches.get(getActivity(), "slideCache").getObject("life");
	        if (advertisement_data != null && advertisement_data.data != null && advertisement_data.data.size() > 0) {
	            advertisementList = advertisement_data.data;
	            doSlide();
	        }
	        // Both loads start here without waiting for each other. Each writes only its own field
	        // and views, so the order in which they finish does not matter.
	        LoadAdvertisement();
			getData();
		}
		private void getData() {
			new ZDevAsyncExecutor(){

				@Override
				public void doForegroundTask(int taskId) {
					// Only a reply whose header state is "0000" and which holds at least one item
					// changes the list. A null reply (no call has succeeded yet) or an empty
					// result list leaves the list as it was.
					if(friendsData!=null&&friendsData.header.state.equals("0000")){
		            	if(friendsData.data.resultsList.size() > 0){
		            		// The first fill sets the adapter and makes the list visible; every
		            		// later fill reuses that adapter and only notifies it of the new
		            		// items.
		            		if(adapter == null){ //第一次加载
		            			adapter = new NewFriendListViewAdapter(getActivity(), friendsData.data.resultsList);
		            			new_listView.setAdapter(adapter);
		            			new_listView.setVisibility(View.VISIBLE);
		            		}else{
		            			adapter.listItems = friendsData.data.resultsList;
		            			adapter.notifyDataSetChanged();
		            		}
		            		// Reached only when items arrived; an empty or failed reply skips
		            		// finishedLoad.
		            		new_listView.finishedLoad("2条最新记录");
		                }
		            }
				}

				@Override
				public int doBackgroundTask() {
					try {
		                AppContext appContext = (AppContext) AppContext.getInstance();
		                BBKFriendsService friendsService = new BBKFriendsService();
		                // Only NetConnectErrorException is caught. It shows a toast and leaves
		                // friendsData as it was, so the foreground step then works on the previous
		                // value.
		                friendsData = friendsService.getFriendsInfo(2, 1, appContext.userHouse.cellId);
		            } catch (NetConnectErrorException e1) {
		                e1.showErrorToast();
		            }
					return 0;
				}
				
			}.execute();
			
		}
		   /**
		     * 获取轮播广告信息
		     */
		    private void LoadAdvertisement() {
		        new ZDevAsyncExecutor(){
		            @Override
		            public void doForegroundTask(int taskId) {
		                if(advertisement_data != null && advertisement_data.header.state.equals("0000") && advertisement_data.data.size() > 0){
		                    ZDevCaches caches = ZDevCaches.get(getActivity(), "slideCache");
		                    caches.remove("life");
		                    caches.put("life", advertisement_data);
		                    // Fresh ads replace the cached copy under "life" so the next start
		                    // shows them first, and then the slideshow is rebuilt. Because doSlide
		                    // makes a new adapter each time, cached and fresh slides are never
		                    // mixed.
		                    advertisementList = advertisement_data.data;
		                    doSlide();
		                }
		            }
		            @Override
		            public int doBackgroundTask() {
		                try {
		                    AppContext appContext = (AppContext) AppContext.getInstance();
		                    BBKPropertyService propertyService = new BBKPropertyService();
		                    advertisement_data = propertyService.getAdvertisementList(appContext.userHouse.cellId, mianAdvertisement);
		                } catch (NetConnectErrorException e1) {
		                    e1.showErrorToast();
		                }
		                return 0;
		            }
		        }.execute();
		    }
		   @Override
			public void initViewListener() {
		    
		    	// Refresh reloads only the posts, not the ads. It repeats getData's request but
		    	// ends with a success toast and finishRefresh instead of finishedLoad.
		    	pullRefreshView.setOnPullRefreshListener(new OnPullRefreshListener() {
					@Override
					public void onRefresh() {
						new ZDevAsyncExecutor(){

							@Override
							public void doForegroundTask(int taskId) {
								if(friendsData!=null&&friendsData.header.state.equals("0000")){
					            	if(friendsData.data.resultsList.size() > 0){
					            		if(adapter == null){ //第一次加载
					            			adapter = new NewFriendListViewAdapter(getActivity(), friendsData.data.resultsList);
					            			new_listView.setAdapter(adapter);
					            			new_listView.setVisibility(View.VISIBLE);
					            		}else{
					            			adapter.listItems = friendsData.data.resultsList;
					            			adapter.notifyDataSetChanged();
					            		}
					            		NewDataToast.makeSuccessText(getActivity(), "刷新成功").show();
					                }
					            }
								// Called whatever the reply, so the pull indicator is released
								// even after a failed or empty load.
								pullRefreshView.finishRefresh();
							}

							@Override
							public int doBackgroundTask() {
								try {
					                AppContext appContext = (AppContext) AppContext.getInstance();
					                BBKFriendsService friendsService = new BBKFriendsService();
					                friendsData = friendsService.getFriendsInfo(2, 1, appContext.userHouse.cellId);
					            } catch (NetConnectErrorException e1) {
					                e1.showErrorToast();
					            }
								return 0;
							}
							
						}.execute();
						
					}
				});
		    }
		    /**
			 * 加载幻灯片
			 */
			private void doSlide() {
				
				// Builds a new adapter from advertisementList, which must be set before this runs;
				// both callers set it from a list they have checked to be non-empty.
				adapters = new ActivitiesImgFlowAdapter(getActivity(), advertisementList);
			    main_viewflow.setAdapter(adapters);
			    main_viewflow.setmSideBuffer(advertisementList.size());
			    DisplayMetrics dm = new DisplayMetrics();
			    getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
			    // The indicator gets the screen width in pixels and one circle per ad. For
			    // example, with 3 ads both the side buffer and the circle count are 3.
			    main_viewflowindic.setCircleCount(dm.widthPixels, advertisementList.size());
			    main_viewflow.setFlowIndicator(main_viewflowindic);
		        main_viewflow.setTimeSpan(5000);
		        main_viewflow.setSelection(0);
		        // 自动轮播
		        if (advertisementList.size() > 1) {
		                // With one ad there is nothing to rotate to, so the timer starts only for
		                // two or more; the time span of 5000 is set either way.
		                main_viewflow.startAutoFlowTimer();
		        }
			}
	
}

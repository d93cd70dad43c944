/*
 * Shows a paged list of news items for one category, with a rotating advertisement banner placed
 * as the list's header. initData reads the category from the Intent extra "typeId", sets the
 * title, adds the banner header, shows the progress dialog, then starts the banner load and the
 * first page request. The load-more listener set in initViewListener fetches later pages into the
 * same list. The fields pageNumbers, newList and adapter are shared by the first-page callback,
 * the load-more callback and the item click handler. The click handler indexes newList directly,
 * so newList must hold every row the adapter shows.
 */
package com.belvirix.bbk.activity;

import com.belvirix.bbk.net.service.BLConstant;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvirix.bbk.adapter.ActivitiesImgFlowAdapter;
import com.belvirix.bbk.adapter.NewListViewAdapter;
import com.belvirix.bbk.app.AppContext;
import com.belvirix.bbk.bean.Advertisement;
import com.belvirix.bbk.bean.New;
import com.belvirix.bbk.net.service.BBKPropertyService;
import com.belvirix.jinchang.R;
import com.zthdev.activity.ZDevActivity;
import com.zthdev.annotation.BindID;
import com.zthdev.app.ZDevAsyncExecutor;
import com.zthdev.app.ZDevCaches;
import com.zthdev.custom.view.CircleFlowIndicator;
import com.zthdev.custom.view.NewDataToast;
import com.zthdev.custom.view.ViewFlow;
import com.zthdev.custom.view.ZDevListView;
import com.zthdev.exception.NetConnectErrorException;
import com.zthdev.net.util.ResponseListener;
import com.zthdev.net.util.ZHttpGetRequest;
import com.zthdev.net.util.ZRequestCreator;
import com.zthdev.util.DialogBuildUtils;
import com.zthdev.util.ZDevBeanUtils;

import java.util.ArrayList;

/**
 * 物业资讯
 * 
 *
 */
public class PropertyInformationActivity extends ZDevActivity {
	@BindID(id=R.id.head_return)private Button head_retrun;
	@BindID(id=R.id.head_title)private TextView head_title;
	private Dialog progressDialog;
	@BindID(id=R.id.activity_list)private ZDevListView inform_listView;
	
	/**
	 * Sent with the user's cell id as the second argument of getAdvertisementList to choose which
	 * banner set is fetched.
	 */
	private String mianAdvertisement="1141856653531200";
	
	//获取广告图
	private Advertisement advertisement_data;
	/**
	 * Taken from advertisement_data.data on a successful fetch; its size drives the side buffer,
	 * the indicator count and whether the banner auto-rotates.
	 */
	private ArrayList<Advertisement.Data> advertisementList;
	/**
	 * Kept as a field so the item click handler can recognise taps on the banner header and ignore
	 * them.
	 */
	private LinearLayout contentView;
	private ViewFlow main_viewflow;
	private CircleFlowIndicator main_viewflowindic;
	private ActivitiesImgFlowAdapter adapters=null;//图片轮转适配器
	
	private NewListViewAdapter adapter = null;
	/**
	 * Holds the parsed response whose resultsList the adapter shows; load-more appends each new
	 * page to this same list.
	 */
	private New newList;
	//页号
	private int pageNumbers = 1;
	//资讯类目
	private String typeId;
	@Override
	public int initLayoutView() {
		return R.layout.activity_propetyinfo;
		
	}

	@Override
	public void initData() {
		typeId=getIntent().getStringExtra("typeId");
		// typeId must be a numeric string; 0 to 3 pick a title, and any other number leaves the
		// title from the layout unchanged.
		switch(Integer.parseInt(typeId)) { 
		case 0: 
			head_title.setText("行业动态");
			break; 
		case 1: 
			head_title.setText("政策法规");
			break; 
		case 2: 
			head_title.setText("招标信息");
			break; 
		case 3: 
			head_title.setText("通知公告");
			break; 
		default: 
		 	break; 
		} 
		// The dialog cannot be closed by touching outside it; getData's success or failure
		// callback dismisses it.
		progressDialog = new DialogBuildUtils(this,DialogBuildUtils.DialogStyle.ProgressDialog)
				.setMessage("正在加载").create();
		progressDialog.setCanceledOnTouchOutside(false);
		
		//加入广告视图头部
		LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = (LinearLayout) inflater.inflate(R.layout.advertisement, null);
		main_viewflow = (ViewFlow)contentView.findViewById(R.id.main_viewflow);
		main_viewflowindic = (CircleFlowIndicator)contentView.findViewById(R.id.main_viewflowindic);		
		// The header takes position 0 in the list, which shifts every news row down by one
		// position.
		inform_listView.addHeaderView(contentView);
		
		
		progressDialog.show();
		
		// The banner load and the first page request run independently, and neither waits for the
		// other.
		LoadAdvertisement();
		getData();
		
	}
	
	/**
	 * Requests page pageNumbers at 20 rows per page. The first success creates and attaches the
	 * adapter; a later success swaps in the new list and refreshes it.
	 */
	private void getData() {
		ZHttpGetRequest getRequest = ZRequestCreator.creatorGet(this,BLConstant.httpPrefix+"news/findNewsInfoByPage.htm");
	    getRequest.setValue("accessId", "YOUR_ACCESS_ID");
	    getRequest.setValue("countPerPages", "20");
		getRequest.setValue("pageNumbers", pageNumbers+"");
		getRequest.setValue("typeId", typeId);
		getRequest.setSign("YOUR_SIGN_KEY");
		getRequest.doRequest(new ResponseListener() {
			@Override
			public void onSuccess(String response) {
				progressDialog.dismiss();
				newList = ZDevBeanUtils.json2Bean(response, New.class);
				// A null parse result, or any header state other than "0000", goes to onFailure,
				// which closes the dialog and shows a toast.
				if (newList == null || !"0000".equals(newList.header.state)) {
					onFailure();
					return;
				}
				if (adapter == null) {
                    adapter = new NewListViewAdapter(PropertyInformationActivity.this, newList.data.resultsList);
                    inform_listView.setAdapter(adapter);
                } else {
                    adapter.resultsList = newList.data.resultsList;
                    adapter.notifyDataSetChanged();
                }

                // Example: 0 rows shows "暂无数据", 7 rows shows "已显示全部", and exactly 20 rows shows
                // neither, so load-more stays available.
                if (newList.data.resultsList.size() == 0) {
                	inform_listView.finishedLoad("暂无数据");
                }
                if (newList.data.resultsList.size() < 20 && newList.data.resultsList.size()>0) {//判断是否全部加载完毕
                	inform_listView.finishedLoad("已显示全部");
                }
			}
			@Override
			public void onFailure() {
				 progressDialog.dismiss();
				 NewDataToast.makeText(PropertyInformationActivity.this, "网络连接失败，请检查网络状况...").show();
			}
		});
	}

	@Override
	public void initViewListener() {
		head_retrun.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		
		inform_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		    @Override
		    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		        // Taps on the footer or on the banner header open nothing.
		        if (view == inform_listView.footerView || view == contentView) {
		        } else {
		            Intent intent=new Intent(PropertyInformationActivity.this,OnlineBuyActivity.class);
		            intent.putExtra("head_name", "详情");
		            // position counts the header row, so the first news row at position 1 maps to
		            // resultsList index 0.
		            intent.putExtra("url",BLConstant.httpPrefix+"app/newsDetail.htm?newsId="+newList.data.resultsList.get(position-1).newsId);
		 	        startActivity(intent);
		        }
		    }
		});
		
		inform_listView.setOnLoadMoreListener(new ZDevListView.onLoadMoreListener() {
		    @Override
		    public void doLoadMoreData(ZDevListView listView) {
		        // Incremented before the request so the request asks for the next page; onFailure
		        // takes it back.
		        pageNumbers++;
		        ZHttpGetRequest getRequest = ZRequestCreator.creatorGet(PropertyInformationActivity.this,BLConstant.httpPrefix+"news/findNewsInfoByPage.htm");
		        getRequest.setValue("accessId", "YOUR_ACCESS_ID");
			    getRequest.setValue("countPerPages", "20");
				getRequest.setValue("pageNumbers", pageNumbers+"");
				getRequest.setValue("typeId", typeId);
				getRequest.setSign("YOUR_SIGN_KEY");
				getRequest.doRequest(new ResponseListener() {
					
					private New loadnewList;

					@Override
					public void onSuccess(String response) {
						loadnewList = ZDevBeanUtils.json2Bean(response,New.class);
						if (loadnewList == null || !"0000".equals(loadnewList.header.state)) {
							onFailure();
							return;
						}
						newList.data.resultsList.addAll(loadnewList.data.resultsList);
						
						// The adapter shows newList's own list, so the page is added only once.
						adapter.resultsList = newList.data.resultsList;
						
						adapter.notifyDataSetChanged();
						
						// A short page, for example 12 rows, ends loading; a full page of 20 keeps
						// load-more open.
						if (loadnewList.data.resultsList.size() <20) {//判断是否全部加载完毕
			                	inform_listView.finishedLoad("已显示全部");
			            }				
					}
					
					@Override
					public void onFailure() {
						// The failed page is asked for again on the next load-more.
						pageNumbers--;
						inform_listView.continueListener();
						progressDialog.dismiss();
						NewDataToast.makeText(PropertyInformationActivity.this, "网络连接失败，请检查网络状况...").show();
					}
				});
		        
		    }
		});

	}
	
	
	/*
     * 获取滚动图片
     */
    private void LoadAdvertisement() {
        // doBackgroundTask fills advertisement_data, and doForegroundTask reads it, so the
        // foreground step relies on running after the background one.
        ZDevAsyncExecutor asyncExecutor = new ZDevAsyncExecutor() {
            @Override
            public void doForegroundTask(int taskID) {
                // Skips caching and the banner when the fetch failed, the state is not "0000" or
                // the list is empty.
                if(advertisement_data != null&&advertisement_data.header.state.equals("0000")&&advertisement_data.data.size()>0) {
                	//存储广告
                	ZDevCaches cache = ZDevCaches.get(PropertyInformationActivity.this,"slideCache");
                	// The entry under "infor" is replaced, and the cache is closed after the
                	// write; RealEstateConsultingActivity reads this same key when it starts.
                	cache.remove("infor");//先移除物业服务数据数据
                	cache.put("infor", advertisement_data);
                	cache.close();
                	advertisementList = advertisement_data.data;
                	doSlide();
                }
            }
            @Override
            public int doBackgroundTask() {
                try {
                	AppContext appContext=(AppContext) AppContext.getInstance();
                	BBKPropertyService propertyService=new BBKPropertyService();
                	advertisement_data = propertyService.getAdvertisementList(appContext.userHouse.cellId, mianAdvertisement);
                } catch (NetConnectErrorException e) {
                    // On a network error the exception shows its own toast, and advertisement_data
                    // keeps its previous value.
                    e.showErrorToast();
                }
                return 0;
            }
        };
        asyncExecutor.execute();
    }
    
    /*
     * 轮播图片
     */
    private void doSlide(){
    	adapters = new ActivitiesImgFlowAdapter(this,advertisementList);
		main_viewflow.setAdapter(adapters);
		// The side buffer is set to the number of banner items.
		main_viewflow.setmSideBuffer(advertisementList.size());			
		
		DisplayMetrics dm = new DisplayMetrics();        		
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The indicator gets the screen width in pixels and the item count.
        main_viewflowindic.setCircleCount(dm.widthPixels, advertisementList.size());
        
		main_viewflow.setFlowIndicator(main_viewflowindic);
		// 5000 ms between automatic slides.
		main_viewflow.setTimeSpan(5000);
		main_viewflow.setSelection(0);
		// With one image the banner stays still; rotation starts only when there are at least two.
		if(advertisementList.size()>1){
			main_viewflow.startAutoFlowTimer();   // 启动自动播放	
		}
    }

}

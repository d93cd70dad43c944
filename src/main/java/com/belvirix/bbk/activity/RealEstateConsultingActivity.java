/*
 * Shows a real estate news menu under an advertisement banner, where three entries open
 * JournalismTypeActivity with a display name and a typeId of 14, 15 or 16. initData first shows
 * any banner list cached under "infor" in "slideCache", then fetches a fresh list in the
 * background. When the fetch succeeds, the new list replaces the cache entry and doSlide rebuilds
 * the banner, so doSlide can run twice. PropertyInformationActivity writes the same cache key, so
 * either screen may start with the other's last banner set.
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
 * 地产资讯
 * 
 *
 */
public class RealEstateConsultingActivity extends ZDevActivity {
	@BindID(id=R.id.head_return)private Button head_retrun;
	@BindID(id=R.id.head_title)private TextView head_title;
	@BindID(id=R.id.realestateconsulting_tuijian)private LinearLayout realestateconsulting_tuijian;
	@BindID(id=R.id.realestateconsulting_dongtai)private LinearLayout realestateconsulting_dongtai;
	@BindID(id=R.id.realestateconsulting_zixun)private LinearLayout realestateconsulting_zixun;
	
	@BindID(id=R.id.main_viewflow) private ViewFlow main_viewflow;
	@BindID(id=R.id.main_viewflowindic) private CircleFlowIndicator main_viewflowindic;
	
	/**
	 * Sent with the user's cell id to getAdvertisementList to choose this screen's banner set.
	 */
	private String mianAdvertisement="1146734257091100";
	//获取广告图
	private Advertisement advertisement_data;
	private ArrayList<Advertisement.Data> advertisementList;
	
	private ActivitiesImgFlowAdapter adapters=null;//图片轮转适配器
	
	@Override
	public int initLayoutView() {
		return R.layout.activity_realestateconsulting;
	}

	@Override
	public void initData() {
		head_title.setText("房产资讯");
		//读取本地缓存
		ZDevCaches cache = ZDevCaches.get(this, "slideCache");
		// Read at start so a banner appears before the network fetch finishes.
		advertisement_data = (Advertisement)cache.getObject("infor");
		// Both writers check for state "0000" before storing, so only null and an empty list are
		// checked here.
		if(advertisement_data != null&&advertisement_data.data.size()>0) {
			advertisementList = advertisement_data.data;
			doSlide();
		}
		// Always runs, even when the cached banner is already shown, so the cache is refreshed.
		LoadAdvertisement();
	}

	@Override
	public void initViewListener() {
		head_retrun.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		realestateconsulting_tuijian.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// typeId is passed as a string; 15 and 16 are sent the same way by the other two
				// entries.
				Intent intent=new Intent(RealEstateConsultingActivity.this,JournalismTypeActivity.class);
 	            intent.putExtra("name", "新盘推荐");
 	            intent.putExtra("typeId", "14");
 	            startActivity(intent);
			}
		});
		realestateconsulting_dongtai.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(RealEstateConsultingActivity.this,JournalismTypeActivity.class);
 	            intent.putExtra("name", "新盘动态");
 	            intent.putExtra("typeId", "15");
 	            startActivity(intent);
			}
		});
		realestateconsulting_zixun.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(RealEstateConsultingActivity.this,JournalismTypeActivity.class);
 	            intent.putExtra("name", "项目咨询");
 	            intent.putExtra("typeId", "16");
 	            startActivity(intent);
			}
		});

	}
	/*
     * 获取滚动图片
     */
    private void LoadAdvertisement() {
        ZDevAsyncExecutor asyncExecutor = new ZDevAsyncExecutor() {
            @Override
            public void doForegroundTask(int taskID) {
                // Nothing is cached or redrawn if the fetch failed, the state is not "0000" or the
                // list is empty, so the cached banner stays on screen.
                if(advertisement_data != null&&advertisement_data.header.state.equals("0000")&&advertisement_data.data.size()>0) {
                	//存储广告
                	ZDevCaches cache = ZDevCaches.get(RealEstateConsultingActivity.this,"slideCache");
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
                	// The cell id comes from the current user's house held by the application
                	// context.
                	advertisement_data = propertyService.getAdvertisementList(appContext.userHouse.cellId, mianAdvertisement);
                } catch (NetConnectErrorException e) {
                    // The exception shows its own toast, and advertisement_data keeps whatever was
                    // read from the cache.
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
    	// A new adapter is built on each call, which replaces the banner shown from the cache.
    	adapters = new ActivitiesImgFlowAdapter(this,advertisementList);
		main_viewflow.setAdapter(adapters);
		main_viewflow.setmSideBuffer(advertisementList.size());			
		
		DisplayMetrics dm = new DisplayMetrics();        		
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The indicator gets the screen width in pixels and the item count.
        main_viewflowindic.setCircleCount(dm.widthPixels, advertisementList.size());
        
		main_viewflow.setFlowIndicator(main_viewflowindic);
		main_viewflow.setTimeSpan(5000);
		main_viewflow.setSelection(0);
		// A single image is shown without rotation; two or more start the 5000 ms timer.
		if(advertisementList.size()>1){
			main_viewflow.startAutoFlowTimer();   // 启动自动播放	
		}
    }

}

/*
 * Drives the main tab, a pull-to-refresh scroll page with an ad slideshow, a property notice
 * banner, and shortcut buttons that each open one activity. initData first shows ads cached under
 * "main" and then starts a background ad load and a notice load. Each load writes its field
 * (advertisement_data, infor) in doBackgroundTask and updates the views from it in
 * doForegroundTask. The banner shows the first notice's title and, when tapped, opens
 * OnlineBuyActivity with a URL built from that notice's pushId. Pull-to-refresh reloads only the
 * notice.
 */
package com.belvirix.bbk.fragment;

import com.belvirix.bbk.net.service.BLConstant;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.belvirix.bbk.activity.BillActivity;
import com.belvirix.bbk.activity.BorrowGoodsActivity;
import com.belvirix.bbk.activity.ComplaintActivity;
import com.belvirix.bbk.activity.DepartmentActivity;
import com.belvirix.bbk.activity.EMSActivity;
import com.belvirix.bbk.activity.HousingTransactionsActivity;
import com.belvirix.bbk.activity.InformActivity;
import com.belvirix.bbk.activity.OnlineBuyActivity;
import com.belvirix.bbk.activity.FangXingActivity;
import com.belvirix.bbk.activity.RepairsActivity;
import com.belvirix.bbk.adapter.ActivitiesImgFlowAdapter;
import com.belvirix.bbk.app.AppContext;
import com.belvirix.bbk.bean.Advertisement;
import com.belvirix.bbk.bean.BBKInform;
import com.belvirix.bbk.net.service.BBKInformService;
import com.belvirix.bbk.net.service.BBKPropertyService;
import com.belvirix.jinchang.R;
import com.zthdev.annotation.BindID;
import com.zthdev.app.ZDevAsyncExecutor;
import com.zthdev.app.ZDevCaches;
import com.zthdev.custom.view.CircleFlowIndicator;
import com.zthdev.custom.view.NewDataToast;
import com.zthdev.custom.view.PullRefreshScrollView;
import com.zthdev.custom.view.ViewFlow;
import com.zthdev.exception.NetConnectErrorException;
import com.zthdev.fragment.ZDevFragment;

import java.util.ArrayList;

/**
 * 主界面
 */
public class BBKMainFragment extends ZDevFragment {
    // 视图注解
    @BindID(id=R.id.pass_btn)
    private Button pass_btn;
    @BindID(id=R.id.hous_btn)
    private Button hous_btn;
    @BindID(id=R.id.bill_btn)
    private Button bill_btn;
    @BindID(id=R.id.pullRefreshScrollView)
    private PullRefreshScrollView pullRefreshScrollView;
    @BindID(id=R.id.main_viewflow)
    private ViewFlow main_viewflow;
    @BindID(id=R.id.main_viewflowindic)
    private CircleFlowIndicator main_viewflowindic;
    @BindID(id=R.id.repairs_btn)
    private Button repairs_btn;
    @BindID(id=R.id.complaint_btn)
    private Button complaint_btn;
    @BindID(id=R.id.ems_btn)
    private Button ems_btn;
    @BindID(id=R.id.borrowGood_btn)
    private Button borrowGood_btn;
    @BindID(id=R.id.inform_btn)
    public Button inform_btn;
    @BindID(id=R.id.cell_phone)
    private Button cell_phone;
    ScrollView mScrollView;
    @BindID(id=R.id.inform_linear)
    public LinearLayout inform_linear;
    @BindID(id=R.id.infor_text)
    private TextView infor_text;
    // 广告数据
    private ArrayList<Advertisement.Data> advertisementList;
    /**
     * The ad reply, read by the foreground step after the background step assigns it. A failed
     * call leaves it holding the object read from the cache in initData, and that object passes
     * the same check, so it is cached and drawn again.
     */
    private Advertisement advertisement_data;
    /**
     * Sent with cellId to getAdvertisementList to choose the slide set for this tab; the life tab
     * sends a different value.
     */
    private String mianAdvertisement = "1141788149430600";
    // 物业公告
    private BBKInform infor;
    @Override
    public int initLayoutView() {
        return R.layout.fragment_main;
    }
    @Override
    public void initData() {
    	// Marked unclickable until a notice arrives. Setting the click listener in
    	// initViewListener makes it clickable again, so the click handler checks for a notice.
    	inform_linear.setClickable(false);
        // 设置轮播广告
        advertisement_data = (Advertisement) ZDevCaches.get(getActivity(), "slideCache").getObject("main");
        // Shows cached ads before the network answers; the size check keeps doSlide from building
        // an empty slideshow.
        if (advertisement_data != null && advertisement_data.data != null && advertisement_data.data.size() > 0) {
            advertisementList = advertisement_data.data;
            doSlide();
        }
        // The ad load and the notice load run independently, each touching only its own field and
        // views.
        LoadAdvertisement();
        getWuyeInform();
    }
    /**
     * 获取轮播广告信息
     */
    private void LoadAdvertisement() {
        new ZDevAsyncExecutor(){
            @Override
            public void doForegroundTask(int taskId) {
                // The reply may come after the fragment has left its activity (screen closed or
                // turned); then there is nothing to show it in.
                if (getActivity() == null) {
                    return;
                }
                if(advertisement_data != null && advertisement_data.header.state.equals("0000") && advertisement_data.data.size() > 0){
                    ZDevCaches caches = ZDevCaches.get(getActivity(), "slideCache");
                    caches.remove("main");
                    // Replacing the cache entry lets the next start show these ads first. doSlide
                    // then sets a new adapter over the slides drawn from the cache.
                    caches.put("main", advertisement_data);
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
    /**
     * 获取物业公告
     */
    public void getWuyeInform() {
        new ZDevAsyncExecutor(){
            @Override
            public void doForegroundTask(int taskId) {
                // Only the first notice's title is shown. The banner is marked clickable here, once
                // a notice with a pushId exists.
                if(infor != null && infor.header.state.equals("0000") && infor.data.resultsList.size() > 0){
                	inform_linear.setClickable(true);
                	// get(0) comes after the size check, so an empty result list never reaches it.
                	infor_text.setText(infor.data.resultsList.get(0).title);
                }
            }
            @Override
            public int doBackgroundTask() {
                try {
                    AppContext appContext = (AppContext) AppContext.getInstance();
                    BBKInformService informService = new BBKInformService();
                    // A NetConnectErrorException shows a toast and leaves infor unchanged, so the
                    // foreground step sees the earlier reply, or null on the first call.
                    infor = informService.getInformList(1, 1, appContext.userHouse.cellId, "0", "1");
                } catch (NetConnectErrorException e1) {
                    e1.showErrorToast();
                }
                return 0;
            }
        }.execute();
    }

    @Override
    public void initViewListener() {
    	  // Every button listener in this method starts its activity with no extras; only the
    	  // notice banner below passes data.
    	  inform_btn.setOnClickListener(new OnClickListener() {
              @Override
              public void onClick(View v) {
                  startActivity(new Intent(getActivity(), InformActivity.class));
              }
          });
    	  cell_phone.setOnClickListener(new OnClickListener() {
              @Override
              public void onClick(View v) {
                  startActivity(new Intent(getActivity(), DepartmentActivity.class));
              }
          });
    	
        repairs_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), RepairsActivity.class));
            }
        });
        
      
        complaint_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), ComplaintActivity.class));
            }
        });
        
     
        borrowGood_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), BorrowGoodsActivity.class));
            }
        });
       
        ems_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), EMSActivity.class));
            }
        });
        
        inform_linear.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
        	  // Both extras are set before the check below. When the check returns early, this
        	  // intent is dropped without being started.
        	  Intent intent = new Intent(getActivity(), OnlineBuyActivity.class);
              intent.putExtra("head_name", "物业通知");
              // The pushId of the first notice is appended as the query value. Before a notice is
              // loaded, or after a refresh that failed or found none, there is nothing to open.
              if (infor == null || infor.data == null || infor.data.resultsList.size() == 0) {
                  return;
              }
              // For a pushId of 42, the url extra is BLConstant.httpPrefix followed by
              // app/pushDetail.htm?pushId=42.
              intent.putExtra("url", BLConstant.httpPrefix+"app/pushDetail.htm?pushId="+infor.data.resultsList.get(0).pushId);
              startActivity(intent);
            }
        });
      
        pass_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), FangXingActivity.class));
            }
        });
      
        hous_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), HousingTransactionsActivity.class));
            }
        });
      

        bill_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), BillActivity.class));
            }
        });

        // Refresh reloads only the notice; the slideshow keeps what initData loaded.
        pullRefreshScrollView.setOnPullRefreshListener(new PullRefreshScrollView.OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                new ZDevAsyncExecutor(){
                    @Override
                    public void doForegroundTask(int taskId) {
                        if (getActivity() == null) {
                            return;
                        }
                        // The banner's clickable flag is not touched here. The click handler reads
                        // infor directly, so it opens whichever notice this refresh stored.
                        if(infor != null && infor.header.state.equals("0000") && infor.data.resultsList.size() > 0){
                            NewDataToast.makeSuccessText(getActivity(), "刷新成功").show();
                            infor_text.setText(infor.data.resultsList.get(0).title);
                        }
                        // Reached whether or not a notice came back, so the pull indicator closes
                        // on empty or failed replies too; only the early return for a detached
                        // fragment skips it.
                        pullRefreshScrollView.finishRefresh();
                    }
                    @Override
                    public int doBackgroundTask() {
                        try {
                            AppContext appContext = (AppContext) AppContext.getInstance();
                            BBKInformService informService = new BBKInformService();
                            infor = informService.getInformList(1, 1, appContext.userHouse.cellId, "0", "1");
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
    private ActivitiesImgFlowAdapter adapter = null;
    /**
     * Rebuilds the slideshow from advertisementList, which callers set from a list they have
     * checked to be non-empty. It can run twice per start, once for cached ads and once for fresh
     * ones, with a new adapter each time.
     */
    private void doSlide() {
        adapter = new ActivitiesImgFlowAdapter(getActivity(), advertisementList);
        main_viewflow.setAdapter(adapter);
        main_viewflow.setmSideBuffer(advertisementList.size());
        DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // One indicator circle per ad, laid out against the screen width in pixels. For example,
        // with 4 ads both the side buffer and the circle count are 4.
        main_viewflowindic.setCircleCount(dm.widthPixels, advertisementList.size());
        main_viewflow.setFlowIndicator(main_viewflowindic);
        main_viewflow.setTimeSpan(5000);
        main_viewflow.setSelection(0);
        // 自动轮播
        if (advertisementList.size() > 1) {
                // Auto-rotation starts only for two or more ads, so a single slide stays still.
                main_viewflow.startAutoFlowTimer();
    }
    }
}

/*
 * Shows the service category passed in the "cate" argument. A grid of shop types is loaded in the
 * background and placed as a header above a list of advertisements for the user's residential
 * cell. initData must run first, since it reads the argument, builds the header and then starts
 * both loads. The two loads run independently, and each fills its own view when it returns. The
 * grid's click handler reads the same convenience_data that the background task stores.
 */
package com.belvirix.bbk.fragment;

import com.belvirix.bbk.net.service.BLConstant;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belvirix.bbk.activity.ConvenienceDetailActivity;
import com.belvirix.bbk.adapter.LifeServiceFlowAdapter;
import com.belvirix.bbk.adapter.SelectCateGridViewAdapter;
import com.belvirix.bbk.app.AppContext;
import com.belvirix.bbk.bean.Advertisement;
import com.belvirix.bbk.bean.BBKConvenience;
import com.belvirix.bbk.net.service.BBKPropertyService;
import com.belvirix.jinchang.R;
import com.zthdev.annotation.BindID;
import com.zthdev.app.ZDevAsyncExecutor;
import com.zthdev.custom.view.ScrollGridView;
import com.zthdev.exception.NetConnectErrorException;
import com.zthdev.fragment.ZDevFragment;
import com.zthdev.net.util.ResponseListener;
import com.zthdev.net.util.ZHttpGetRequest;
import com.zthdev.net.util.ZRequestCreator;
import com.zthdev.util.ZDevBeanUtils;

import java.util.ArrayList;

public class SelectCateFragment extends ZDevFragment {
	@BindID(id = R.id.wuye)
	private ImageView wuye_imageButton;
	@BindID(id = R.id.head_title)
	private TextView head_title;
	@BindID(id = R.id.listView)
	private ListView listView;
	private String cate;//1:家政服务 其他:周边商家
	private BBKConvenience convenience_data;
	private LinearLayout contentView;
	private ScrollGridView gridView;
	private ArrayList<Advertisement.Data> advertisementList;
	@BindID(id = R.id.show_progressBar)
	private LinearLayout show_progressBar;
	@Override
	public int initLayoutView() {
		return R.layout.activity_selectcate;
	}

	@Override
	public void initData() {
		// A missing "cate" key leaves cate null, and the title check below would then throw.
		cate = getArguments().getString("cate");
		Log.i("TAG", cate+"haha");
		contentView = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.life_service, null);
		gridView = (ScrollGridView) contentView.findViewById(R.id.gridView);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(getActivity(),ConvenienceDetailActivity.class);
				// The position indexes convenience_data.data directly because the grid adapter is
				// built from that same list, so grid item 0 is data element 0.
				intent.putExtra("shopTypeId", convenience_data.data.get(position).shopTypeId);
				intent.putExtra("shopTypeName", convenience_data.data.get(position).shopTypeName);
				startActivity(intent);
			}
		});
		// The header is attached before listView has any adapter; the ad request sets the adapter
		// only later, in its callback.
		listView.addHeaderView(contentView);
		if(cate.equals("1")){
			head_title.setText("家政服务");
		}else{
			head_title.setText("周边商家");
		}
		getData();
		getDataAD();
	}
	private void getDataAD(){
		 final AppContext appContext = (AppContext) AppContext.getInstance();
		 // Ads are filtered by the cellId of the user's current house in the app-wide context, so
		 // appContext.userHouse must already be set.
		 ZHttpGetRequest adRequest = ZRequestCreator.creatorGet(getActivity(),BLConstant.httpPrefix+"ad/findAdInfoList.htm");
		 adRequest.setValue("accessId", "YOUR_ACCESS_ID");
		 adRequest.setValue("cellId", appContext.userHouse.cellId);
		 adRequest.setValue("typeId", "1143917095261700ooo");
		 adRequest.setSign("YOUR_SIGN_KEY");
		 adRequest.doRequest(new ResponseListener() {
			
			@Override
			public void onSuccess(String response) {
				Log.i("TAG", response);
				Advertisement ad = ZDevBeanUtils.json2Bean(response, Advertisement.class);
				// Only a parsed response whose header state is "0000" counts as success. An
				// unparseable body or any other state clears the list adapter instead.
				if(ad!=null&&ad.header.state.equals("0000")){
					advertisementList = ad.data;
					listView.setAdapter(new LifeServiceFlowAdapter(getActivity(), advertisementList));
				}else{
					listView.setAdapter(null);
				}
			}
			
			@Override
			public void onFailure() {
				
			}
		});
	}
	private void getData(){
		new ZDevAsyncExecutor() {

			@Override
			public void doForegroundTask(int successNum) {
				show_progressBar.setVisibility(View.GONE);
				// Runs after doBackgroundTask. The progress bar is hidden in every case, but the
				// grid is filled only when the response parsed, reports "0000" and holds at least
				// one shop type.
				if(convenience_data!=null&&convenience_data.header.state.equals("0000")&&convenience_data.data.size()>0){
					gridView.setAdapter(new SelectCateGridViewAdapter(getActivity(), convenience_data.data));
				}
			}
			
			@Override
			public int doBackgroundTask() {
				try {
					BBKPropertyService propertyService = new BBKPropertyService();
					convenience_data = propertyService.getConvenieceCate(cate);
				} catch (NetConnectErrorException e) {
					e.showErrorToast();
				}
			
				return 0;
			}
		}.execute();
	}
	@Override
	public void initViewListener() {

	}

}

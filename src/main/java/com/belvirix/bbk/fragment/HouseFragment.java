/*
 * Builds the house-buying page: a list of recent news items with a header on top that holds two
 * buttons and an image slider. initData inflates the header, wires the buttons, adds the header to
 * the list and then sends two requests. The estate-info reply feeds the slider through doSlide.
 * The recent-info reply is kept in newInfor and fills the list. The list's click listener maps a
 * row position back into newInfor, skipping the header row.
 */
package com.belvirix.bbk.fragment;

import com.belvirix.bbk.net.service.BLConstant;
import android.app.Dialog;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.belvirix.bbk.activity.AllSoldActivity;
import com.belvirix.bbk.activity.FavouredPolicyActivity;
import com.belvirix.bbk.activity.OnlineBuyActivity;
import com.belvirix.bbk.adapter.NewInformListViewAdapter;
import com.belvirix.bbk.adapter.NewsHouseImgFlowAdapter;
import com.belvirix.bbk.bean.NewInfor;
import com.belvirix.bbk.bean.NewInformation;
import com.belvirix.jinchang.R;
import com.zthdev.annotation.BindID;
import com.zthdev.custom.view.CircleFlowIndicator;
import com.zthdev.custom.view.ViewFlow;
import com.zthdev.fragment.ZDevFragment;
import com.zthdev.net.util.ResponseListener;
import com.zthdev.net.util.ZHttpGetRequest;
import com.zthdev.net.util.ZRequestCreator;
import com.zthdev.util.DialogBuildUtils;
import com.zthdev.util.ZDevBeanUtils;

import java.util.List;

//买房form
public class HouseFragment extends ZDevFragment{

	private ImageButton allsold_btn;
	private ImageButton goodpolicy_btn;
	/**
	 * The inflated header view. The click listener compares against it so that taps on the header
	 * open nothing.
	 */
	private LinearLayout contentView;
	
	private NewsHouseImgFlowAdapter adapter;
	
	private ViewFlow main_viewflow;
	private CircleFlowIndicator main_viewflowindic;
	
	@BindID(id=R.id.newinfo_list)
	private ListView newinfo_list;
	/**
	 * Only getNewInfo's callbacks dismiss this dialog; the slider request never touches it.
	 */
	private Dialog progressDialog;
	private NewInformation newInfor;
	@Override
	public int initLayoutView() {
		return R.layout.fragment_house;
	}

	@Override
	public void initData() {
		progressDialog = new DialogBuildUtils(getActivity(),
				DialogBuildUtils.DialogStyle.ProgressDialog).setMessage("正在加载").create();
		progressDialog.setCanceledOnTouchOutside(false);//点击屏幕不允许关闭
		progressDialog.show();

		// The header is inflated without a parent and reached only through contentView, so its
		// child views are looked up on it, not on the fragment layout.
		contentView = (LinearLayout) ((LayoutInflater) getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE))
		.inflate(R.layout.fragment_househead, null);
		allsold_btn=(ImageButton) contentView.findViewById(R.id.allsold_btn);
		allsold_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(),AllSoldActivity.class));
				
			}
		});
		goodpolicy_btn=(ImageButton) contentView.findViewById(R.id.goodpolicy_btn);
		goodpolicy_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(),FavouredPolicyActivity.class));
			}
		});
		main_viewflow = (ViewFlow)contentView.findViewById(R.id.main_viewflow);
		main_viewflowindic=(CircleFlowIndicator)contentView.findViewById(R.id.main_viewflowindic);
		
		// The header is added before any adapter is set. On older Android versions a ListView
		// rejects addHeaderView after setAdapter.
		newinfo_list.addHeaderView(contentView);
		getADdata();
		getNewInfo();
	}
	private void getNewInfo(){
		ZHttpGetRequest getRequest = ZRequestCreator.creatorGet(
				getActivity(), BLConstant.httpPrefix+"estate/findRecentInfoByPage.htm");
		getRequest.setValue("accessId", "YOUR_ACCESS_ID");
		// Asks for page 1 with 5 items per page, so the list shows at most five news rows.
		getRequest.setValue("countPerPages","5");
		getRequest.setValue("pageNumbers","1");
		getRequest.setSign("YOUR_SIGN_KEY");
		getRequest.doRequest(new ResponseListener() {
			@Override
			public void onSuccess(String response) {
				// The dialog closes on any success reply, even when parsing fails or the state is
				// not "0000".
				progressDialog.dismiss();
				newInfor=ZDevBeanUtils.json2Bean(response, NewInformation.class);
				if(newInfor!=null&&newInfor.header.state.equals("0000")){
					// A new adapter is set on each good reply. The ListView puts the header at
					// position 0 in front of these rows.
					newinfo_list.setAdapter(new NewInformListViewAdapter(getActivity(),newInfor.data.resultsList));
				}
			}
			@Override
			public void onFailure() {
				progressDialog.dismiss();
			}
		});
	}
	private void getADdata(){
		ZHttpGetRequest getRequest = ZRequestCreator.creatorGet(
				getActivity(), BLConstant.httpPrefix+"estate/findEstateInfoByPage.htm");
		getRequest.setValue("accessId", "YOUR_ACCESS_ID");
		getRequest.setValue("countPerPages","5");
		getRequest.setValue("pageNumbers","1");
		getRequest.setSign("YOUR_SIGN_KEY");
		getRequest.doRequest(new ResponseListener() {
			@Override
			public void onSuccess(String result) {
				NewInfor data=ZDevBeanUtils.json2Bean(result, NewInfor.class);
				// The slider is built only when the estate list is non-empty; on failure or an
				// empty list the header keeps an empty slider.
				if(data!=null&&data.header.state.equals("0000")&&data.data.resultsList.size()>0){
					doSlide(data.data.resultsList);
				}
			}
			
			@Override
			public void onFailure() {
				
			}
		});
	}
	@Override
	public void initViewListener() {
		newinfo_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The header row reports its own view here, and this check ignores it.
				if(view!=contentView){
	            	Intent intent=new Intent(getActivity(),OnlineBuyActivity.class);  
					intent.putExtra("head_name", "详情");
					// Subtracting 1 skips the header: tapping the first news row (position 1)
					// opens resultsList index 0, and its newsId goes into the detail URL.
					intent.putExtra("url", BLConstant.httpPrefix+"app/recentDetail.htm?newsId="+newInfor.data.resultsList.get(position-1).newsId);
					startActivity(intent); 
				}
			}
		});

	}
	private void doSlide(List<NewInfor.ResultsList>  list){
		adapter = new NewsHouseImgFlowAdapter(getActivity(),list);
		main_viewflow.setAdapter(adapter);
		// The side buffer matches the item count, for example 5 for a full first page.
		main_viewflow.setmSideBuffer(list.size());
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		main_viewflowindic.setCircleCount(dm.widthPixels, list.size());
		main_viewflow.setFlowIndicator(main_viewflowindic);
		main_viewflow.setTimeSpan(5000);
		main_viewflow.setSelection(0);
		// The auto-advance timer, firing every 5000 ms, starts only when there are at least two
		// items to cycle.
		if (list.size() > 1) {
			main_viewflow.startAutoFlowTimer();
		}
	}
}

/*
 * Lists volunteer news in pages of twenty under a header area whose image shows the first news
 * item. initData builds a loading dialog, inflates the header layout, attaches it to the list and
 * calls getData. The response replaces the list rows, loads the first item's image into the
 * header, and marks the list finished when a short page comes back. The header click and row
 * clicks both open the news detail page in OnlineBuyActivity, keyed by the item's newsId.
 */
package com.belvirix.bbk.fragment;

import com.belvirix.bbk.net.service.BLConstant;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belvirix.bbk.activity.OnlineBuyActivity;
import com.belvirix.bbk.adapter.NewListViewAdapter;
import com.belvirix.bbk.bean.New;
import com.belvirix.jinchang.R;
import com.zthdev.annotation.BindID;
import com.zthdev.custom.view.CircleFlowIndicator;
import com.zthdev.custom.view.PullRefreshView;
import com.zthdev.custom.view.ViewFlow;
import com.zthdev.custom.view.ZDevListView;
import com.zthdev.fragment.ZDevFragment;
import com.zthdev.img.ZImgLoaders;
import com.zthdev.net.util.ResponseListener;
import com.zthdev.net.util.ZHttpGetRequest;
import com.zthdev.net.util.ZRequestCreator;
import com.zthdev.util.DialogBuildUtils;
import com.zthdev.util.ZDevBeanUtils;
import com.zthdev.util.ZDevStringUtils;

public class VolunteerHelpFragment extends ZDevFragment {
	@BindID(id = R.id.volunteer_list)
	private ZDevListView volunteer_list;
	@BindID(id = R.id.pullRefreshView)
	private PullRefreshView pullRefreshView;
	/**
	 * Built on the first response and reused afterwards, so later responses only swap its
	 * resultsList.
	 */
	private NewListViewAdapter adapter;
	private int pageNumbers = 1;
	private String typeId ="1";
	/**
	 * Holds the latest parsed response; the click handlers read from it, so they always see the
	 * page that arrived last.
	 */
	private New newList;
	private Dialog progressDialog;
	private LinearLayout contentView;
	private ViewFlow main_viewflow;
	private CircleFlowIndicator main_viewflowindic;
	private ImageView ad_logo;
	@Override
	public int initLayoutView() {
		return R.layout.fragment_volunteernew;
	}

	@Override
	public void initData() {
		progressDialog = new DialogBuildUtils(getActivity(),DialogBuildUtils.DialogStyle.ProgressDialog).setMessage("正在加载").create();
		progressDialog.setCanceledOnTouchOutside(false);
		// Inflated with a null parent so it can be handed to addHeaderView, where it takes list
		// position 0.
		contentView = (LinearLayout) ((LayoutInflater) VolunteerHelpFragment.this.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.volunteer_advertisement, null);
		main_viewflow = (ViewFlow) contentView.findViewById(R.id.main_viewflow);
		main_viewflowindic = (CircleFlowIndicator) contentView.findViewById(R.id.main_viewflowindic);
		ad_logo = (ImageView) contentView.findViewById(R.id.ad_logo);
		//添加头部广告控件
		volunteer_list.addHeaderView(contentView);
		getData();
	}
	private void getData(){
		ZHttpGetRequest getRequest = ZRequestCreator.creatorGet(
				this.getActivity(), BLConstant.httpPrefix+"news/findVolunteerNewsInfoByPage.htm");
		getRequest.setValue("accessId", "YOUR_ACCESS_ID");
		getRequest.setValue("countPerPages", "20");
		// With the default fields this asks for page 1 of type "1", twenty items per page, all
		// sent as strings.
		getRequest.setValue("pageNumbers", pageNumbers+"");
		getRequest.setValue("typeId", typeId);
		getRequest.setSign("YOUR_SIGN_KEY");
		getRequest.doRequest(new ResponseListener() {

			@Override
			public void onSuccess(String response) {
				Log.i("TAG", response);
				progressDialog.dismiss();
				newList = ZDevBeanUtils.json2Bean(response,
						New.class);
				if(adapter==null){
					adapter = new NewListViewAdapter(
							VolunteerHelpFragment.this.getActivity(), newList.data.resultsList);
					volunteer_list.setAdapter(adapter);
				}else{
					// Assigning resultsList and then calling notifyDataSetChanged replaces the
					// rows rather than appending to them.
					adapter.resultsList = newList.data.resultsList;
					adapter.notifyDataSetChanged();
				}
				if(newList.data.resultsList.size()>0){
					if(!ZDevStringUtils.isEmpty(newList.data.resultsList.get(0).imgFull)){
						ZImgLoaders
						.with(VolunteerHelpFragment.this.getActivity()).prepare()
						.placeHoldImg(R.drawable.loadingpic)
						.errorLoadImg(R.drawable.loadingpicz)
						.load(newList.data.resultsList.get(0).imgFull)
						.into(ad_logo).start();
					}
					// The listener is set again on every response that has results. It looks up
					// the first item when clicked, not when set.
					ad_logo.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							if(newList.data.resultsList.size()>0){
								Intent intent = new Intent(VolunteerHelpFragment.this.getActivity(),OnlineBuyActivity.class);
								intent.putExtra("head_name", "详情");
								intent.putExtra("url", BLConstant.httpPrefix+"app/volunteerNewsDetail.htm?newsId="+newList.data.resultsList.get(0).newsId);
								startActivity(intent);
							}
						}
					});
				}
				// A page shorter than the page size means there is no more data, so the footer
				// shows the all-loaded text; for example, 7 results is fewer than 20.
				if(newList.data.resultsList.size()<20){
					volunteer_list.finishedLoad("已显示全部");
				}
			}

			@Override
			public void onFailure() {
				progressDialog.dismiss();
			}
		});
	}
	@Override
	public void initViewListener() {
		// 列表子项点击事件
		volunteer_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position,
					long arg3) {
				// Clicks on the footer or header are ignored. The header holds position 0, so a
				// row at position 1 maps to resultsList index 0, which is why the index is
				// position-1.
				if(view!=volunteer_list.footerView&&view!=contentView){
					Intent intent = new Intent(VolunteerHelpFragment.this.getActivity(),OnlineBuyActivity.class);
					intent.putExtra("head_name", "详情");
					intent.putExtra("url", BLConstant.httpPrefix+"app/volunteerNewsDetail.htm?newsId="+newList.data.resultsList.get(position-1).newsId);
					startActivity(intent);
				}
			}
		});
	}

}

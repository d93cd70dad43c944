/*
 * Shows a paged list of volunteer news fetched from the server, with an inflated header whose
 * image shows the first item's picture. initData builds the progress dialog, inflates the header,
 * attaches it to the list and then calls getData. The response callback parses the JSON into
 * newList. The header and row click handlers read newList when tapped to build a detail-page
 * intent. Each request asks for 20 items of page pageNumbers with typeId, and is signed before it
 * is sent.
 */
package com.belvirix.bbk.fragment;

import com.belvirix.bbk.net.service.BLConstant;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belvirix.bbk.activity.OnlineBuyActivity;
import com.belvirix.bbk.adapter.NewListViewAdapter;
import com.belvirix.bbk.adapter.VolunteerImgFlowAdapter;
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

public class VolunteerNewFragment extends ZDevFragment {
	@BindID(id = R.id.volunteer_list)
	private ZDevListView volunteer_list;
	@BindID(id = R.id.pullRefreshView)
	private PullRefreshView pullRefreshView;

	/**
	 * Sent as the page number of the request; starts at the first page.
	 */
	private int pageNumbers = 1;
	private Dialog progressDialog;
	/**
	 * Holds the last parsed response and is replaced on every successful request, so the click
	 * handlers read whichever page arrived most recently.
	 */
	private New newList;
	private NewListViewAdapter adapter;
	private ViewFlow main_viewflow;
	private CircleFlowIndicator main_viewflowindic;
	private ImageView ad_logo;
	private LinearLayout contentView;

	/**
	 * Sent unchanged as the typeId request parameter.
	 */
	private String typeId = "0";

	@Override
	public int initLayoutView() {
		return R.layout.fragment_volunteernew;
	}

	private VolunteerImgFlowAdapter adapters;

	@Override
	public void initData() {
		progressDialog = new DialogBuildUtils(getActivity(),
				DialogBuildUtils.DialogStyle.ProgressDialog).setMessage("正在加载").create();
		progressDialog.setCanceledOnTouchOutside(false);
		contentView = (LinearLayout) ((LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.volunteer_advertisement, null);
		main_viewflow = (ViewFlow) contentView.findViewById(R.id.main_viewflow);
		main_viewflowindic = (CircleFlowIndicator) contentView
				.findViewById(R.id.main_viewflowindic);
		ad_logo = (ImageView) contentView.findViewById(R.id.ad_logo);
		// As a header it takes list position 0, which is why the row click handler subtracts one
		// from position.
		volunteer_list.addHeaderView(contentView);
		getData();
	}

	private void getData() {
		ZHttpGetRequest getRequest = ZRequestCreator
				.creatorGet(
						getActivity(),
						BLConstant.httpPrefix+"news/findVolunteerNewsInfoByPage.htm");
		getRequest.setValue("accessId", "YOUR_ACCESS_ID");
		// Asks for 20 items per page; the finishedLoad check in onSuccess compares against this
		// same count.
		getRequest.setValue("countPerPages", "20");
		getRequest.setValue("pageNumbers", pageNumbers + "");
		getRequest.setValue("typeId", typeId);
		getRequest.setSign("YOUR_SIGN_KEY");
		getRequest.doRequest(new ResponseListener() {

			@Override
			public void onSuccess(String response) {
				Log.i("TAG", response);
				progressDialog.dismiss();
				newList = ZDevBeanUtils.json2Bean(response, New.class);
				// The first response creates and attaches the adapter; later responses swap its
				// list and notify it, so the list view keeps a single adapter.
				if (adapter == null) {
					adapter = new NewListViewAdapter(getActivity(),
							newList.data.resultsList);
					volunteer_list.setAdapter(adapter);
				} else {
					adapter.resultsList = newList.data.resultsList;
					adapter.notifyDataSetChanged();
				}
				// Guards the get(0) calls below, which would throw IndexOutOfBoundsException on an
				// empty page.
				if (newList.data.resultsList.size() > 0) {
					if (!ZDevStringUtils
							.isEmpty(newList.data.resultsList.get(0).imgFull)) {
						ZImgLoaders.with(getActivity()).prepare()
								.placeHoldImg(R.drawable.loadingpic)
								.errorLoadImg(R.drawable.loadingpicz)
								.load(newList.data.resultsList.get(0).imgFull)
								.into(ad_logo).start();
					}

					ad_logo.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Checked again when tapped, because newList may have been replaced by
							// a later response since this listener was attached.
							if (newList.data.resultsList.size() > 0) {
								Intent intent = new Intent(getActivity(),
										OnlineBuyActivity.class);
								intent.putExtra("head_name", "详情");
								intent.putExtra(
										"url",
										BLConstant.httpPrefix+"app/volunteerNewsDetail.htm?newsId="
												+ newList.data.resultsList
														.get(0).newsId);
								startActivity(intent);
							}
						}
					});
				}
				// A page shorter than the 20 requested means there are no more items; for example,
				// 7 results end loading with the footer message.
				if (newList.data.resultsList.size() < 20) {
					volunteer_list.finishedLoad("已显示全部");
				}
			}

			@Override
			public void onFailure() {
				// Only the dialog is dismissed; the list keeps whatever adapter data it already
				// had.
				progressDialog.dismiss();
			}
		});
	}

	@Override
	public void initViewListener() {
		volunteer_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Taps on the footer or on the header row are ignored here; the header image has
				// its own click listener.
				if (view == volunteer_list.footerView
						|| view == contentView) {
				} else {
					Intent intent = new Intent(getActivity(),
							OnlineBuyActivity.class);
					intent.putExtra("head_name", "详情");
					intent.putExtra(
							"url",
							BLConstant.httpPrefix+"app/volunteerNewsDetail.htm?newsId="
									+ newList.data.resultsList.get(
											position - 1).newsId);
					startActivity(intent);
				}
			};
		});
	}

	private void doSlide() {
		adapters = new VolunteerImgFlowAdapter(getActivity(),
				newList.data.resultsList);
		main_viewflow.setAdapter(adapters);
		main_viewflow.setmSideBuffer(newList.data.resultsList.size()); // 实际图片张数
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		main_viewflowindic.setCircleCount(dm.widthPixels,
				newList.data.resultsList.size());
		main_viewflow.setFlowIndicator(main_viewflowindic);
		main_viewflow.setTimeSpan(5000);
		main_viewflow.setSelection(0); // 设置初始位置
		if (newList.data.resultsList.size() > 1) {
			main_viewflow.startAutoFlowTimer(); // 启动自动播放
		}
	}
}

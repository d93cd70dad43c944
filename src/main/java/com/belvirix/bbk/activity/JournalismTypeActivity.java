/*
 * Shows one page of news items for the category passed in the starting intent, and opens a chosen
 * item's detail page. initData reads the "name" and "typeId" extras, sets the title and calls
 * getData. getData sends a GET with paging and category parameters, then fills or refreshes the
 * list adapter from the parsed response. The item click listener reads the newList field that
 * getData last stored, so list positions map onto that response's result list.
 */
package com.belvirix.bbk.activity;

import com.belvirix.bbk.net.service.BLConstant;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.belvirix.bbk.adapter.NewListViewAdapter;
import com.belvirix.bbk.bean.New;
import com.belvirix.jinchang.R;
import com.zthdev.activity.ZDevActivity;
import com.zthdev.annotation.BindID;
import com.zthdev.custom.view.NewDataToast;
import com.zthdev.custom.view.PullRefreshView;
import com.zthdev.net.util.ResponseListener;
import com.zthdev.net.util.ZHttpGetRequest;
import com.zthdev.net.util.ZRequestCreator;
import com.zthdev.util.DialogBuildUtils;
import com.zthdev.util.ZDevBeanUtils;

public class JournalismTypeActivity extends ZDevActivity {

	@BindID(id = R.id.pullRefreshView)
	private PullRefreshView pullRefreshView;
	
	@BindID(id = R.id.head_title)
	private TextView head_title;
	@BindID(id = R.id.head_return)
	private Button head_retrun;
	@BindID(id=R.id.activity_list)
	private ListView inform_listView;
	
	private Dialog dialog;
	private String typeId;
	private String name ;
	/**
	 * Page index sent as pageNumbers. It starts at 1, and each request asks for 20 items per page.
	 */
	private int pageNumbers =1 ;
	/**
	 * Holds the last parsed response. The item click handler indexes its result list, so it must
	 * match what the adapter is showing.
	 */
	private New newList;
	private NewListViewAdapter adapter;
	@Override
	public int initLayoutView() {
		return R.layout.activity_journalismtype;
	}

	@Override
	public void initData() {
		name = getIntent().getStringExtra("name");
		typeId = getIntent().getStringExtra("typeId");
		head_title.setText(name);
		dialog = new DialogBuildUtils(this,
				DialogBuildUtils.DialogStyle.ProgressDialog).setMessage("正在登录...").create();
		dialog.setCanceledOnTouchOutside(false);
		getData();
		
	}
	@Override
	public void initViewListener() {
		head_retrun.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				JournalismTypeActivity.this.finish();
			}
		});
		
		inform_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(JournalismTypeActivity.this, OnlineBuyActivity.class);
				intent.putExtra("head_name", "详情");
				// The detail URL is built from the clicked row's newsId; newsId 42 gives
				// httpPrefix + "app/newsDetail.htm?newsId=42".
				intent.putExtra("url", BLConstant.httpPrefix+"app/newsDetail.htm?newsId="+ newList.data.resultsList.get(position).newsId);
				startActivity(intent);

			}
		});
	}

	private void getData() {
		ZHttpGetRequest getRequest = ZRequestCreator.creatorGet(this,
				BLConstant.httpPrefix+"news/findNewsInfoByPage.htm");
		getRequest.setValue("accessId", "YOUR_ACCESS_ID");
		getRequest.setValue("countPerPages", "20");
		getRequest.setValue("pageNumbers", pageNumbers+"");
		getRequest.setValue("typeId", typeId);
		getRequest.setSign("YOUR_SIGN_KEY");
		getRequest.doRequest(new ResponseListener() {
			@Override
			public void onSuccess(String response) {
				dialog.dismiss();
				newList = ZDevBeanUtils.json2Bean(response, New.class);
				System.out.println(""+response);
				// A null parse, or any header state other than "0000", takes the failure path: the
				// dialog is dismissed and a network error toast is shown.
				if (newList == null || !"0000".equals(newList.header.state)) {
					onFailure();
					return;
				}
				// The first successful load creates and attaches the adapter. Later loads swap its
				// list in place and notify it, so the same adapter instance is kept.
				if (adapter == null) {
					adapter = new NewListViewAdapter(
							JournalismTypeActivity.this, newList.data.resultsList);
					inform_listView.setAdapter(adapter);
				} else {
					adapter.resultsList = newList.data.resultsList;
					adapter.notifyDataSetChanged();
				}
			}
			@Override
			public void onFailure() {
				dialog.dismiss();
				NewDataToast.makeText(JournalismTypeActivity.this,
						"网络连接失败，请检查网络状况...").show();
			}

		});
	}
}

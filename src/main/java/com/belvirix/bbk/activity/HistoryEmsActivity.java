/*
 * Lists the signed-in user's past parcel records in a list that loads 20 rows at a time. initData
 * fetches page 1 in the background, using the cell id and mobile number held by AppContext. The
 * foreground step builds the adapter once and marks the list finished when the first page has
 * fewer than 20 rows. The load-more listener advances page before each request and appends the new
 * rows to the adapter's list. On a failed request it rolls page back so the same page can be asked
 * for again. Only a header state of "0000" with at least one row counts as data.
 */
package com.belvirix.bbk.activity;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvirix.bbk.adapter.HistoryEmsListViewAdapter;
import com.belvirix.bbk.app.AppContext;
import com.belvirix.bbk.bean.BBKEms;
import com.belvirix.bbk.net.service.BBKEMSService;
import com.belvirix.jinchang.R;
import com.zthdev.activity.ZDevActivity;
import com.zthdev.annotation.BindID;
import com.zthdev.app.ZDevAsyncExecutor;
import com.zthdev.custom.view.NewDataToast;
import com.zthdev.custom.view.ZDevListView;
import com.zthdev.exception.NetConnectErrorException;

public class HistoryEmsActivity extends ZDevActivity{

	@BindID(id=R.id.show_progressBar)
	private LinearLayout show_progressBar;
	@BindID(id=R.id.history_list)
	private ZDevListView history_list;
	@BindID(id=R.id.head_return)
	private Button head_return;
	@BindID(id=R.id.head_title)
	private TextView head_title;
	
	private HistoryEmsListViewAdapter adapter;
	private BBKEms history_data;
	/**
	 * One-based number of the last page requested; load-more increments it before fetching and
	 * decrements it when the request fails.
	 */
	private int page = 1; 
	/**
	 * Holds only the latest load-more response, kept apart from history_data so the first page's
	 * result is not overwritten.
	 */
	private BBKEms fy_history_data;

	@Override
	public int initLayoutView() {
		return R.layout.activity_historyems;
	}

	@Override
	public void initData() {
		head_title.setText("我的历史快递");
		getData();
	}

	/**
	* @Title: getData 
	* @Description: TODO(异步加载数据，提示框的显示隐藏等)
	* @return void
	 */
	private void getData() {
		new ZDevAsyncExecutor() {
			@Override
			public void doForegroundTask(int stateCode) {
				show_progressBar.setVisibility(View.GONE);
				// A null result (network error), a non-"0000" state and an empty list all fall
				// through to the no-records toast.
				if(history_data !=null && history_data.header.state.equals("0000") && history_data.data.resultsList.size()>0){
					// The adapter is created only once; this branch runs only for the first page.
					if(adapter==null){
						adapter = new HistoryEmsListViewAdapter(HistoryEmsActivity.this, history_data.data.resultsList);
						history_list.setAdapter(adapter);
						
						// A short page means there are no more rows, e.g. 13 rows < 20, so the
						// list stops asking for more.
						if(history_data.data.resultsList.size()<20){
							history_list.finishedLoad("已显示全部");
						}
					}
				}else {
					NewDataToast.makeText(HistoryEmsActivity.this, "还没有您的收件记录").show();
				}
			}

			@Override
			public int doBackgroundTask() {
				try {
					AppContext appCont = (AppContext) AppContext.getInstance();
					BBKEMSService service = new BBKEMSService();
					history_data = service.getMyEMSList(20, page, appCont.userHouse.cellId, appCont.user.mobileNo, 1);
				} catch (NetConnectErrorException e) {
					e.showErrorToast();
				}
				return 0;
			}
		}.execute();
	}
	
	@Override
	public void initViewListener() {
		head_return.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		history_list.setOnLoadMoreListener(new ZDevListView.onLoadMoreListener() {
			
			@Override
			public void doLoadMoreData(ZDevListView listView) {
				page = page + 1;
				new ZDevAsyncExecutor() {

					@Override
					public void doForegroundTask(int stateCode) {
						if(fy_history_data !=null && fy_history_data.header.state.equals("0000") && fy_history_data.data.resultsList.size()>0){
							// New rows are appended to the adapter's own list, so earlier pages
							// stay on screen.
							adapter.resultsList.addAll(fy_history_data.data.resultsList);
							adapter.notifyDataSetChanged();
							// Same end-of-data rule as the first page: fewer than 20 new rows ends
							// loading.
							if(fy_history_data.data.resultsList.size()<20){
								history_list.finishedLoad("已显示全部");
							}
						}else if(fy_history_data == null){
							// 加载失败：退回页码，可以再次加载这一页
							page = page - 1;
							// continueListener re-arms load-more after the rollback; e.g. a
							// failure on page 3 sets page back to 2, and the next scroll asks for
							// page 3 again.
							history_list.continueListener();
						}else {
							// A response with a non-"0000" state or no rows ends loading for good.
							history_list.finishedLoad("已显示全部");
						}
					}

					@Override
					public int doBackgroundTask() {
						// 上一页的结果不能留到这次请求失败时再用
						fy_history_data = null;
						try {
							AppContext appCont = (AppContext) AppContext.getInstance();
							BBKEMSService service = new BBKEMSService();
							// Requests 20 rows of the already incremented page for the same cell
							// and mobile number as the first load.
							fy_history_data = service.getMyEMSList(20, page, appCont.userHouse.cellId, appCont.user.mobileNo, 1);
						} catch (NetConnectErrorException e) {
							e.showErrorToast();
						}
						return 0;
					}
				}.execute();
			}
		});	
	}

}

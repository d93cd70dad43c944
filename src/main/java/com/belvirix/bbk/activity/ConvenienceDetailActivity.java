/*
 * Lists shops of one service type, chosen by the shopTypeId and shopTypeName extras, sending the
 * user's coordinates with each request. Pages hold 20 items. Pull-to-refresh reloads page 1 and
 * rebuilds the adapter, and load-more appends the next page. Clicking a shop opens
 * LifeSeviceDetailActivity with a shop-detail URL plus the shop's id, heart count and coordinates.
 */
package com.belvirix.bbk.activity;

import com.belvirix.bbk.net.service.BLConstant;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.belvirix.bbk.adapter.AllianceBusinessAdapter;
import com.belvirix.bbk.app.AppContext;
import com.belvirix.bbk.bean.BBKConvenienceDetail;
import com.belvirix.bbk.net.service.BBKPropertyService;
import com.belvirix.jinchang.R;
import com.zthdev.activity.ZDevActivity;
import com.zthdev.annotation.BindID;
import com.zthdev.app.ZDevAsyncExecutor;
import com.zthdev.custom.view.NewDataToast;
import com.zthdev.custom.view.PullRefreshView;
import com.zthdev.custom.view.ZDevListView;
import com.zthdev.exception.NetConnectErrorException;

/**
 * 便民服务：某类商家列表
 */
public class ConvenienceDetailActivity extends ZDevActivity implements
		ZDevListView.onLoadMoreListener {
	@BindID(id = R.id.head_return)
	private Button head_return;
	@BindID(id = R.id.head_title)
	private TextView head_title;
	@BindID(id = R.id.pullRefreshView)
	private PullRefreshView pullRefreshView;
	@BindID(id = R.id.convenience_list)
	private ZDevListView convenience_list;
	private AllianceBusinessAdapter adapter;
	private String shopTypeId;
	private int countPerPages = 20;
	/**
	 * Last requested page; only a pull-to-refresh resets it to 1.
	 */
	private int pageNumbers = 1;

	@Override
	public int initLayoutView() {
		return R.layout.activity_convenience_detail;
	}

	@Override
	public void initData() {
		shopTypeId = getIntent().getStringExtra("shopTypeId");
		head_title.setText(getIntent().getStringExtra("shopTypeName"));
		getData(1);
	}

	private void getData(final int page) {
		new ZDevAsyncExecutor() {
			private BBKConvenienceDetail detail;

			@Override
			public void doForegroundTask(int status) {
				// The refresh indicator stops first, so it also ends when the request failed.
				pullRefreshView.finishRefresh();
				if (detail == null) {
					return;
				}
				if (!"0000".equals(detail.header.state)) {
					NewDataToast.makeText(ConvenienceDetailActivity.this, detail.header.msg).show();
					return;
				}
				// Page 1 builds a new adapter, discarding any earlier pages.
				if (page == 1) {
					if (detail.data.resultsList.size() == 0) {
						NewDataToast.makeText(ConvenienceDetailActivity.this, "暂时还没有商家").show();
					}
					adapter = new AllianceBusinessAdapter(ConvenienceDetailActivity.this, detail.data.resultsList);
					convenience_list.setAdapter(adapter);
				} else {
					// Later pages append into the adapter's own list.
					adapter.listItems.addAll(detail.data.resultsList);
					adapter.notifyDataSetChanged();
				}
				// For example, 12 results (fewer than 20) shows the end marker and stops further
				// loads.
				if (detail.data.resultsList.size() < countPerPages) {
					convenience_list.finishedLoad("已显示全部");
				}
			}

			@Override
			public int doBackgroundTask() {
				try {
					AppContext app = (AppContext) AppContext.getInstance();
					// Without a known position, longitude and latitude are both sent as 0.
					double lon = app.myPosition == null ? 0 : app.myPosition.longitude;
					double lat = app.myPosition == null ? 0 : app.myPosition.latitude;
					detail = new BBKPropertyService().getConvenienceDetail(countPerPages, page, shopTypeId, lon, lat);
				} catch (NetConnectErrorException e) {
					e.showErrorToast();
				}
				return 0;
			}
		}.execute();
	}

	@Override
	public void doLoadMoreData(ZDevListView listView) {
		pageNumbers++;
		getData(pageNumbers);
	}

	@Override
	public void initViewListener() {
		head_return.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		convenience_list.setOnLoadMoreListener(this);
		pullRefreshView.setOnPullRefreshListener(new PullRefreshView.OnPullRefreshListener() {

			@Override
			public void onRefresh() {
				pageNumbers = 1;
				getData(1);
			}
		});
		convenience_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Ignores clicks before data has loaded and positions past the loaded shops.
				if (adapter != null && position < adapter.listItems.size()) {
					BBKConvenienceDetail.ResultsList shop = adapter.listItems.get(position);
					Intent intent = new Intent(ConvenienceDetailActivity.this, LifeSeviceDetailActivity.class);
					intent.putExtra("head_name", shop.shopName);
					// The detail page URL is httpPrefix plus the shop-detail path, with the shop
					// id as a query parameter.
					intent.putExtra("url", BLConstant.httpPrefix+"app/shopDetail.htm?shopId=" + shop.shopId);
					intent.putExtra("shopId", shop.shopId);
					intent.putExtra("heartCount", shop.heartCount);
					intent.putExtra("latitude", shop.latitude);
					intent.putExtra("longitude", shop.longitude);
					startActivity(intent);
				}
			}
		});
	}
}

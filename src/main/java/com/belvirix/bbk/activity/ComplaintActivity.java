/*
 * Lets the user file a complaint of a chosen type against their house and pages through their own
 * complaints below the form. initData loads the type list into the spinner and the first page of
 * complaints. The list's load-more callback increments pageNumbers and fetches the next page,
 * while a successful submit resets to page 1. The spinner is filled from suitType.data in order,
 * so its position indexes that list when submitting. SuitAdapter draws rows with the repair-list
 * row layout, and a row click opens SuitDetailActivity.
 */
package com.belvirix.bbk.activity;

import android.app.Dialog;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.belvirix.bbk.app.AppContext;
import com.belvirix.bbk.bean.BBKPaketannahme;
import com.belvirix.bbk.bean.BBKSuit;
import com.belvirix.bbk.bean.BBKSuitType;
import com.belvirix.bbk.net.service.BBKPropertyService;
import com.belvirix.jinchang.R;
import com.zthdev.activity.ZDevActivity;
import com.zthdev.annotation.BindID;
import com.zthdev.app.ZDevAsyncExecutor;
import com.zthdev.custom.view.NewDataToast;
import com.zthdev.custom.view.ZDevListView;
import com.zthdev.exception.NetConnectErrorException;
import com.zthdev.util.DialogBuildUtils;
import com.zthdev.util.ZDevInjectUtils;
import com.zthdev.util.ZDevStringUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 投诉建议：提交投诉并查看我的投诉
 */
public class ComplaintActivity extends ZDevActivity {
	@BindID(id = R.id.head_return)
	private Button head_return;
	@BindID(id = R.id.head_title)
	private TextView head_title;
	@BindID(id = R.id.suit_spinner)
	private Spinner suit_spinner;
	@BindID(id = R.id.suit_content)
	private EditText suit_content;
	@BindID(id = R.id.commit_btn)
	private Button commit_btn;
	@BindID(id = R.id.suit_list)
	private ZDevListView suit_list;

	/**
	 * Both the spinner's source and the lookup for the selected type id.
	 */
	private BBKSuitType suitType;
	/**
	 * Created on the first page that loads with state "0000" and reused after that; its list is
	 * replaced or appended.
	 */
	private SuitAdapter adapter;
	/**
	 * Page size and also the end-of-list test: a page shorter than this ends loading.
	 */
	private int countPerPages = 20;
	/**
	 * Number of the last requested page; for example, after two load-mores it is 3.
	 */
	private int pageNumbers = 1;
	private Dialog dialog;

	@Override
	public int initLayoutView() {
		return R.layout.activity_complaint;
	}

	@Override
	public void initData() {
		head_title.setText("投诉建议");
		// Shown only while a complaint is being submitted.
		dialog = new DialogBuildUtils(this, DialogBuildUtils.DialogStyle.ProgressDialog).setMessage("正在提交...").create();
		dialog.setCanceledOnTouchOutside(false);
		getType();
		getData(1);
	}

	private void getType() {
		new ZDevAsyncExecutor() {
			@Override
			public void doForegroundTask(int status) {
				// If this fails the spinner stays empty, its selected position is -1, and the
				// submit button refuses with a toast.
				if (suitType != null && suitType.header.state.equals("0000")) {
					List<String> typeList = new ArrayList<String>();
					for (BBKSuitType.Data data : suitType.data) {
						typeList.add(data.suitTypeName);
					}
					ArrayAdapter<String> s_adapter = new ArrayAdapter<String>(ComplaintActivity.this,
							android.R.layout.simple_spinner_item, typeList);
					s_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					suit_spinner.setAdapter(s_adapter);
				}
			}

			@Override
			public int doBackgroundTask() {
				try {
					suitType = new BBKPropertyService().getsuitType();
				} catch (NetConnectErrorException e) {
					e.showErrorToast();
				}
				return 0;
			}
		}.execute();
	}

	/**
	 * 取第page页；第1页替换列表，之后的页追加
	 */
	private void getData(final int page) {
		new ZDevAsyncExecutor() {
			BBKSuit suit;

			@Override
			public void doForegroundTask(int status) {
				if (suit != null && suit.header.state.equals("0000")) {
					// The empty-state toast appears only for the first page.
					if (page == 1 && suit.data.resultsList.size() == 0) {
						NewDataToast.makeText(ComplaintActivity.this, "还没有您的投诉").show();
					}
					if (adapter == null) {
						adapter = new SuitAdapter(suit.data.resultsList);
						suit_list.setAdapter(adapter);
					} else if (page == 1) {
						// Page 1 replaces the whole list, as after a new submit.
						adapter.resultsList = suit.data.resultsList;
					} else {
						// Later pages append into the list object held by the adapter.
						adapter.resultsList.addAll(suit.data.resultsList);
					}
					adapter.notifyDataSetChanged();
					// For example, a page of 7 items (fewer than 20) ends loading. A full page of
					// 20 allows one more load-more, even if nothing remains.
					if (suit.data.resultsList.size() < countPerPages) {
						suit_list.finishedLoad("已显示全部");
					}
				} else {
					// A failed or missing response also ends loading.
					suit_list.finishedLoad("已显示全部");
				}
			}

			@Override
			public int doBackgroundTask() {
				try {
					AppContext app = (AppContext) AppContext.getInstance();
					suit = new BBKPropertyService().getSuitList(countPerPages, page,
							app.user.regUserId, app.userHouse.cellId);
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
		suit_list.setOnLoadMoreListener(new ZDevListView.onLoadMoreListener() {
			@Override
			public void doLoadMoreData(ZDevListView listView) {
				pageNumbers++;
				getData(pageNumbers);
			}
		});
		// 详情页以"repairWorkId"读取投诉ID
		suit_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Ignores clicks before any data has loaded and positions past the loaded list.
				if (adapter != null && position < adapter.resultsList.size()) {
					Intent intent = new Intent(ComplaintActivity.this, SuitDetailActivity.class);
					intent.putExtra("repairWorkId", adapter.resultsList.get(position).suitWorkId);
					startActivity(intent);
				}
			}
		});
		commit_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// -1 (AdapterView.INVALID_POSITION) when the spinner has no items.
				if (suit_spinner.getSelectedItemPosition() < 0) {
					NewDataToast.makeText(ComplaintActivity.this, "请选择投诉类型").show();
				} else if (ZDevStringUtils.isEmpty(suit_content.getText().toString())) {
					NewDataToast.makeText(ComplaintActivity.this, "请填写投诉内容").show();
				} else {
					commit();
				}
			}
		});
	}

	private void commit() {
		dialog.show();
		// Type id and content are read on the UI thread before the background step starts.
		final String typeId = suitType.data.get(suit_spinner.getSelectedItemPosition()).suitTypeId;
		final String content = suit_content.getText().toString();
		new ZDevAsyncExecutor() {
			BBKPaketannahme paketannahme;

			@Override
			public void doForegroundTask(int status) {
				dialog.dismiss();
				if (paketannahme != null && paketannahme.header.state.equals("0000")) {
					NewDataToast.makeSuccessText(ComplaintActivity.this, "提交成功").show();
					suit_content.setText("");
					// Paging goes back to page 1 so the reload replaces the adapter's list.
					pageNumbers = 1;
					getData(1);
				} else if (paketannahme != null) {
					NewDataToast.makeText(ComplaintActivity.this, paketannahme.header.msg).show();
				}
			}

			@Override
			public int doBackgroundTask() {
				try {
					AppContext app = (AppContext) AppContext.getInstance();
					// The complaint is filed against the house's numberId, while the list is
					// queried by community cellId.
					paketannahme = new BBKPropertyService().postSuit(typeId, content,
							app.user.regUserId, app.userHouse.numberId);
				} catch (NetConnectErrorException e) {
					e.showErrorToast();
				}
				return 0;
			}
		}.execute();
	}

	/**
	 * 我的投诉列表，行布局与报修单相同
	 */
	private class SuitAdapter extends BaseAdapter {
		/**
		 * Package-visible so getData can replace or append to it directly.
		 */
		List<BBKSuit.ResultsList> resultsList;

		SuitAdapter(List<BBKSuit.ResultsList> resultsList) {
			this.resultsList = resultsList;
		}

		@Override
		public int getCount() {
			return resultsList.size();
		}

		@Override
		public Object getItem(int position) {
			return resultsList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHold viewHold;
			// New rows inflate the layout and keep their holder in the tag; recycled rows reuse
			// it.
			if (convertView == null) {
				convertView = LayoutInflater.from(ComplaintActivity.this).inflate(R.layout.repairslist_item, null);
				viewHold = new ViewHold();
				ZDevInjectUtils.injectView(viewHold, convertView);
				convertView.setTag(viewHold);
			} else {
				viewHold = (ViewHold) convertView.getTag();
			}
			BBKSuit.ResultsList results = resultsList.get(position);
			// Text is the type name, a full-width colon, then the complaint content.
			viewHold.content.setText(results.suitTypeName + "：" + results.suitContent);
			viewHold.zt_btn.setText(results.suitStateName);
			viewHold.time.setText(new SimpleDateFormat("yyyy年MM月dd日 HH:mm").format(new Date(results.starttime)));
			return convertView;
		}
	}

	/**
	 * Its fields are bound from a row view by ZDevInjectUtils through the BindID ids.
	 */
	private class ViewHold {
		@BindID(id = R.id.content)
		TextView content;
		@BindID(id = R.id.time)
		TextView time;
		@BindID(id = R.id.zt_btn)
		TextView zt_btn;
	}
}

/*
 * Hosts the friends-circle list on a plain ListView with a load-more footer, plus the same inline
 * reply bar. onCreateView inflates the layout, binds the @BindID fields through ZDevInjectUtils,
 * adds the footer and attaches a FriendListViewAdapterTwo3 that starts with an empty list.
 * onScroll uses isLoading to act once when the end of the list is visible. listViewscroll opens
 * the reply bar for a given row.
 */
package com.belvirix.bbk.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belvirix.bbk.adapter.FriendListViewAdapterTwo3;
import com.belvirix.bbk.bean.BBKFriends;
import com.belvirix.jinchang.R;
import com.zthdev.annotation.BindID;
import com.zthdev.custom.view.PullRefreshView;
import com.zthdev.util.DialogBuildUtils;
import com.zthdev.util.ZDevInjectUtils;

import java.util.ArrayList;

public class CircleOfFriendsFragment2 extends Fragment {

	@BindID(id = R.id.pullRefreshView)
	private PullRefreshView pullRefreshView;
	// 展示列表
	private ListView mListview = null;

	@BindID(id = R.id.huf_etext)
	private EditText huf_etext;
	@BindID(id = R.id.commit_btn)
	private Button commit_btn;
	// 回复评论
	@BindID(id = R.id.hf_et)
	private LinearLayout hf_et;
	@BindID(id = R.id.count)
	private TextView count;

	@BindID(id = R.id.renqi_btn)
	private TextView renqi_btn;

	@BindID(id = R.id.post_btn)
	private TextView post_btn;

	/**
	 * Created in onCreateView with an empty list, so listViewscroll needs rows in it before any
	 * position is valid.
	 */
	private FriendListViewAdapterTwo3 adapter = null;

	private String topicId;
	private Dialog progressDialog;

	/**
	 * Page size here is 20, and onScroll compares it against totalItemCount.
	 */
	private int countPerPages = 20;
	private int pageNumbers = 1;
	private BBKFriends friendsData = null;

	/**
	 * Set true the first time onScroll sees the end of the list; while it stays true, onScroll
	 * does nothing.
	 */
	private boolean isLoading;
	/**
	 * Load-more footer, added before setAdapter, which older Android versions require.
	 */
	private View mFooterView;
	private Handler handler = new Handler();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_circleoffriends, container,
				false);
		// Fills the @BindID fields from the inflated view, so it must run before any of them are
		// used.
		ZDevInjectUtils.injectView(this, view);
		mFooterView = getLayoutInflater(savedInstanceState).inflate(
				R.layout.loadmore, null);
		mListview = (ListView) view.findViewById(R.id.listview);
		mListview.addFooterView(mFooterView);
		// 设置List适配器
		adapter = new FriendListViewAdapterTwo3(this, new ArrayList<BBKFriends.ResultsList>());
		mListview.setAdapter(adapter);
		return view;
	}

	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// The end is reached when the last visible index meets the total; for example, 0 + 8 == 8.
		// The total includes the footer.
		if (firstVisibleItem + visibleItemCount == totalItemCount
				&& isLoading == false) {
			// 如果当前可见item = 总共有几个item
			Log.i("onScroll", "firstVisibleItem" + firstVisibleItem
					+ " visibleItemCount" + visibleItemCount
					+ " totalItemCount" + totalItemCount);
			isLoading = true;
			// For example, 21 items at the end, footer included, exceeds 20 and removes the
			// footer, while 15 items takes the delayed branch.
			if (totalItemCount <= countPerPages) {
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
					}
				}, 2000L);
			} else {
				// 移除加载view
				if (mListview.getFooterViewsCount() != 0) {
					// The count check means removeFooterView runs only while the footer is still
					// attached.
					mListview.removeFooterView(mFooterView);
				}
			}
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		progressDialog = new DialogBuildUtils(getActivity(),
				DialogBuildUtils.DialogStyle.ProgressDialog).setMessage("正在加载").create();
		progressDialog.setCanceledOnTouchOutside(false);
		getData();
	}

	private void getData() {
	}

	private int position;

	/**
	 * Same contract as the other fragment: position must be a valid index into
	 * adapter.listItems.
	 */
	public void listViewscroll(int position, String topicId) {
		this.position = position;
		Log.i("TAG", "" + position
				+ adapter.listItems.get(position).replyList.size());

		this.topicId = topicId;
		hf_et.setFocusable(true);
		hf_et.requestFocusFromTouch();
		hf_et.setFocusableInTouchMode(true);
		hf_et.requestFocus();
		InputMethodManager imm = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(huf_etext, InputMethodManager.SHOW_FORCED);
		// 设置ListView的滚动位置

		mListview.setSelection(position);
		// The bar is shown after the list is scrolled to the selected row.
		hf_et.setVisibility(View.VISIBLE);

	}

}

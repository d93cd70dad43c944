/*
 * Shows a paged list of friend-circle posts for the user's cell, fetched from BBKFriendsService
 * with countPerPages rows per page, and lets the user reply to a post from an inline bar. Three
 * paths fetch data: the load in onStart, pull-to-refresh and load-more. Each writes the response
 * into the shared friendsData field on a background thread, and the matching foreground step reads
 * it on the UI thread. The first two paths replace the adapter rows and reset page, while
 * load-more appends rows. A reply goes to the row and topic last passed to listViewscroll; it is
 * added to that row at once and removed again if the request fails.
 */
package com.belvirix.bbk.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvirix.bbk.activity.CircleOfFriendsActivity;
import com.belvirix.bbk.activity.MainActivity;
import com.belvirix.bbk.activity.PostActivity;
import com.belvirix.bbk.adapter.FriendListViewAdapterTwo;
import com.belvirix.bbk.app.AppContext;
import com.belvirix.bbk.bean.BBKFriends;
import com.belvirix.bbk.bean.BBKPaketannahme;
import com.belvirix.bbk.net.service.BBKFriendsService;
import com.belvirix.jinchang.R;
import com.ta.utdid2.android.utils.StringUtils;
import com.zthdev.annotation.BindID;
import com.zthdev.app.ZDevAsyncExecutor;
import com.zthdev.custom.view.NewDataToast;
import com.zthdev.custom.view.PullRefreshView;
import com.zthdev.custom.view.ZDevListView;
import com.zthdev.exception.NetConnectErrorException;
import com.zthdev.fragment.ZDevFragment;
import com.zthdev.util.AsyncExecutor;
import com.zthdev.util.DialogBuildUtils;

/**
 * Friends-circle list with an inline reply bar. The list is fetched again on every onStart; the
 * rows shown, with those appended by load-more, are held in adapter.listItems.
 */
public class CircleOfFriendsFragment extends ZDevFragment {

	/**
	 * Its refresh listener reloads the first page, and finishRefresh is called after every refresh
	 * response.
	 */
	@BindID(id = R.id.pullRefreshView)
	private PullRefreshView pullRefreshView;
	// 展示列表
	@BindID(id = R.id.activity_list)
	private ZDevListView activity_list;
	/**
	 * Reply text; it is read once for the local reply row and again on the background thread for
	 * the request.
	 */
	@BindID(id = R.id.huf_etext)
	private EditText huf_etext;
	@BindID(id = R.id.commit_btn)
	private Button commit_btn;
	// 回复评论
	@BindID(id = R.id.hf_et)
	private LinearLayout hf_et;
	/**
	 * Receives "共<totalRecord>条朋友圈动态" after each successful reload.
	 */
	@BindID(id = R.id.count)
	private TextView count;

	@BindID(id = R.id.renqi_btn)
	private TextView renqi_btn;

	@BindID(id = R.id.post_btn)
	private TextView post_btn;

	/**
	 * Set by listViewscroll and sent with the reply by the commit handler.
	 */
	private String topicId;
	private Dialog progressDialog;

	/**
	 * Page size sent with every request; a response with fewer rows than this is taken as the last
	 * page.
	 */
	private int countPerPages = 30;
	/**
	 * Stays 1 here; it is the page the initial load and the refresh request.
	 */
	private int pageNumbers = 1;
	/**
	 * Last response from any of the three fetch paths, so each foreground step reads whatever its
	 * own background step stored.
	 */
	private BBKFriends friendsData = null;
	/**
	 * Null until the first non-empty response; the reply and scroll paths dereference it.
	 */
	private FriendListViewAdapterTwo adapter = null;
	/**
	 * Last page fetched by load-more; reset to 1 whenever a reload replaces the rows.
	 */
	private int page = 1;

	@Override
	public int initLayoutView() {
		return R.layout.activity_circleoffriends1;
	}

	@Override
	public void initData() {
	}

	/**
	 * Runs on each start, so returning to the fragment rebuilds the dialog and reloads page 1,
	 * replacing any appended rows.
	 */
	@Override
	public void onStart() {
		super.onStart();
		progressDialog = new DialogBuildUtils(getActivity(),
				DialogBuildUtils.DialogStyle.ProgressDialog).setMessage("正在加载").create();
		progressDialog.setCanceledOnTouchOutside(false);
		getListData();
	}

	/**
	 * Index of the row being replied to, shared by listViewscroll and the commit handler, which
	 * appends to and removes from that row.
	 */
	private int position;

	/**
	 * Called from the adapter with a row index and its topic. position must be a valid index into
	 * adapter.listItems, because the reply is later appended to that row; topicId is
	 * the id sent with the reply.
	 */
	public void listViewscroll(int position, String topicId) {
		this.position = position;
		Log.i("TAG", "" + position
				+ adapter.listItems.get(position).replyList.size());

		this.topicId = topicId;
		// The bar is made focusable and focused before the keyboard is forced open for huf_etext.
		hf_et.setFocusable(true);
		hf_et.requestFocusFromTouch();
		hf_et.setFocusableInTouchMode(true);
		hf_et.requestFocus();
		InputMethodManager imm = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(huf_etext, InputMethodManager.SHOW_FORCED);
		// 设置ListView的滚动位置

		activity_list.setSelection(position);
		// The bar stays visible until the next scroll-state change or a successful reply hides it.
		hf_et.setVisibility(View.VISIBLE);

	}

	/**
	 * Initial load of page pageNumbers; the anonymous executor maps its int result into status for
	 * doForegroundTask.
	 */
	private void getListData() {
		new ZDevAsyncExecutor() {

			@Override
			public void doForegroundTask(int status) {

				// The response counts only when the request did not fail (status 0), it is
				// non-null, its header state is "0000" and it has at least one row; anything else
				// shows the "no data" toast and leaves the list as it is.
				if (status == 0 && friendsData != null
						&& friendsData.header.state.equals("0000")
						&& friendsData.data.resultsList.size() > 0) {

					// A response that has rows but a totalPage of "0" gets the hint dialog instead
					// of the list.
					if (!"0".equals(friendsData.data.totalPage)
							&& friendsData.data.resultsList.size() > 0) {
						// For example, a totalRecord of 45 shows "共45条朋友圈动态".
						count.setText("共" + friendsData.data.totalRecord
								+ "条朋友圈动态");
						// The first non-empty response creates the adapter and attaches it to the
						// list.
						if (adapter == null) {
							adapter = new FriendListViewAdapterTwo(
									CircleOfFriendsFragment.this,
									friendsData.data.resultsList);
							activity_list.setAdapter(adapter);
							// A response with fewer than countPerPages rows stops load-more and shows
							// "已显示全部".
							if (friendsData.data.resultsList.size() < countPerPages) {
								activity_list.finishedLoad("已显示全部");
							}
						} else {
							// The existing adapter is reused and its rows are replaced, not
							// appended; load-more starts again from page 2.
							adapter.listItems = friendsData.data.resultsList;
							adapter.notifyDataSetChanged();
							page = 1;
							activity_list.continueListener();
							if (friendsData.data.resultsList.size() < countPerPages) {
								activity_list.finishedLoad("已显示全部");
							}

						}
					} else {
						new DialogBuildUtils(getActivity(),
								DialogBuildUtils.DialogStyle.HintBtnDialog).setTitle("提示:")
								.setMessage("当前没有朋友圈内容,赶快成为第一个发帖的人吧。")
								.setLeftButton("确定", null).create().show();
					}
				} else {
					NewDataToast.makeText(getActivity(), "暂时还没有数据").show();
				}

			}

			@Override
			public int doBackgroundTask() {
				try {
					AppContext appContext = (AppContext) AppContext
							.getInstance();
					BBKFriendsService friendsService = new BBKFriendsService();
					// Written on the background thread and read in doForegroundTask. On
					// NetConnectErrorException it keeps the previous response and 1 is returned.
					friendsData = friendsService.getFriendsInfoList(
							countPerPages, pageNumbers,
							appContext.userHouse.cellId,
							appContext.user.regUserId);
				} catch (NetConnectErrorException e) {
					e.showErrorToast();
					return 1;
				}
				return 0;
			}

		}.execute();
	}

	@Override
	public void initViewListener() {

		// Any scroll-state change hides the reply bar and the keyboard, so the bar closes as soon
		// as the list moves.
		activity_list.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				hf_et.setVisibility(View.GONE);
				MainActivity activity = (MainActivity) getActivity();
				InputMethodManager imm = (InputMethodManager) getActivity()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				// 得到InputMethodManager的实例
				imm.hideSoftInputFromWindow(huf_etext.getWindowToken(), 0); // 隐藏键盘

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});

		// Posts a reply optimistically: the row is updated before the request, and the update is
		// undone on error.
		commit_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Empty input does nothing, and no request is sent.
				if (!StringUtils
						.isEmpty(huf_etext.getText().toString() + "")) {
					final AppContext appContext = (AppContext) AppContext
							.getInstance();
					// ReplyList is an inner class, so an outer BBKFriends instance is needed to
					// create it.
					final BBKFriends.ReplyList reply = new BBKFriends().new ReplyList();
					reply.nickName = appContext.user.nickName;
					reply.replyContent = huf_etext.getText().toString();
					// The reply is appended at the end so that failure handling can remove the
					// last element; for example, a row with 3 replies shows 4 and drops back to 3
					// on failure.
					adapter.listItems.get(position).replyList.add(reply);
					adapter.notifyDataSetChanged();

					new AsyncExecutor() {
						// Written on the background thread and read in doForegroundTask.
						BBKPaketannahme paketannahme;

						@Override
						public void doForegroundTask(Message msg) {
							// arg1 is 1 only when the background step caught
							// NetConnectErrorException.
							if (msg.arg1 == 1) {
								// 请求出错
								adapter.listItems.get(position).replyList
										.remove(adapter.listItems
												.get(position).replyList.size() - 1);
								adapter.notifyDataSetChanged();
								NewDataToast
										.makeText(getActivity(), "发送失败")
										.show();
							} else {
								// A "0000" state keeps the local reply, clears the input and
								// closes the bar.
								if (paketannahme != null
										&& paketannahme.header.state
												.equals("0000")) {
									huf_etext.setText("");
									hf_et.setVisibility(View.GONE);
								} else {

									// Shows the server's msg when there is a response, or "发送失败"
									// when there is none, then undoes the local reply.
									NewDataToast.makeText(getActivity(),
											paketannahme != null ? paketannahme.header.msg : "发送失败").show();

									adapter.listItems.get(position).replyList
											.remove(adapter.listItems
													.get(position).replyList
													.size() - 1);
									adapter.notifyDataSetChanged();
								}
							}

						}

						@Override
						public Message doBackgroundTask() {
							// A new Message has arg1 0, which the foreground step treats as
							// "request completed".
							Message msg = new Message();
							try {
								BBKFriendsService friendsService = new BBKFriendsService();
								// The text is read again here, so the request sends the field's
								// content at that moment.
								paketannahme = friendsService.addTopicReply(
										topicId, appContext.user.regUserId,
										huf_etext.getText().toString());
							} catch (NetConnectErrorException e) {
								e.showErrorToast();
								msg.arg1 = 1;
							}
							return msg;

						}
					}.execute();
				}

			}
		});

		// Appends the next page to the shown rows.
		activity_list
				.setOnLoadMoreListener(new ZDevListView.onLoadMoreListener() {

					@Override
					public void doLoadMoreData(ZDevListView currentListView) {
						// page is advanced before the request, so the first load-more asks for
						// page 2. A network error rolls it back and re-arms load-more.
						page++;
						new AsyncExecutor() {
							@Override
							public void doForegroundTask(Message msg) {
								if (msg.arg1 == 1) {
									// 请求出错
									page--;
									// load-more is re-armed so that scrolling can retry the same
									// page.
									activity_list.continueListener();
								} else if (friendsData != null
										&& friendsData.header.state
												.equals("0000")
										&& friendsData.data.resultsList.size() > 0) {
									// For example, a page-2 response with 30 rows re-arms
									// load-more for page 3, while one with 12 rows ends it. A
									// non-"0000" state or zero rows appends nothing and leaves
									// page advanced.
									adapter.listItems
											.addAll(friendsData.data.resultsList);
									adapter.notifyDataSetChanged();

									if (friendsData.data.resultsList.size() < countPerPages) {
										activity_list.finishedLoad("已显示全部");
									} else {
										// A full page of countPerPages rows re-arms load-more for the next
										// page.
										activity_list.continueListener();
									}
								}
							}

							@Override
							public Message doBackgroundTask() {
								Message msg = new Message();
								try {
									AppContext appContext = (AppContext) AppContext
											.getInstance();
									BBKFriendsService friendsService = new BBKFriendsService();
									// This overwrites the shared friendsData that the reload paths
									// also use.
									friendsData = friendsService
											.getFriendsInfoList(countPerPages,
													page,
													appContext.userHouse.cellId,
													appContext.user.regUserId);
								} catch (NetConnectErrorException e) {
									e.showErrorToast();
									msg.arg1 = 1;
								}
								return msg;
							}
						}.execute();

					}

				});

		// Opens CircleOfFriendsActivity.
		renqi_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(),
						CircleOfFriendsActivity.class));
			}
		});

		// Opens PostActivity.
		post_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), PostActivity.class));
			}
		});

		// Reloads page pageNumbers on pull and replaces the shown rows.
		pullRefreshView.setOnPullRefreshListener(new PullRefreshView.OnPullRefreshListener() {

			@Override
			public void onRefresh() {
				new AsyncExecutor() {
					@Override
					public void doForegroundTask(Message msg) {
						// Refresh always asks for page pageNumbers (1), replaces the shown
						// rows and starts load-more again from page 2. A network error
						// leaves the list as it is.
						if (msg.arg1 != 1 && friendsData != null
								&& friendsData.header.state.equals("0000")
								&& friendsData.data.resultsList.size() > 0) {
							count.setText("共" + friendsData.data.totalRecord
									+ "条朋友圈动态");
							if (adapter == null) {
								adapter = new FriendListViewAdapterTwo(
										CircleOfFriendsFragment.this,
										friendsData.data.resultsList);
								activity_list.setAdapter(adapter);
								if (friendsData.data.resultsList.size() < countPerPages) {
									activity_list.finishedLoad("已显示全部");
								}
							} else {
								adapter.listItems = friendsData.data.resultsList;
								adapter.notifyDataSetChanged();
								page = 1;
								activity_list.continueListener();
								if (friendsData.data.resultsList.size() < countPerPages) {
									activity_list.finishedLoad("已显示全部");
								}
								// The success toast is shown only when an adapter already existed,
								// not when this refresh created it.
								NewDataToast.makeSuccessText(getActivity(),
										"刷新成功").show();
							}
						}
						// Runs on every outcome, error included, so the refresh indicator always
						// stops.
						pullRefreshView.finishRefresh();

					}

					@Override
					public Message doBackgroundTask() {
						Message msg = new Message();
						try {
							AppContext appContext = (AppContext) AppContext
									.getInstance();
							BBKFriendsService friendsService = new BBKFriendsService();
							friendsData = friendsService.getFriendsInfoList(
									countPerPages, pageNumbers,
									appContext.userHouse.cellId,
									appContext.user.regUserId);
						} catch (NetConnectErrorException e) {
							e.showErrorToast();
							msg.arg1 = 1;
						}
						return msg;
					}
				}.execute();
			}

		});
	}
}

/*
 * Binds circle-of-friends posts to forum_list_item rows: avatar, name, text, tag, time, image
 * grid, replies, and like, reply and delete buttons. Each button stores its row's ViewHold as its
 * tag, and ViewHold.position is rewritten on every bind, so a click on a reused row acts on the
 * item it shows now. A like changes the list item and the button at once, then calls
 * BBKFriendsService on a ZDevAsyncExecutor, and undoes the change when the call throws. Deleting
 * asks for confirmation and removes the post only after the answer's header state is "0000".
 */
package com.belvirix.bbk.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvirix.bbk.activity.PicHuaDongActivity;
import com.belvirix.bbk.activity.CircleOfFriendsActivity;
import com.belvirix.bbk.app.AppContext;
import com.belvirix.bbk.bean.BBKFriends;
import com.belvirix.bbk.bean.BBKPaketannahme;
import com.belvirix.bbk.net.service.BBKFriendsService;
import com.belvirix.jinchang.R;
import com.zthdev.annotation.BindID;
import com.zthdev.app.ZDevAsyncExecutor;
import com.zthdev.custom.view.NewDataToast;
import com.zthdev.custom.view.RoundImageView;
import com.zthdev.custom.view.ScrollGridView;
import com.zthdev.exception.NetConnectErrorException;
import com.zthdev.img.ZImgLoaders;
import com.zthdev.util.DialogBuildUtils;
import com.zthdev.util.ZDevInjectUtils;
import com.zthdev.util.ZDevStringUtils;

import java.util.ArrayList;
import java.util.List;

public class PopularityFriendListViewAdapter extends BaseAdapter {
	/**
	 * Holds the holder of the row bound last; getView reassigns it on every call, while the click
	 * listeners read their own holder from the view's tag.
	 */
	ViewHold viewHold = null;
	private LayoutInflater listContainer;
	public List<BBKFriends.ResultsList> listItems;
	/**
	 * Typed as CircleOfFriendsActivity rather than Context because the reply button calls its
	 * listViewscroll method.
	 */
	private CircleOfFriendsActivity context;

	public PopularityFriendListViewAdapter(CircleOfFriendsActivity context, List<BBKFriends.ResultsList> articleList) {
		this.context = context;
		listContainer = LayoutInflater.from(context);
		listItems = articleList;
	}

	@Override
	public int getCount() {
		return listItems.size();
	}

	@Override
	public Object getItem(int position) {
		return listItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = listContainer.inflate(R.layout.forum_list_item, null);
			viewHold = new ViewHold();
			ZDevInjectUtils.injectView(viewHold, convertView);
			convertView.setTag(viewHold);
		} else {
			viewHold = (ViewHold) convertView.getTag();
		}
		// Refreshed on each bind so the listeners below, which find the holder through the tag,
		// index listItems by the row now shown.
		viewHold.position = position;
		final BBKFriends.ResultsList bbs = (BBKFriends.ResultsList) getItem(position);
		if (!ZDevStringUtils.isEmpty(bbs.photoFull)) {
			// With an empty URL the default picture is shown. Otherwise "_50" is appended to the
			// URL before loading.
			ZImgLoaders.with(context).prepare().placeHoldImg(R.drawable.loadingpic).errorLoadImg(R.drawable.loadingpicz)
					.load(bbs.photoFull + "_50").into(viewHold.avatar).start();
		} else {
			viewHold.avatar.setImageResource(R.drawable.loadingpic);
		}
		viewHold.friends_name.setText(bbs.nickName);
		viewHold.committee_content.setText(bbs.content);
		// The like button is first reset to the plain look, since a reused row keeps whatever
		// state its last item left.
		viewHold.zan_btn.setText("赞(" + bbs.heartCount + ")");
		viewHold.zan_btn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.activity_friend_zan, 0, 0, 0);
		viewHold.zan_btn.setTextColor(convertView.getResources().getColor(R.color.main_head_text));
		viewHold.iszan = false;
		// isHeart "0" sets iszan and the highlighted look; a tap with iszan true sends a praise
		// request, and a tap with iszan false sends a cancel.
		if (bbs.isHeart.equals("0")) {
			viewHold.iszan = true;
			viewHold.zan_btn.setTextColor(convertView.getResources().getColor(R.color.main_head));
			viewHold.zan_btn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.friend_zan_mis, 0, 0, 0);
		}
		viewHold.zan_btn.setTag(viewHold);
		viewHold.zan_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				final ViewHold viewHold = (ViewHold) v.getTag();

				// The iszan branch sets isHeart to "1" and adds one to the count, so "5" becomes
				// "6"; the else branch sets "0" and subtracts one.
				if (viewHold.zan_btn == v) {
					if (viewHold.zan_btn == v && viewHold.iszan) {
						viewHold.iszan = false;
						// Kept unclickable until doForegroundTask runs, so a second tap cannot
						// start another request for this row while one is pending.
						viewHold.zan_btn.setClickable(false);
						viewHold.zan_btn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.activity_friend_zan, 0, 0,
								0);
						viewHold.zan_btn.setTextColor(context.getResources().getColor(R.color.main_head_text));
						listItems.get(viewHold.position).isHeart = "1";
						listItems.get(viewHold.position).heartCount = (Integer.parseInt(listItems
								.get(viewHold.position).heartCount)
								+ 1) + "";
						viewHold.zan_btn.setText("赞(" + listItems.get(viewHold.position).heartCount + ")");
						// doBackgroundTask makes the network call and stores the answer in
						// paketannahme; doForegroundTask then gets the state it returned.
						new ZDevAsyncExecutor() {
							private BBKPaketannahme paketannahme;

							@Override
							public void doForegroundTask(int taskState) {
								// Turned back on whatever the outcome, before any rollback or
								// message below.
								viewHold.zan_btn.setClickable(true);
								// 1 means the request failed, roll the change back
								if (taskState == 1) {
									viewHold.iszan = true;
									viewHold.zan_btn.setCompoundDrawablesWithIntrinsicBounds(
											R.drawable.friend_zan_mis, 0, 0, 0);
									viewHold.zan_btn.setTextColor(context.getResources().getColor(R.color.main_head));
									listItems.get(viewHold.position).isHeart = "0";
									// Undoes the step taken on tap, so a count raised from "5" to
									// "6" goes back to "5".
									listItems.get(viewHold.position).heartCount = (Integer.parseInt(listItems
											.get(viewHold.position).heartCount) - 1)
											+ "";
									viewHold.zan_btn.setText("赞(" + listItems.get(viewHold.position).heartCount + ")");
									NewDataToast.makeText(context, "点赞失败").show();
								} else {
									// Only header state "0000" counts as accepted. Any other state
									// shows the server message (no answer shows 点赞失败), and the
									// local change stays.
									if (paketannahme == null || !paketannahme.header.state.equals("0000")) {
										NewDataToast.makeText(context, paketannahme != null ? paketannahme.header.msg : "点赞失败").show();
										return;
									}
								}

							}

							@Override
							public int doBackgroundTask() {
								// Starts as 1 and becomes 0 only when praiseFriendsInfo returns
								// without a NetConnectErrorException; a 0 still leaves the header
								// state for doForegroundTask to check.
								int taskState = 1;
								try {
									AppContext appContext = (AppContext) AppContext.getInstance();
									BBKFriendsService friendsService = new BBKFriendsService();
									paketannahme = friendsService.praiseFriendsInfo(listItems.get(viewHold.position).topicId,
											appContext.user.regUserId);
									taskState = 0;
								} catch (NetConnectErrorException e) {
									e.showErrorToast();
								}
								return taskState;
							}
						}.execute();
					} else {
						viewHold.iszan = true;
						viewHold.zan_btn.setClickable(false);
						viewHold.zan_btn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.friend_zan_mis, 0, 0, 0);
						viewHold.zan_btn.setTextColor(context.getResources().getColor(R.color.main_head));
						listItems.get(viewHold.position).isHeart = "0";
						listItems.get(viewHold.position).heartCount = (Integer.parseInt(listItems.get(viewHold.position).heartCount) - 1)
								+ "";
						viewHold.zan_btn.setText("赞(" + listItems.get(viewHold.position).heartCount + ")");
						new ZDevAsyncExecutor() {
							private BBKPaketannahme paketannahme;

							@Override
							public void doForegroundTask(int taskState) {
								viewHold.zan_btn.setClickable(true);
								// 1 means the request failed, roll the change back
								if (taskState == 1) {
									// Restores the plain look and adds the one back, with isHeart
									// returning to "1"; unlike the praise path, no toast is shown
									// here.
									viewHold.iszan = false;
									viewHold.zan_btn
											.setCompoundDrawablesWithIntrinsicBounds(R.drawable.activity_friend_zan, 0,
													0, 0);
									viewHold.zan_btn.setTextColor(context.getResources()
											.getColor(R.color.main_head_text));
									listItems.get(viewHold.position).isHeart = "1";
									listItems.get(viewHold.position).heartCount = (Integer.parseInt(listItems
											.get(viewHold.position).heartCount) + 1)
											+ "";
									viewHold.zan_btn.setText("赞(" + listItems.get(viewHold.position).heartCount + ")");

								} else {
									// As on the praise path, only "0000" is accepted; otherwise
									// the server message, or 取消点赞失败 when there is no answer, is
									// shown and the local change stays.
									if (paketannahme == null || !paketannahme.header.state.equals("0000")) {
										NewDataToast.makeText(context, paketannahme != null ? paketannahme.header.msg : "取消点赞失败").show();
										return;
									}
								}

							}

							@Override
							public int doBackgroundTask() {
								int taskState = 1;
								try {
									AppContext appContext = (AppContext) AppContext.getInstance();
									BBKFriendsService friendsService = new BBKFriendsService();
									paketannahme = friendsService.cancelPraiseFriendsInfo(
											listItems.get(viewHold.position).topicId, appContext.user.regUserId);
									taskState = 0;
								} catch (NetConnectErrorException e) {
									e.showErrorToast();
								}
								return taskState;
							}
						}.execute();
					}
				}

			}
		});
		viewHold.committee_time.setText(ZDevStringUtils.getStandardDate(bbs.starttimeStamp));
		viewHold.committee_tag.setText("[" + bbs.typeName + "]");
		// A null adapter clears pictures left by an earlier item in a reused row; a new
		// NewFriendGridAdapter is built on each bind.
		if (bbs.imgList != null && bbs.imgList.size() > 0) {
			viewHold.img_gridview.setAdapter(new NewFriendGridAdapter(context, bbs.imgList));
		} else {
			viewHold.img_gridview.setAdapter(null);
		}
		// Old reply views are dropped first, or a reused row would show these replies after the
		// previous post's.
		viewHold.lin_huifu.removeAllViews();
		if (bbs.replyList.size() > 0) {
			for (int i = 0; i < bbs.replyList.size(); i++) {
				TextView tv = new TextView(context);
				// Each reply is one TextView: textColor styles the nickName and colon, then the
				// reply text is appended at 14sp outside those spans.
				textColor(tv, bbs.replyList.get(i).nickName + ":");
				tv.append(bbs.replyList.get(i).replyContent);
				tv.setTextSize(14);
				viewHold.lin_huifu.addView(tv);
			}

		}
		viewHold.img_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
				ArrayList<String> picList = new ArrayList<String>();
				Intent intent = new Intent();
				for (int i = 0; i < bbs.imgList.size(); i++) {
					picList.add(bbs.imgList.get(i).imgUrlFull);
				}
				intent.setClass(context, PicHuaDongActivity.class);
				intent.putStringArrayListExtra("picList", picList);
				intent.putExtra("position", position);
				context.startActivity(intent);
			}
		});
		viewHold.hf_btn.setTag(viewHold);
		viewHold.hf_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ViewHold viewHold = (ViewHold) v.getTag();
				if (v == viewHold.hf_btn) {
					// Passes the row index and the post's topicId to the activity's
					// listViewscroll.
					context.listViewscroll(viewHold.position, listItems.get(viewHold.position).topicId);
				}
			}
		});
		AppContext appContext = (AppContext) AppContext.getInstance();
		// Delete shows only on posts whose regUserId equals appContext.user's; both states are set
		// because a reused row keeps the previous visibility.
		if (!bbs.regUserId.equals(appContext.user.regUserId)) {
			viewHold.delete_btn.setVisibility(View.GONE);
		} else {
			viewHold.delete_btn.setVisibility(View.VISIBLE);
		}
		viewHold.delete_btn.setTag(viewHold);
		viewHold.delete_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final ViewHold viewHold = (ViewHold) v.getTag();
				if (v == viewHold.delete_btn) {
					new DialogBuildUtils(context, DialogBuildUtils.DialogStyle.HintBtnDialog).setTitle("提示:").setMessage("是否删除该帖子?")
							.setLeftButton("删除", new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									// Runs only from the dialog's 删除 button; 取消 is given no
									// listener.
									new ZDevAsyncExecutor() {
										private BBKPaketannahme paketannahme;

										@Override
										public void doForegroundTask(int taskState) {

											// No answer, or any state other than "0000", leaves
											// the list unchanged and shows nothing.
											if (paketannahme == null || !paketannahme.header.state.equals("0000")) {
												return;
											}
											// Removes the post bound when delete was tapped, wherever
											// its row has moved since.
											listItems.remove(bbs);
											PopularityFriendListViewAdapter.this.notifyDataSetChanged();

										}

										@Override
										public int doBackgroundTask() {
											int taskState = 0;
											try {
												BBKFriendsService friendsService = new BBKFriendsService();
												paketannahme = friendsService
														.delTopicInfo(bbs.topicId);
											} catch (NetConnectErrorException e) {
												e.showErrorToast();
											}
											return taskState;
										}
									}.execute();
								}
							}).setRigthButton("取消", null).create().show();
				}
			}
		});
		return convertView;
	}

	/**
	 * Filled by ZDevInjectUtils from the BindID ids; iszan and position are per-row state set by
	 * getView and changed by the like listener.
	 */
	private class ViewHold {
		@BindID(id = R.id.avatar)
		RoundImageView avatar;

		@BindID(id = R.id.friends_name)
		TextView friends_name;

		@BindID(id = R.id.committee_content)
		TextView committee_content;

		@BindID(id = R.id.committee_tag)
		TextView committee_tag;

		@BindID(id = R.id.committee_time)
		TextView committee_time;
		@BindID(id = R.id.zan_btn)
		Button zan_btn;
		@BindID(id = R.id.hf_btn)
		Button hf_btn;
		@BindID(id = R.id.img_gridview)
		ScrollGridView img_gridview;
		@BindID(id = R.id.lin_huifu)
		LinearLayout lin_huifu;
		@BindID(id = R.id.delete_btn)
		Button delete_btn;
		@BindID(id = R.id.content)
		LinearLayout content;
		boolean iszan;
		int position;
	}

	/**
	 * 对TextView设置不同字体效果
	 */
	public void textColor(TextView textView, String fristStr) {
		SpannableStringBuilder style;
		// Colours the whole string and sets it to 30 pixels, since AbsoluteSizeSpan without the
		// dip flag counts pixels, so the name can differ in size from the 14sp text after it.
		// SPAN_EXCLUSIVE_EXCLUSIVE keeps text appended at the end outside both spans.
		style = new SpannableStringBuilder(fristStr);
		style.setSpan(new ForegroundColorSpan(Color.parseColor("#EC7721")), 0, fristStr.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		style.setSpan(new AbsoluteSizeSpan(30), 0, fristStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		textView.setText(style);
	}

}

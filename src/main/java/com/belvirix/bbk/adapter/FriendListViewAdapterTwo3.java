/*
 * Binds friend-circle posts to rows of forum_list_item: avatar, nickname, content, like count,
 * time, tag, image grid, reply lines, and reply and delete buttons. Rows are reused through a
 * ViewHold kept in each view's tag, and the holder records its current position so click listeners
 * find the right item when tapped. Like and unlike change the row and the shared list item at
 * once, then call BBKFriendsService inside an AsyncExecutor, and undo the change when the call
 * throws NetConnectErrorException. Reply is passed to the host fragment, which must be a
 * CircleOfFriendsFragment2. Delete asks for confirmation and drops the post from listItems once
 * the server answers state "0000".
 */
package com.belvirix.bbk.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvirix.bbk.activity.AddPrivateLetterActivity;
import com.belvirix.bbk.activity.PicHuaDongActivity;
import com.belvirix.bbk.app.AppContext;
import com.belvirix.bbk.bean.BBKFriends;
import com.belvirix.bbk.bean.BBKPaketannahme;
import com.belvirix.bbk.fragment.CircleOfFriendsFragment2;
import com.belvirix.bbk.net.service.BBKFriendsService;
import com.belvirix.jinchang.R;
import com.ta.utdid2.android.utils.StringUtils;
import com.zthdev.annotation.BindID;
import com.zthdev.custom.view.NewDataToast;
import com.zthdev.custom.view.RoundImageView;
import com.zthdev.custom.view.ScrollGridView;
import com.zthdev.exception.NetConnectErrorException;
import com.zthdev.img.ZImgLoaders;
import com.zthdev.util.AsyncExecutor;
import com.zthdev.util.DialogBuildUtils;
import com.zthdev.util.ZDevInjectUtils;
import com.zthdev.util.ZDevStringUtils;

import java.util.ArrayList;
import java.util.List;

public class FriendListViewAdapterTwo3 extends BaseAdapter{
	private LayoutInflater listContainer;
	/**
	 * Shared with the caller and changed in place by like, unlike and delete; getCount, getItem
	 * and the listeners all read this same list.
	 */
	public List<BBKFriends.ResultsList> listItems;
	private Fragment context;
	/**
	 * Reassigned on every getView call, so it only points to the last bound row; listeners read
	 * their holder back from the clicked view's tag instead.
	 */
	ViewHold viewHold = null;
	
	public FriendListViewAdapterTwo3(Fragment fragment,List<BBKFriends.ResultsList> array){
		this.context = fragment;
		this.listContainer = LayoutInflater.from(context.getActivity());
		this.listItems = array;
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
		// A null convertView means a new row, so it is inflated and its views are bound once;
		// otherwise the holder stored in the tag is reused.
		if (convertView == null) {
			convertView = listContainer.inflate(R.layout.forum_list_item, null);
			viewHold = new ViewHold();
			ZDevInjectUtils.injectView(viewHold, convertView);
			convertView.setTag(viewHold);
		}else {
			viewHold=(ViewHold) convertView.getTag();
		}
		// Updated on every bind so a recycled holder's listeners look up the item now shown in
		// that row.
		viewHold.position = position;
		// Final so the grid, delete and avatar listeners capture this item as it was at bind time;
		// the like and reply listeners use viewHold.position instead.
		final BBKFriends.ResultsList bbs = (BBKFriends.ResultsList) getItem(position);
		
			// The "_50" suffix is appended to the stored URL as is; with an empty photoFull the
			// default picture is shown, so a recycled row drops the previous poster's avatar.
			if (!StringUtils.isEmpty(bbs.photoFull)) {
				ZImgLoaders.with(context.getActivity())
				.prepare()
				.placeHoldImg(R.drawable.loadingpic)
				.errorLoadImg(R.drawable.loadingpicz)
				.load(bbs.photoFull+"_50").
				into(viewHold.avatar).start();
			}else {
				viewHold.avatar.setImageResource(R.drawable.loadingpic);
			}
			viewHold.friends_name.setText(bbs.nickName);
			viewHold.committee_content.setText(bbs.content);
			
			// The default look is set first because a recycled row may still show the liked style
			// from the post it held before.
			viewHold.zan_btn.setText("赞("+bbs.heartCount+")");
			viewHold.zan_btn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.activity_friend_zan, 0, 0, 0);
			viewHold.zan_btn.setTextColor(convertView.getResources().getColor(R.color.main_head_text));
			viewHold.iszan = false;
			// Only the exact string "0" selects the alternate style with iszan true; any other
			// value keeps the defaults set above.
			if (bbs.isHeart.equals("0")) {
				
				viewHold.iszan = true;
				viewHold.zan_btn.setTextColor(convertView.getResources().getColor(R.color.main_head));
				viewHold.zan_btn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.friend_zan_mis, 0, 0, 0);
				
			}
			// Tagging the holder lets the shared listener reach this row's state and position at
			// click time.
			viewHold.zan_btn.setTag(viewHold);
			//赞
			viewHold.zan_btn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					final ViewHold viewHold = (ViewHold)v.getTag();
					if (viewHold.zan_btn==v) {
						// When iszan is true, a tap sets isHeart to "1" and raises the count at
						// once; for example heartCount "5" becomes "6" and the button reads 赞(6).
						// heartCount must parse as an integer or parseInt throws.
						if (viewHold.zan_btn==v && viewHold.iszan) {
							viewHold.iszan = false;
							// Disabled until the foreground task re-enables it, so a second tap
							// cannot send another request while this one is pending.
							viewHold.zan_btn.setClickable(false);
							viewHold.zan_btn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.activity_friend_zan, 0, 0, 0);
							viewHold.zan_btn.setTextColor(context.getResources().getColor(R.color.main_head_text));
							listItems.get(viewHold.position).isHeart="1";
							listItems.get(viewHold.position).heartCount=Integer.parseInt(listItems.get(viewHold.position).heartCount)+1+"";
							viewHold.zan_btn.setText("赞("+listItems.get(viewHold.position).heartCount+")");
							// The Message returned by doBackgroundTask has arg1 1 only when a
							// NetConnectErrorException was caught; a new Message keeps arg1 at 0.
							new AsyncExecutor() {
								private BBKPaketannahme paketannahme;

								@Override
								public void doForegroundTask(Message status) {
									viewHold.zan_btn.setClickable(true);
									// Network failure undoes the optimistic change: the count goes
									// back from "6" to "5", isHeart returns to "0" and a 点赞失败
									// toast is shown.
									if (status.arg1 == 1) {
										viewHold.iszan = true;
										viewHold.zan_btn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.friend_zan_mis, 0, 0, 0);
										viewHold.zan_btn.setTextColor(context.getResources().getColor(R.color.main_head));
										listItems.get(viewHold.position).isHeart="0";
										listItems.get(viewHold.position).heartCount=Integer.parseInt(listItems.get(viewHold.position).heartCount)-1+"";
										viewHold.zan_btn.setText("赞("+listItems.get(viewHold.position).heartCount+")");
										NewDataToast.makeText(context.getActivity(), "点赞失败").show();
									}else{
										// A reply with state "0000" needs nothing more; any other
										// reply shows the server's header.msg but keeps the change
										// already made.
										if (paketannahme!=null && paketannahme.header.state.equals("0000")) {
										}else if (paketannahme!=null) {
											NewDataToast.makeText(context.getActivity(), paketannahme.header.msg).show();
										}
									}
								}

								@Override
								public Message doBackgroundTask() {
									Message message = new Message();
									try {
										AppContext appContext = (AppContext) AppContext
												.getInstance();
										BBKFriendsService friendsService = new BBKFriendsService();
										// The topic is looked up by the holder's position when the
										// background task runs.
										paketannahme = friendsService
												.praiseFriendsInfo(listItems.get(viewHold.position).topicId,appContext.user.regUserId);
									} catch (NetConnectErrorException e) {
										e.showErrorToast();
										message.arg1 = 1;
									}
									return message;
								}
							
							}.execute();
						}else {
							// When iszan is false, a tap sets isHeart to "0" and lowers the count;
							// for example "6" becomes "5", then cancelPraiseFriendsInfo is called.
							viewHold.iszan = true;
							viewHold.zan_btn.setClickable(false);
							viewHold.zan_btn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.friend_zan_mis, 0, 0, 0);
							viewHold.zan_btn.setTextColor(context.getResources().getColor(R.color.main_head));
							listItems.get(viewHold.position).isHeart="0";
							listItems.get(viewHold.position).heartCount=Integer.parseInt(listItems.get(viewHold.position).heartCount)-1+"";
							viewHold.zan_btn.setText("赞("+listItems.get(viewHold.position).heartCount+")");
							new AsyncExecutor() {
								private BBKPaketannahme paketannahme;

								@Override
								public void doForegroundTask(Message status) {
									viewHold.zan_btn.setClickable(true);
									// Restores the state from before the tap, raising the count
									// back by one; unlike the praise path, no toast is shown here.
									if (status.arg1 == 1) {
										viewHold.iszan = false;
										viewHold.zan_btn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.activity_friend_zan, 0, 0, 0);
										viewHold.zan_btn.setTextColor(context.getResources().getColor(R.color.main_head_text));
										listItems.get(viewHold.position).isHeart="1";
										listItems.get(viewHold.position).heartCount=Integer.parseInt(listItems.get(viewHold.position).heartCount)+1+"";
										viewHold.zan_btn.setText("赞("+listItems.get(viewHold.position).heartCount+")");
									}else{
										if (paketannahme!=null && paketannahme.header.state.equals("0000")) {
										}else if (paketannahme!=null) {
											NewDataToast.makeText(context.getActivity(), paketannahme.header.msg).show();
										}
									}
								}

								@Override
								public Message doBackgroundTask() {
									Message message = new Message();
									try {
										AppContext appContext = (AppContext) AppContext
												.getInstance();
										BBKFriendsService friendsService = new BBKFriendsService();
										paketannahme = friendsService
												.cancelPraiseFriendsInfo(listItems.get(viewHold.position).topicId,appContext.user.regUserId);
									} catch (NetConnectErrorException e) {
										e.showErrorToast();
										message.arg1 = 1;
									}
									return message;
								}
							
							}.execute();
						}
					}
					
				}
			});
			// The post's starttimeStamp is turned into display text by
			// ZDevStringUtils.getStandardDate.
			viewHold.committee_time.setText(ZDevStringUtils.getStandardDate(bbs.starttimeStamp));
			viewHold.committee_tag.setText("["+bbs.typeName+"]");
			// A new grid adapter is built on every bind; setting a null adapter clears images left
			// over from the post the row held before.
			if (bbs.imgList.size() > 0) {
				viewHold.img_gridview.setAdapter(new NewFriendGridAdapter(context
						.getActivity(), bbs.imgList));
			}else {
				viewHold.img_gridview.setAdapter(null);
			}
			// Clears replies added while the row held another post; without this a recycled row
			// would keep adding lines.
			viewHold.lin_huifu.removeAllViews();
			//添加评论
			if (bbs.replyList!=null && bbs.replyList.size()>0) {
				for (int i=0;i<bbs.replyList.size();i++) {
					TextView textView = new TextView(context.getActivity());
					// textColor replaces the TextView's text, so it must run before append adds
					// the reply body after the styled name.
					textColor(textView, bbs.replyList.get(i).nickName+":");
					textView.append(bbs.replyList.get(i).replyContent);
					textView.setTextSize(14f);
					viewHold.lin_huifu.addView(textView);
				}
			}
			viewHold.img_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int position, long arg3) {
					
					// The position here is the tapped grid cell, not the list row; all full image
					// URLs are sent so the viewer can open at that index.
					ArrayList<String> arrayList = new ArrayList<String>();
					for (int i=0;i<bbs.imgList.size();i++) {
						arrayList.add(bbs.imgList.get(i).imgUrlFull);
					}
					Intent intent = new Intent();
					intent.setClass(context.getActivity(), PicHuaDongActivity.class);
					intent.putStringArrayListExtra("picList", arrayList);
					intent.putExtra("position", position);
					context.startActivity(intent);
				}
			});
			//回复
			viewHold.hf_btn.setTag(viewHold);
			viewHold.hf_btn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					ViewHold viewHold = (ViewHold)v.getTag();
					if (v==viewHold.hf_btn) {
						// Asks the host fragment to act on this row's position and topicId.
						listViewscroll(viewHold.position,listItems.get(viewHold.position).topicId);
					}
				}
			});
			//删除帖子
			AppContext appContext = (AppContext) AppContext.getInstance();
			// The delete button shows only when the post's regUserId equals the logged-in user's
			// regUserId.
			if (!bbs.regUserId.equals(appContext.user.regUserId)) {
				viewHold.delete_btn.setVisibility(View.GONE);
			}else {
				viewHold.delete_btn.setVisibility(View.VISIBLE);
			}
			viewHold.delete_btn.setTag(viewHold);
			viewHold.delete_btn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					final ViewHold viewHold = (ViewHold) v.getTag();
					if (v==viewHold.delete_btn) {
							new DialogBuildUtils(context.getActivity(),DialogBuildUtils.DialogStyle.HintBtnDialog)
				    					.setTitle("提示:")
				    					.setMessage("是否删除该帖子?")
				    					.setLeftButton("删除", new View.OnClickListener() {
				    						
											@Override
											public void onClick(View v) {
												new AsyncExecutor() {
													private BBKPaketannahme paketannahme;

													@Override
													public void doForegroundTask(Message status) {
														// The post leaves the list only when the server
														// returns "0000"; on any other outcome the list
														// stays as it is.
														if (paketannahme!=null && paketannahme.header.state.equals("0000")) {
															// Removes the post bound when delete was tapped, wherever
															// its row has moved since.
															listItems.remove(bbs);
															notifyDataSetChanged();
														}
													}

													@Override
													public Message doBackgroundTask() {
														// Nothing was removed before the call, so a network
														// failure needs only the toast and no rollback.
														Message message = new Message();
														try {
															BBKFriendsService friendsService = new BBKFriendsService();
															paketannahme = friendsService
																	.delTopicInfo(bbs.topicId);
														} catch (NetConnectErrorException e) {
															e.showErrorToast();
														}
														return message;
													}
												
												}.execute();
											}
										})
				    					.setRigthButton("取消", null)
				    					.create()
				    					.show();
		    			}
					}
			});
			viewHold.avatar.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Opens AddPrivateLetterActivity with the poster's mobile as the "mobile"
					// extra.
					Intent intent = new Intent(context.getActivity(), AddPrivateLetterActivity.class);
					intent.putExtra("mobile", bbs.mobile);
					context.getActivity().startActivity(intent);
				}
			});
			return convertView;
	}
	/**
	 * Casts the host fragment, so an adapter built with any other fragment type throws
	 * ClassCastException when reply is tapped.
	 */
	protected void listViewscroll(int position, String topicId) {
		((CircleOfFriendsFragment2) context).listViewscroll(position, topicId);
	}
	/**
	 * Replaces the TextView's text with the whole of name, colored #e37223 and sized to 33 pixels
	 * by AbsoluteSizeSpan.
	 */
	public void textColor(TextView tv,String name){
    	SpannableStringBuilder style = new SpannableStringBuilder(name);
    	style.setSpan(new ForegroundColorSpan(Color.parseColor("#e37223")), 0, name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);  
    	style.setSpan(new AbsoluteSizeSpan(33), 0, name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    	tv.setText(style);  
    }
	/**
	 * Fields annotated with BindID are filled from the row by ZDevInjectUtils.injectView; iszan
	 * and position are set by getView and its listeners.
	 */
	private class ViewHold {
		@BindID(id = R.id.avatar)
		RoundImageView avatar;	//头像
		@BindID(id = R.id.friends_name)
		TextView friends_name;	//昵称
		@BindID(id = R.id.committee_content)
		TextView committee_content;	//内容
		@BindID(id = R.id.zan_btn)
		Button zan_btn;		//赞
		@BindID(id = R.id.commit_btn)
		private Button commit_btn;	//评论
		@BindID(id = R.id.committee_time)
		TextView committee_time;//日期
		@BindID(id = R.id.committee_tag)
		TextView committee_tag;//标签
		@BindID(id = R.id.img_gridview)
		ScrollGridView img_gridview;
		@BindID(id = R.id.hf_btn)
		Button hf_btn;		//回复
		@BindID(id = R.id.hf_et)
		private LinearLayout hf_et;//回复评价可隐藏
		@BindID(id = R.id.huf_etext)
		private EditText huf_etext; //回复编辑框
		@BindID(id = R.id.lin_huifu)
		LinearLayout lin_huifu;
		@BindID(id = R.id.delete_btn)
		Button delete_btn;
		@BindID(id = R.id.content)
		LinearLayout content;
		/**
		 * True when isHeart was "0", which makes the next tap call praiseFriendsInfo; false makes
		 * it call cancelPraiseFriendsInfo.
		 */
		boolean iszan;
		int position;
	}
}

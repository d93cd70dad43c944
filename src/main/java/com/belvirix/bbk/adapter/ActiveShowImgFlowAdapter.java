/*
 * Binds a list of activities to rows showing image, title, time range, eligibility, phone, QQ, a
 * like button and a join button, reusing rows through a ViewHold kept as the row tag. Like and
 * join clicks show a progress dialog and call BBKActiveService in doBackgroundTask. In
 * doForegroundTask they dismiss the dialog and, on OK, flip the item's isHeart or isJoin flag and
 * update the button. Because flags and counts are written back into the list items, a later
 * getView for the same position redraws the changed state. Tapping the phone asks for confirmation
 * before calling.
 */
package com.belvirix.bbk.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvirix.bbk.activity.ActiveDetailActivity;
import com.belvirix.bbk.app.AppContext;
import com.belvirix.bbk.bean.BBKActiveList;
import com.belvirix.bbk.bean.BBKPaketannahme;
import com.belvirix.bbk.net.service.BBKActiveService;
import com.belvirix.jinchang.R;
import com.zthdev.annotation.BindID;
import com.zthdev.app.ZDevAsyncExecutor;
import com.zthdev.custom.view.NewDataToast;
import com.zthdev.img.ZImgLoaders;
import com.zthdev.util.DialogBuildUtils;
import com.zthdev.util.ZDevInjectUtils;
import com.zthdev.util.ZDevStringUtils;

import java.text.DateFormat;
import java.util.Date;
import java.util.List;

/**
 * 说明: 活动图片滚动列表
 */
public class ActiveShowImgFlowAdapter extends BaseAdapter {
	/**
	 * Shared by all rows; each like or join click replaces it with a new dialog, which that
	 * click's foreground step dismisses.
	 */
	private Dialog progressDialog;
	private Drawable img; //已点赞图标
	private Drawable img2; //点赞图标
	private Context context;

	/**
	 * The adapter changes isHeart, heartCountNew and isJoin on these items in place.
	 */
	private List<BBKActiveList.Active> activeList;

	public ActiveShowImgFlowAdapter(Context context,
			List<BBKActiveList.Active> activeList) {
		// Bounds are set here because setCompoundDrawables draws nothing for a drawable without
		// bounds; both icons are loaded once and reused by every row.
		img = context.getResources().getDrawable(R.drawable.activity_friend_zan);
		img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
		img2 = context.getResources().getDrawable(R.drawable.friend_zan_mis);
		img2.setBounds(0, 0, img2.getMinimumWidth(), img2.getMinimumHeight());
		
		this.context = context;
		this.activeList = activeList;
	}

	@Override
	public int getCount() {
		return activeList.size();
	}

	@Override
	public Object getItem(int position) {
		return activeList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHold viewHold;
		// Only new rows are inflated and injected; recycled rows get their ViewHold back from the
		// tag.
		if (null == convertView) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.active_show_item, null);
			viewHold = new ViewHold();
			ZDevInjectUtils.injectView(viewHold, convertView); // 注入到view视图
			convertView.setTag(viewHold);// 设置tag
		} else {
			viewHold = (ViewHold) convertView.getTag();
		}
		final BBKActiveList.Active active = (BBKActiveList.Active) getItem(position);
		//加载图片
		if(!ZDevStringUtils.isEmpty(active.imgUrlFull)) {
			// The request URL is imgUrlFull with "_200" appended; an empty imgUrlFull starts no
			// load.
			ZImgLoaders.with(context).prepare()
			.placeHoldImg(R.drawable.loadingpic)
			.errorLoadImg(R.drawable.loadingpicz)
			.load(active.imgUrlFull + "_200")
			.into(viewHold.active_img)
			.start();
		}
		//活动标题
		viewHold.active_title.setText(active.activityName);
		//活动时间 
		String time = DateFormat.getDateTimeInstance().format(new Date(active.starttime));
		// starttime and endtime are millisecond values for Date, each formatted in the default
		// locale's date-time style and joined by "-".
		time += "-" + DateFormat.getDateTimeInstance().format(new Date(active.endtime));
		viewHold.active_time.setText("\u6d3b\u52a8\u65f6\u95f4: " + time);
		//资格
		viewHold.active_qualification.setText("\u6d3b\u52a8\u8d44\u683c: " + active.qualifications);
		//电话
		viewHold.active_phone.setText("\u54a8\u8be2\u7535\u8bdd: " + active.phone);
		// The Active rides on the phone view's tag, so the listener reads the number from the
		// clicked view.
		viewHold.active_phone.setTag(active);
		viewHold.active_phone.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				BBKActiveList.Active active = (BBKActiveList.Active) view.getTag();
				isCellphone(active.phone);
			}
		});
		//QQ
		viewHold.active_qq.setText("\u54a8\u8be2QQ: " + active.qq);
		
		//是否已经点赞
		if(active.isHeart == 1) {
			//已点赞
			viewHold.active_praise.setCompoundDrawables(img, null, null, null);
			// isHeart equal to 1 selects the liked icon; any other value selects the plain one,
			// and both show heartCountNew in parentheses.
			viewHold.active_praise.setText("\u5df2\u8d5e ("+active.heartCountNew+")");
		}else {
			viewHold.active_praise.setCompoundDrawables(img2, null, null, null);
			viewHold.active_praise.setText("\u8d5e ("+active.heartCountNew+")");
		}
		
		// Tagging the buttons with the ViewHold lets their click handlers reach this row's views;
		// listeners are set anew on each getView, so they follow the current item.
		viewHold.active_praise.setTag(viewHold);
		//是否加入
		viewHold.active_join.setTag(viewHold);
		// isJoin equal to 1 shows the leave label; any other value shows the join label.
		if(active.isJoin == 1) {
			//已加入
			viewHold.active_join.setText("\u9000\u51fa\u6d3b\u52a8");
		}else {
			viewHold.active_join.setText("\u6211\u8981\u53c2\u4e0e");
		}

		
		//查看详情
		viewHold.show_detail.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,ActiveDetailActivity.class);
				intent.putExtra("active", active);
				context.startActivity(intent);
				
			}
		});
		//点赞
		viewHold.active_praise.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				progressDialog = new DialogBuildUtils(context,DialogBuildUtils.DialogStyle.ProgressDialog).setMessage("\u6b63\u5728\u70b9\u8d5e").create();
				progressDialog.show();
				final ViewHold viewHold = (ViewHold) view.getTag();
				new ZDevAsyncExecutor() {
					
					@Override
					public void doForegroundTask(int ret) {
						progressDialog.dismiss();
						// On OK the like toggles locally, e.g. a liked item with count 5 drops to
						// 4 and becomes unliked, while an unliked one rises by 1. Result 4 shows
						// nothing, and any other result shows an error toast.
						if(ret == ZDevAsyncExecutor.OK) {
							//成功
							if(active.isHeart == 1) {
								//点赞过,已取消点赞
								viewHold.active_praise.setCompoundDrawables(img2, null, null, null);
								active.heartCountNew--;
								viewHold.active_praise.setText("\u8d5e ("+active.heartCountNew+")");
								 NewDataToast.makeText(context, "\u5df2\u53d6\u6d88\u70b9\u8d5e").show();
								active.isHeart = 0;
							}else {
								//还没点赞
								viewHold.active_praise.setCompoundDrawables(img, null, null, null);
								active.heartCountNew +=1 ;
								viewHold.active_praise.setText("\u5df2\u8d5e ("+active.heartCountNew+")");
								active.isHeart = 1;
								NewDataToast.makeSuccessText(context,"\u70b9\u8d5e\u6210\u529f").show();
							}
							
						}else if(ret == 4) {
						}else {
							NewDataToast.makeErrorText(context,"\u70b9\u8d5e\u5931\u8d25").show();
						}
					}
					
					@Override
					public int doBackgroundTask() {
						BBKActiveService service = new BBKActiveService();
						BBKPaketannahme bbkPaketannahme = service.addActivityHeart(active.activityId);
						// The header state maps to a result code: "0000" gives OK, "0004" gives 4,
						// anything else gives FAIL.
						if("0000".equals(bbkPaketannahme.header.state)) {
							return OK;
						}else if("0004".equals(bbkPaketannahme.header.state)) {
							return 4;
						}else {
							return FAIL;
						}
					}
				}.execute();
				
			}
		});
		//加入活动
		viewHold.active_join.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// The dialog text is chosen from isJoin as it stands before the request.
				if(active.isJoin == 1) {
					progressDialog = new DialogBuildUtils(context,DialogBuildUtils.DialogStyle.ProgressDialog).setMessage("\u6b63\u5728\u9000\u51fa\u6d3b\u52a8").create();
				}else {
					progressDialog = new DialogBuildUtils(context,DialogBuildUtils.DialogStyle.ProgressDialog).setMessage("\u6b63\u5728\u62a5\u540d").create();
				}
				progressDialog.show();
				final ViewHold viewHold = (ViewHold) view.getTag();
				new ZDevAsyncExecutor() {
					
					@Override
					public void doForegroundTask(int ret) {
						progressDialog.dismiss();
						// On OK isJoin flips between 1 and 0 and the button label follows; any
						// other result only shows an error toast.
						if(ret ==OK) {
							//报名成功 或 注销报名 
							if(active.isJoin == 1) {
								NewDataToast.makeSuccessText(context, "\u5df2\u9000\u51fa\u6d3b\u52a8").show();
								active.isJoin = 0;
								viewHold.active_join.setText("\u52a0\u5165\u6d3b\u52a8");
							}else {
								NewDataToast.makeSuccessText(context, "\u5df2\u52a0\u5165\u6d3b\u52a8").show();
								active.isJoin = 1;
								viewHold.active_join.setText("\u9000\u51fa\u6d3b\u52a8");
							}
						}else {
							// 报名/注销失败
							NewDataToast.makeErrorText(context, "\u64cd\u4f5c\u51fa\u9519").show();
						}
						
					}
					
					@Override
					public int doBackgroundTask() {
						AppContext app = (AppContext) AppContext.getInstance();
						BBKActiveService service = new BBKActiveService();
						// One addCancelInActivity call, with the activity id and the user's
						// regUserId, serves both joining and leaving; only state "0000" counts as
						// success.
						if("0000".equals(service.addCancelInActivity(active.activityId, app.user.regUserId).header.state)) {
							return OK;
						}else {
							return FAIL;
						}
					}
				}.execute();
				
			}
		});
		return convertView;
	}
	
	/**
	 *拨打电话提示
	 */
	public void isCellphone(final String phoneNumber){
		// The left button starts ACTION_CALL on a "tel:" URI built from the number, which places
		// the call directly and needs the CALL_PHONE permission; the right button has no listener.
		new DialogBuildUtils(context, DialogBuildUtils.DialogStyle.HintBtnDialog).setTitle("\u63d0\u793a:")
				.setMessage("\u662f\u5426\u62e8\u6253: "+phoneNumber)
				.setLeftButton("\u62e8\u6253", new View.OnClickListener() {

					@Override
					public void onClick(View view) {	
						Intent intent=new Intent();
						intent.setAction(Intent.ACTION_CALL);
						intent.setData(Uri.parse("tel:" + phoneNumber));
						context.startActivity(intent);
					}

				}).setRigthButton("\u53d6\u6d88", null).create().show();
	}

	
	/**************************************************** ViewHold ****************************************************/
	private final class ViewHold {
		// 活动图片
		@BindID(id = R.id.active_img)
		public ImageView active_img;
		// 标题
		@BindID(id = R.id.active_title)
		public TextView active_title;
		// 时间
		@BindID(id = R.id.active_time)
		public TextView active_time;
		// 资格
		@BindID(id = R.id.active_qualification)
		public TextView active_qualification;
		// 电话
		@BindID(id = R.id.active_phone)
		public TextView active_phone;
		// qq
		@BindID(id = R.id.active_qq)
		public TextView active_qq;
		
		//点赞
		@BindID(id = R.id.active_praise)
		public Button active_praise;
		
		//加入活动
		@BindID(id = R.id.active_join)	
		public Button active_join;
		
		
		//查看详情
		@BindID(id = R.id.show_detail)
		public Button show_detail;
		
	}

}

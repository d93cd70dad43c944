/*
 * Binds a list of activities to rows that show an image, name, time span, qualifications, phone,
 * QQ, a like button and a join button, and reacts to taps on them. Each row reuses a ViewHold
 * whose views are found through their BindID ids. Like and join taps show a progress dialog and
 * call BBKActiveService in ZDevAsyncExecutor's doBackgroundTask. The int it returns is checked in
 * doForegroundTask, which flips the Active's isHeart or isJoin flag and rewrites the button from
 * that flag. The adapter changes the Active objects in the list it was given, so that list and
 * these rows share that state.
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

import com.belvirix.bbk.activity.ActiveDetailActivity2;
import com.belvirix.bbk.app.AppContext;
import com.belvirix.bbk.bean.BBKActiveList;
import com.belvirix.bbk.bean.BBKPaketannahme;
import com.belvirix.bbk.net.service.BBKActiveService;
import com.belvirix.jinchang.R;
import com.zthdev.annotation.BindID;
import com.zthdev.app.ZDevAsyncExecutor;
import com.zthdev.custom.view.NewDataToast;
import com.zthdev.exception.NetConnectErrorException;
import com.zthdev.img.ZImgLoaders;
import com.zthdev.util.DialogBuildUtils;
import com.zthdev.util.ZDevInjectUtils;
import com.zthdev.util.ZDevStringUtils;

import java.text.DateFormat;
import java.util.Date;
import java.util.List;

/**
 * 活动列表
 */
public class ActiveShowImgFlowAdapter2 extends BaseAdapter{
	/**
	 * Used to inflate rows, load drawables, build dialogs and toasts, and start the detail screen
	 * and the call intent.
	 */
	private Context context;
	/**
	 * Set on each like or join tap; doForegroundTask dismisses whatever dialog this field holds
	 * when it runs.
	 */
	private Dialog progressDialog;
	private List<BBKActiveList.Active> activeList;
	/**
	 * img is the icon for a liked item (isHeart 1); img2 is used for every other isHeart value.
	 */
	private Drawable img,img2;

	/**
	 * Bounds are set once here because setCompoundDrawables draws a drawable only within bounds it
	 * already has; without them the like icon would not show.
	 */
	public ActiveShowImgFlowAdapter2(Context context,
			List<BBKActiveList.Active> activeList) {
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
		ViewHold viewHold;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.active_show_item, null);
			viewHold = new ViewHold();
			ZDevInjectUtils.injectView(viewHold, convertView);
			convertView.setTag(viewHold);
		} else {
			viewHold = (ViewHold) convertView.getTag();
		}
		// The listeners below are set again on every call, so the active they capture always
		// belongs to the row's current position.
		final BBKActiveList.Active active = (BBKActiveList.Active) getItem(position);
		// With an empty URL no load starts, so a recycled row is reset to the placeholder.
		if (!ZDevStringUtils.isEmpty(active.imgUrlFull)) {
			// Requests imgUrlFull with "_200" appended, showing loadingpic while loading and
			// loadingpicz on error.
			ZImgLoaders.with(context).prepare().placeHoldImg(R.drawable.loadingpic).errorLoadImg(R.drawable.loadingpicz)
					.load(active.imgUrlFull+"_200").into(viewHold.active_img).start();
		} else {
			viewHold.active_img.setImageResource(R.drawable.loadingpic);
		}
		viewHold.active_title.setText(active.activityName);
		// starttime and endtime are read by Date as milliseconds since the epoch and formatted in
		// the default locale's date-time style, then joined with '-'.
		String time = DateFormat.getDateTimeInstance().format(new Date(active.starttime));
		time +='-' + DateFormat.getDateTimeInstance().format(new Date(active.endtime));
		viewHold.active_time.setText("活动时间: "+ time);
		viewHold.active_qualification.setText("活动资格: "+active.qualifications);
		viewHold.active_phone.setText("咨询电话: "+active.phone);
		// The phone click handler reads the Active back from this tag rather than from the
		// captured variable.
		viewHold.active_phone.setTag(active);
		viewHold.active_phone.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				BBKActiveList.Active active = (BBKActiveList.Active)v.getTag();
				isCellphone(active.phone);
			}
		});
		
		viewHold.active_qq.setText("咨询QQ: "+active.qq);
		// isHeart 1 shows img and "已赞"; any other value shows img2 and "赞", each followed by
		// heartCountNew in brackets.
		if(active.isHeart == 1){
			viewHold.active_praise.setCompoundDrawables(img,null,null,null);
			viewHold.active_praise.setText("已赞 ("+active.heartCountNew+")");
		}else{
			viewHold.active_praise.setCompoundDrawables(img2,null,null,null);
			viewHold.active_praise.setText("赞 ("+active.heartCountNew+")");
		}
		// Both buttons carry their ViewHold in the tag, so the async callbacks update this row's
		// views.
		viewHold.active_praise.setTag(viewHold);
		viewHold.active_join.setTag(viewHold);
		// isJoin 1 shows the leave label; any other value shows the join label.
		if(active.isJoin == 1){
			viewHold.active_join.setText("退出活动");
		}else{
			viewHold.active_join.setText("我要参与");
		}
		// Opens ActiveDetailActivity2 with the Active as the "active" extra, which putExtra
		// accepts only because Active is Parcelable or Serializable.
		viewHold.show_detail.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,ActiveDetailActivity2.class);
				intent.putExtra("active", active);
				context.startActivity(intent);
			}
		});
		
		viewHold.active_praise.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The dialog is shown before the request starts and dismissed first in
				// doForegroundTask, whatever the result.
				progressDialog = new DialogBuildUtils(context,
						DialogBuildUtils.DialogStyle.ProgressDialog).setMessage("正在点赞")
						.create();
				progressDialog.show();
				final ViewHold viewHold = (ViewHold) v.getTag();
				new ZDevAsyncExecutor() {
					@Override
					public void doForegroundTask(int state) {
						progressDialog.dismiss();
						// Only OK changes the Active: a liked item is unliked and its count drops
						// by one, otherwise it is liked and the count rises by one. Example:
						// isHeart 0 with heartCountNew 5 becomes isHeart 1 and the text "已赞 (6)".
						if(state == OK){
							if(active.isHeart == 1)
							{
								viewHold.active_praise.setCompoundDrawables(img2,null,null,null);
								active.heartCountNew--;
								viewHold.active_praise.setText("赞 ("+active.heartCountNew+")");
								NewDataToast.makeText(context, "已取消点赞").show();
								active.isHeart = 0;
							}else{
								viewHold.active_praise.setCompoundDrawables(img,null,null,null);
								active.heartCountNew++;
								viewHold.active_praise.setText("已赞 ("+active.heartCountNew+")");
								active.isHeart = 1;
								NewDataToast.makeSuccessText(context, "点赞成功").show();
							}
						}else if(state != 4){
							NewDataToast.makeErrorText(context, "点赞失败").show();
						}
					}

					@Override
					public int doBackgroundTask() {
						BBKActiveService activeService = new BBKActiveService();
						BBKPaketannahme paketannahme = null;
						try {
							// A NetConnectErrorException shows its toast and leaves paketannahme
							// null, which turns into FAIL below.
							paketannahme = activeService.addActivityHeart2(active.activityId);
						} catch (NetConnectErrorException e) {
							e.showErrorToast();
						}
						// The server header state maps to a result: "0000" to OK, "0004" to 4 and
						// anything else, or no reply, to FAIL.
						if(paketannahme == null){
							return FAIL;
						}else if("0000".equals(paketannahme.header.state)){
							return OK;
						}else if("0004".equals(paketannahme.header.state)){
							// state 4: no toast shown in doForegroundTask
							return 4;
						}else{
							return FAIL;
						}
					}
				}.execute();
			}
		});
		
		viewHold.active_join.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The current isJoin only picks the dialog message; the same service call is made
				// in both cases.
				if(active.isJoin == 1)
				{
					progressDialog = new DialogBuildUtils(context,
							DialogBuildUtils.DialogStyle.ProgressDialog).setMessage("正在退出活动")
							.create();
				}else{
					progressDialog = new DialogBuildUtils(context,
							DialogBuildUtils.DialogStyle.ProgressDialog).setMessage("正在报名")
							.create();
				}
				progressDialog.show();
				// The ViewHold comes from the tag set in getView, so the result updates the row
				// whose button was tapped.
				final ViewHold viewHold = (ViewHold) v.getTag();
				new ZDevAsyncExecutor() {
					@Override
					public void doForegroundTask(int state) {
						progressDialog.dismiss();
						// On OK the isJoin flag flips and the button text follows it; on any other
						// state only a toast is shown and isJoin keeps its value.
						if(state == OK){
							if(active.isJoin == 1){
								NewDataToast.makeSuccessText(context, "已退出活动").show();
								active.isJoin = 0;
								viewHold.active_join.setText("加入活动");
							}else{
								NewDataToast.makeSuccessText(context, "已加入活动").show();
								active.isJoin = 1;
								viewHold.active_join.setText("退出活动");
							}
						}else{
							NewDataToast.makeSuccessText(context, "操作出错").show();
						}
					}

					@Override
					public int doBackgroundTask() {
						// regUserId is read from the user held by AppContext, so that user must
						// not be null.
						AppContext appContext = (AppContext)AppContext.getInstance();
						BBKActiveService activeService = new BBKActiveService();
						BBKPaketannahme paketannahme = null;
						try {
							paketannahme = activeService.addCancelInActivity2(active.activityId,appContext.user.regUserId);
						} catch (NetConnectErrorException e) {
							e.showErrorToast();
						}
						// Unlike the like call, only "0000" counts as OK here; every other state,
						// or no reply, is FAIL.
						if(paketannahme != null && "0000".equals(paketannahme.header.state)){
							return OK;
						}else{
							return FAIL;
						}
					}
				}.execute();
			}
		});
		return convertView;
	}

	/**
	 * 拨号
	 * 
	 * @param phoneNumber
	 */
	public void isCellphone(final String phoneNumber) {
		// Asks for confirmation first; the left button starts ACTION_CALL with a tel: URI, which
		// Android allows only with the CALL_PHONE permission.
		new DialogBuildUtils(context, DialogBuildUtils.DialogStyle.HintBtnDialog)
				.setTitle("提示:").setMessage("是否拨打: " + phoneNumber)
				.setLeftButton("拨打", new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setAction("android.intent.action.CALL");
						intent.setData(Uri.parse("tel:" + phoneNumber));
						context.startActivity(intent);
					}
				}).setRigthButton("取消", null).create().show();
	}
	/**
	 * Fields are filled by ZDevInjectUtils.injectView from their BindID ids, which are looked up
	 * in the active_show_item layout.
	 */
	private final class ViewHold {
		@BindID(id = R.id.active_img)
		public ImageView active_img;
		@BindID(id = R.id.show_detail)
		public Button show_detail;
		@BindID(id = R.id.active_title)
		public TextView active_title;
		@BindID(id = R.id.active_time)
		public TextView active_time;
		@BindID(id = R.id.active_qualification)
		public TextView active_qualification;
		@BindID(id = R.id.active_phone)
		public TextView active_phone;
		@BindID(id = R.id.active_qq)
		public TextView active_qq;
		@BindID(id = R.id.active_praise)
		public Button active_praise;
		@BindID(id = R.id.active_join)
		public Button active_join;
	}
}

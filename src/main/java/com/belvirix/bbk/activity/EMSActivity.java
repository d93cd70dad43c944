/*
 * Shows the signed-in user's name, address and photo from AppContext, then loads that user's
 * parcel list in the background and fills the ListView with it. initData sets the header and calls
 * initUserinfo before getData. The emsData field is shared: the background task of getData writes
 * it and the foreground task reads it. The header and bottom buttons open the parcel query web
 * page, the two history screens and the send screen.
 */
package com.belvirix.bbk.activity;

import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belvirix.bbk.adapter.EmsListViewAdapter;
import com.belvirix.bbk.app.AppContext;
import com.belvirix.bbk.bean.BBKEms;
import com.belvirix.bbk.net.service.BBKEMSService;
import com.belvirix.jinchang.R;
import com.zthdev.activity.ZDevActivity;
import com.zthdev.annotation.BindID;
import com.zthdev.app.ZDevAsyncExecutor;
import com.zthdev.exception.NetConnectErrorException;
import com.zthdev.img.ZImgLoaders;
import com.zthdev.util.ZDevStringUtils;

/**
 * 
 * @ClassName: EMSActivity
 * @Description:我的快递列表
 * 
 */
public class EMSActivity extends ZDevActivity {

	@BindID(id = R.id.head_return)
	private Button head_return;
	@BindID(id = R.id.head_img)
	private ImageView head_img;
	@BindID(id = R.id.head_title)
	private TextView head_title;
	/*
	 * 快递查询
	 */
	@BindID(id = R.id.ems_inquire)
	private Button ems_inquire;

	@BindID(id = R.id.user_name)
	private TextView username;

	@BindID(id = R.id.user_build)
	private TextView userbuild;

	@BindID(id = R.id.history_btn)
	private Button history_btn;
	@BindID(id = R.id.listView)
	private ListView content_listView;
	/**
	 * Holds the last parcel list reply; it stays null when the first request throws
	 * NetConnectErrorException, and the foreground task then shows nothing.
	 */
	private BBKEms emsData;
	/*
	 * 显示您有几个邮件
	 */
	@BindID(id = R.id.ems_num)
	private TextView ems_num;

	/*
	 * 我要发件
	 */
	@BindID(id = R.id.ems_fajian)
	private Button ems_fajian;
	@BindID(id = R.id.show_progressBar)
	private LinearLayout show_progressBar;
	/*
	 * 发件历史记录
	 */

	@BindID(id = R.id.fajian_btn)
	private Button fajian_btn;

	@Override
	public int initLayoutView() {
		return R.layout.activity_ems;
	}

	@Override
	public void initData() {
		head_title.setText("我的快递");
		initUserinfo();
		getData();

	}

	/**
	 * Reads the user and house objects from the AppContext singleton, so both must already be set
	 * when this screen opens.
	 */
	private void initUserinfo() {
		AppContext applicationContext = (AppContext) AppContext.getInstance();

		// The nickname is preferred over regUserName, and the mobile number goes in parentheses
		// after it, e.g. nickName "Ann" and mobileNo "123" give "Ann(123)".
		if (!ZDevStringUtils.isEmpty(applicationContext.user.nickName)) {
			username.setText(applicationContext.user.nickName + "("
					+ applicationContext.user.mobileNo + ")");
		} else {
			username.setText(applicationContext.user.regUserName + "("
					+ applicationContext.user.mobileNo + ")");
		}
		// Joins the four house parts with single spaces; a null part would show as the text
		// "null".
		userbuild.setText(applicationContext.userHouse.cellName + " "
				+ applicationContext.userHouse.buildingName + " "
				+ applicationContext.userHouse.unitName + " "
				+ applicationContext.userHouse.numberName);
		// The photo is requested only when photoFull is non-empty; loadingpic shows while it loads
		// and loadingpicz if loading fails.
		if (!ZDevStringUtils.isEmpty(applicationContext.user.photoFull)) {
			ZImgLoaders.with(this).prepare().placeHoldImg(R.drawable.loadingpic)
					.errorLoadImg(R.drawable.loadingpicz)
					.load(applicationContext.user.photoFull).into(head_img)
					.start();
		}

	}

	private void getData() {
		new ZDevAsyncExecutor() {
			@Override
			public void doForegroundTask(int arg0) {
				// The progress bar is hidden whatever the result, but the list and count are set
				// only when header.state equals "0000" and at least one row came back.
				show_progressBar.setVisibility(View.GONE);
				if (emsData != null && emsData.header.state.equals("0000")
						&& emsData.data.resultsList.size() > 0) {
					// Builds the count text in three steps: plain "您有", the total styled by
					// textColor, then "个快递"; with an empty total the count view is left unchanged.
					if (!ZDevStringUtils.isEmpty(emsData.data.totalRecord)) {
						ems_num.setText("您有");
						textColor(ems_num, emsData.data.totalRecord);
						ems_num.append("个快递");
					}
					content_listView.setAdapter(new EmsListViewAdapter(
							EMSActivity.this, emsData.data.resultsList));

				}
			}

			@Override
			public int doBackgroundTask() {
				// On a network error the toast is shown and emsData keeps its earlier value; the
				// returned 0 is not used by doForegroundTask.
				try {
					AppContext applicationContext = (AppContext) AppContext
							.getInstance();
					BBKEMSService emsService = new BBKEMSService();
					// The house cellId and the user's mobileNo pick whose parcels are listed.
					emsData = emsService.getMyEMSList(99999, 1,
							applicationContext.userHouse.cellId,
							applicationContext.user.mobileNo, 0);

				} catch (NetConnectErrorException e) {
					e.showErrorToast();
				}
				return 0;
			}
		}.execute();

	}

	@Override
	public void initViewListener() {

		head_return.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		ems_inquire.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens OnlineBuyActivity with a title and a web address passed as the "head_name"
				// and "url" extras.
				Intent intent = new Intent(EMSActivity.this,
						OnlineBuyActivity.class);
				intent.putExtra("head_name", "快递查询").putExtra("url",
						"http://m.kuaidi100.com");
				startActivity(intent);

			}
		});
		history_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(EMSActivity.this,
						HistoryEmsActivity.class));

			}
		});
		/*
		 * 点击进入发件
		 */
		ems_fajian.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(EMSActivity.this, AddEMSActivity.class));
			}
		});
		fajian_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(EMSActivity.this,
						EMShistoryActivity.class));

			}
		});

	}

	/**
	 * Appends the text to the TextView in red at an absolute size of 50 pixels;
	 * SPAN_EXCLUSIVE_EXCLUSIVE keeps text appended later, such as "个快递", from taking on this
	 * styling.
	 */
	public void textColor(TextView tx, String size) {

		SpannableStringBuilder builder = new SpannableStringBuilder(size);
		ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
		builder.setSpan(redSpan, 0, size.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		AbsoluteSizeSpan az = new AbsoluteSizeSpan(50);
		builder.setSpan(az, 0, size.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tx.append(builder);

	}

}

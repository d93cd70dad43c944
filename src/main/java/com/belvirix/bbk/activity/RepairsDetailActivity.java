/*
 * Shows one repair order fetched by the intent extra "repairWorkId", filling type, time, state,
 * description, photos, one line per progress step, repairman and cost. stateSort decides whether
 * the repair and rating sections appear and whether they can be edited; a rated order shows its
 * stored comment and star ratings read-only. The commit button sends the comment and both ratings,
 * and on success locks the same widgets the rated state locks.
 */
package com.belvirix.bbk.activity;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.belvirix.bbk.adapter.RepairsImgFlowAdapter2;
import com.belvirix.bbk.bean.BBKPaketannahme;
import com.belvirix.bbk.bean.BBKRepairDetial;
import com.belvirix.bbk.net.service.BBKPropertyService;
import com.belvirix.jinchang.R;
import com.zthdev.activity.ZDevActivity;
import com.zthdev.annotation.BindID;
import com.zthdev.app.ZDevAsyncExecutor;
import com.zthdev.custom.view.NewDataToast;
import com.zthdev.exception.NetConnectErrorException;
import com.zthdev.util.DialogBuildUtils;

import java.text.DateFormat;
import java.util.Date;

/**
 * 报修详情，按"repairWorkId"查询，完成后可评价
 */
public class RepairsDetailActivity extends ZDevActivity{
	@BindID(id=R.id.head_return)
	private Button head_return;
	@BindID(id=R.id.head_title)
	private TextView head_title;
	@BindID(id=R.id.repairs_type)
	private TextView repairs_type;
	@BindID(id=R.id.repairs_time)
	private TextView repairs_time;
	@BindID(id=R.id.repairs_state)
	private TextView repairs_state;
	@BindID(id=R.id.repairs_zp)
	private GridView repairs_zp;
	@BindID(id=R.id.repairs_mx)
	private TextView repairs_mx;
	@BindID(id=R.id.show_progressBar)
	private LinearLayout show_progressBar;
	@BindID(id=R.id.repairs_run)
	private LinearLayout repairs_run;
	@BindID(id=R.id.weixiu_name)
	private TextView weixiu_name;
	@BindID(id=R.id.weixiu_cost)
	private TextView weixiu_cost;
	@BindID(id=R.id.rb_service_zl)
	private RatingBar rb_service_zl;
	@BindID(id=R.id.rb_service_td)
	private RatingBar rb_service_td;
	@BindID(id=R.id.repairs_two)
	private LinearLayout repairs_two;
	@BindID(id=R.id.repairs_fo)
	private LinearLayout repairs_fo;
	@BindID(id=R.id.userRecontent_et)
	private EditText userRecontent_et;
	@BindID(id = R.id.commit_btn)
	private Button commit_btn;

	/**
	 * Written by getData's background step and read by its foreground step.
	 */
	private BBKRepairDetial repairsData;
	private String repairWorkId;
	private Dialog dialog;
	/**
	 * Reply to the rating request, shared by the two halves of the commit executor.
	 */
	private BBKPaketannahme paketannahme;

	@Override
	public int initLayoutView() {
		return R.layout.activity_repairsdetail;
	}

	@Override
	public void initData() {
		dialog = new DialogBuildUtils(RepairsDetailActivity.this, DialogBuildUtils.DialogStyle.ProgressDialog).setMessage("正在提交评论...").create();
		dialog.setCanceledOnTouchOutside(false);
		// Null if the intent lacked the extra; it is passed unchanged to both requests.
		repairWorkId = getIntent().getStringExtra("repairWorkId");
		head_title.setText("报修详情");
		getData();
	}
	private void getData(){
		new ZDevAsyncExecutor(){
			@Override
			public void doForegroundTask(int arg0) {
				// The progress bar is hidden whether or not the request succeeded; on failure the
				// fields stay blank.
				show_progressBar.setVisibility(View.GONE);
				if(repairsData!=null && repairsData.header.state.equals("0000")){
					// starttime is read as epoch milliseconds and formatted in the device's
					// default date-time style.
					repairs_time.setText(DateFormat.getDateTimeInstance().format(new Date(repairsData.data.starttime)));
					repairs_type.setText(repairsData.data.typeName);
					repairs_state.setText(repairsData.data.stateName);
					repairs_mx.setText(repairsData.data.repairContent);
					// The photo grid gets an adapter only when images exist.
					if(repairsData.data.imgList.size()>0){
						repairs_zp.setAdapter(new RepairsImgFlowAdapter2(RepairsDetailActivity.this, repairsData.data.imgList));
					}
					// 处理进度
					for(BBKRepairDetial.RepairRunList run : repairsData.data.repairRunList){
						// Each step adds one TextView in reply order; repairs_run is never
						// cleared, so each getData call adds another set.
						TextView textView = new TextView(RepairsDetailActivity.this);
						textView.setText(DateFormat.getDateTimeInstance().format(new Date(run.starttime))+"  "+run.stateName+"  "+run.runContent);
						repairs_run.addView(textView);
					}
					weixiu_name.setText(repairsData.data.repairmanName);
					weixiu_cost.setText(repairsData.data.cost);
					// stateSort 3 已完成待评价，4 已评价；之前的状态不显示维修和评价部分
					if(repairsData.data.stateSort.equals("3")){
						repairs_two.setVisibility(View.VISIBLE);
						repairs_fo.setVisibility(View.VISIBLE);
					}else if(repairsData.data.stateSort.equals("4")){
						repairs_two.setVisibility(View.VISIBLE);
						repairs_fo.setVisibility(View.VISIBLE);
						userRecontent_et.setText(repairsData.data.userRecontent);
						userRecontent_et.setEnabled(false);
						commit_btn.setVisibility(View.GONE);
						// Index 0 feeds rb_service_zl and index 1 feeds rb_service_td, matching
						// the 0 and 1 keys sent when rating; a score of "4" shows four stars.
						rb_service_zl.setRating(Float.parseFloat(repairsData.data.repairResult.get(0).score));
						// An indicator bar only displays its rating and cannot be changed by
						// touch.
						rb_service_zl.setIsIndicator(true);
						rb_service_td.setRating(Float.parseFloat(repairsData.data.repairResult.get(1).score));
						rb_service_td.setIsIndicator(true);
					}else{
						repairs_two.setVisibility(View.GONE);
						repairs_fo.setVisibility(View.GONE);
					}
				}
			}
			@Override
			public int doBackgroundTask() {
				try{
					repairsData = new BBKPropertyService().getRepairDetial(repairWorkId);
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
				RepairsDetailActivity.this.finish();
			}
		});
		//提交评价
		commit_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.show();
				new ZDevAsyncExecutor(){
					@Override
					public void doForegroundTask(int arg0) {
						dialog.dismiss();
						// Success applies the same lock as stateSort "4", so the order cannot be
						// rated twice from this screen.
						if(paketannahme!=null && paketannahme.header.state.equals("0000")){
							NewDataToast.makeSuccessText(RepairsDetailActivity.this,"评价成功").show();
							rb_service_zl.setIsIndicator(true);
							rb_service_td.setIsIndicator(true);
							userRecontent_et.setEnabled(false);
							commit_btn.setVisibility(View.GONE);
						}else if(paketannahme!=null){
							NewDataToast.makeText(RepairsDetailActivity.this,paketannahme.header.msg).show();
						}
					}
					@Override
					public int doBackgroundTask() {
						// The int cast truncates, so a rating of 3.5 stars is sent as 3.
						try{
							// 评分取整星，格式如 "0,4;1,3"
							paketannahme = new BBKPropertyService().pingJia(userRecontent_et.getText().toString(),
									repairWorkId,"0,"+(int)rb_service_zl.getRating()+";1,"+(int)rb_service_td.getRating());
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

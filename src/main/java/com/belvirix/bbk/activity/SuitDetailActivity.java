/*
 * Shows one complaint record, looked up by the id passed in the launching intent, and lets the
 * user rate how it was handled. initData reads repairWorkId and calls getData, whose background
 * step loads the record into repairsData and whose foreground step fills the views, choosing the
 * layout by the record's suitStateId. The commit button sends the comment text and the two
 * ratings, keeps the reply in paketannahme, and on success locks the form the same way a state-2
 * record is displayed.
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

import com.belvirix.bbk.adapter.SuitImgFlowAdapter;
import com.belvirix.bbk.bean.BBKPaketannahme;
import com.belvirix.bbk.bean.BBKSuitDetial;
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

public class SuitDetailActivity extends ZDevActivity{
	@BindID(id=R.id.head_return)
	private Button head_return;
	@BindID(id=R.id.head_title)
    private TextView head_title;
	@BindID(id=R.id.repairs_type)
	private TextView repairs_type;
	
	@BindID(id=R.id.repairs_time)
	private TextView repairs_time;
	@BindID(id=R.id.repairs_zp)
	private GridView repairs_zp;
	
	@BindID(id=R.id.repairs_mx)
	private TextView repairs_mx;
	
	@BindID(id=R.id.show_progressBar)
	private LinearLayout show_progressBar;
	
	@BindID(id=R.id.weixiu_time)
	private TextView weixiu_time;
	@BindID(id=R.id.weixiu_name)
	private TextView weixiu_name;
	
	@BindID(id=R.id.rb_service_zl)
	private RatingBar rb_service_zl;
	@BindID(id=R.id.rb_service_td)
	private RatingBar rb_service_td;
	
	@BindID(id=R.id.repairs_two)
	private LinearLayout repairs_two;
	@BindID(id=R.id.repairs_fo)
	private LinearLayout repairs_fo;
	
	@BindID(id=R.id.pingjia_btn)
	private LinearLayout pingjia_btn;
	
	@BindID(id=R.id.userRecontent_et)
	private EditText userRecontent_et;

	
	/**
	 * Null until getData's background step returns, and still null when the network call throws;
	 * then only the progress bar is hidden.
	 */
	private BBKSuitDetial repairsData;
	private String repairWorkId;
	
	private Dialog dialog;
	@BindID(id = R.id.commit_btn)
	private Button commit_btn;
	private BBKPaketannahme paketannahme;
	@Override
	public int initLayoutView() {
		return R.layout.activity_detailsuit;
	}

	@Override
	public void initData() {
		dialog = new DialogBuildUtils(SuitDetailActivity.this, DialogBuildUtils.DialogStyle.ProgressDialog).setMessage("正在提交评论...").create();
		dialog.setCanceledOnTouchOutside(false);
		
		// Used both to load the record and to submit the rating, so both requests refer to the
		// same record.
		repairWorkId = getIntent().getStringExtra("repairWorkId");
		head_title.setText("投诉建议");
		getData();
	}
	private void getData(){
		new ZDevAsyncExecutor(){
			@Override
			public void doForegroundTask(int arg0) {
				// Hidden whatever the outcome, including a failed load, before any field is
				// filled.
				show_progressBar.setVisibility(View.GONE);
				
				if(repairsData!=null && repairsData.header.state.equals("0000")){
					Date date = new Date(repairsData.data.starttime);
					repairs_time.setText(DateFormat.getDateTimeInstance().format(date));
					
					repairs_type.setText(repairsData.data.suitTypeName);
					repairs_mx.setText(repairsData.data.suitContent);
					// Images are bound only when the list has entries; with none the grid gets no
					// adapter.
					if(repairsData.data.imgList.size()>0){
						repairs_zp.setAdapter(new SuitImgFlowAdapter(SuitDetailActivity.this, repairsData.data.imgList));
					}
					
					// State 0 hides the reply and evaluation sections, state 1 fills in the reply,
					// and state 2 also shows the stored evaluation read-only with the commit
					// button hidden; any other value leaves the layout as inflated.
					switch (Integer.parseInt(repairsData.data.suitStateId)) {
						case 0:
							repairs_two.setVisibility(View.GONE);
							repairs_fo.setVisibility(View.GONE);
							break;
						case 1:
							repairs_fo.setVisibility(View.GONE);
							Date date1 = new Date(repairsData.data.suitReply.replyTime);
							weixiu_time.setText(DateFormat.getDateTimeInstance().format(date1));
							weixiu_name.setText(repairsData.data.suitReply.replyContent);
							repairs_fo.setVisibility(View.VISIBLE);
							break;
						case 2:
							Date date3 = new Date(repairsData.data.suitReply.replyTime);
							weixiu_time.setText(DateFormat.getDateTimeInstance().format(date3));
							weixiu_name.setText(repairsData.data.suitReply.replyContent);
							
							userRecontent_et.setText(repairsData.data.userRecontent);
							userRecontent_et.setEnabled(false);
							commit_btn.setVisibility(View.GONE);
							
							// suitResult entries 0 and 1 pair with rb_service_zl and
							// rb_service_td, the same order the commit request uses for its keys 0
							// and 1; scores arrive as strings and are parsed to floats.
							rb_service_zl.setRating(Float.parseFloat(repairsData.data.suitResult.get(0).score));
							rb_service_zl.setIsIndicator(true);
							rb_service_td.setRating(Float.parseFloat(repairsData.data.suitResult.get(1).score));
							rb_service_td.setIsIndicator(true);
							break;
						default:
							break;
					}

				}
			}
			@Override
			public int doBackgroundTask() {
				try{
					BBKPropertyService BBKPS = new BBKPropertyService();
					repairsData= BBKPS.getSuitDetial(repairWorkId);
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
        		SuitDetailActivity.this.finish();
        	}
        });
		//提交评价
		commit_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismissed in doForegroundTask whatever the response.
				dialog.show();
				new ZDevAsyncExecutor(){
					@Override
					public void doForegroundTask(int arg0) {
						dialog.dismiss();
						// On success the form becomes read-only and the button disappears,
						// matching the state-2 display; any other outcome leaves the form editable
						// for another try.
						if(paketannahme!=null && paketannahme.header.state.equals("0000")){
							NewDataToast.makeSuccessText(SuitDetailActivity.this,"评价成功"  ).show();
							rb_service_zl.setIsIndicator(true);
							rb_service_td.setIsIndicator(true);
							userRecontent_et.setEnabled(false);
							commit_btn.setVisibility(View.GONE);
						}
					}
					@Override
					public int doBackgroundTask() {
						try{
							BBKPropertyService BBKPS = new BBKPropertyService();
							// Scores are encoded as "0,<first rating>;1,<second rating>" with each
							// rating cast to int, so ratings of 4.5 and 3.0 send "0,4;1,3".
							paketannahme = BBKPS.tousuPingjia(userRecontent_et.getText().toString(),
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

/*
 * Shows the details of one sent parcel from eight string extras of the opening Intent: sender,
 * receiver, description and creation time. Nothing is fetched. The return button and bu_yes both
 * just close the screen.
 */
package com.belvirix.bbk.activity;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.belvirix.jinchang.R;
import com.zthdev.activity.ZDevActivity;
import com.zthdev.annotation.BindID;

/**
 * 
 * @ClassName: EMShistoryActivity1
 * @Description:发件历史详情
 * 
 */
public class EMShistoryActivity1 extends ZDevActivity {
//==========发件人信息=============================
	@BindID(id = R.id.head_service)
	private TextView head_service;
	@BindID(id = R.id.tx_jijian)
	private TextView tx_jijian;
	@BindID(id = R.id.tx_jijianshouji)
	private TextView tx_jijianshouji;
	@BindID(id = R.id.tx_jijiandizhi)
	private TextView tx_jijiandizhi;
	//=========收件人信息===========================
	@BindID(id = R.id.tx_shoujian)
	private TextView tx_shoujian;
	@BindID(id = R.id.tx_shoujianshouji)
	private TextView tx_shoujianshouji;
	@BindID(id = R.id.tx_shoujiandizhi)
	private TextView tx_shoujiandizhi;
	//============物品信息============================
	@BindID(id = R.id.tx_miaoshu)
	private TextView tx_miaoshu;
	@BindID(id = R.id.tx_fabushijian)
	private TextView tx_fabushijian;

	@BindID(id = R.id.head_return)
	private Button head_return;
	@BindID(id = R.id.head_title)
	private TextView head_title;

	@BindID(id = R.id.bu_yes)
	private Button bu_yes;

	
	/**
	 * Copies of the Intent extras, read once in initData.
	 */
	private String jijian;
	private String jijianshouji;
	private String jijiandizhi;
	private String shoujian;
	private String shoujianshouji;
	private String shoujiandizhi;
	private  String miaoshu;
	private String fabu;
	
	@Override
	public int initLayoutView() {
		return R.layout.activity_emshistory2;
	}

	@Override
	public void initData() {
		// head_service is not used on this screen, so it is hidden.
		head_service.setVisibility(View.GONE);
		head_title.setText("详细历史记录");
		head_return.setVisibility(View.VISIBLE);
		// The extra keys must match those put by the opening activity; a missing key yields null,
		// which TextView.setText shows as empty text.
		jijian = getIntent().getStringExtra("senderName");
		jijianshouji = getIntent().getStringExtra("senderMobile");
		jijiandizhi = getIntent().getStringExtra("senderAddress");
		shoujian = getIntent().getStringExtra("receiverName");
		shoujianshouji= getIntent().getStringExtra("receiverMobile");
		shoujiandizhi= getIntent().getStringExtra("receiverAddress");
		miaoshu= getIntent().getStringExtra("desc");
		fabu= getIntent().getStringExtra("creTimeStr");
		
		tx_jijian.setText(jijian);
		tx_jijianshouji.setText(jijianshouji);
		tx_jijiandizhi.setText(jijiandizhi);
		
		tx_shoujian.setText(shoujian);
		tx_shoujianshouji.setText(shoujianshouji);
		tx_shoujiandizhi.setText(shoujiandizhi);
		
		tx_miaoshu.setText(miaoshu);
		tx_fabushijian.setText(fabu);
	}

	@Override
	public void initViewListener() {
		head_return.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		// The confirm button does the same as the return button.
		bu_yes.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

}

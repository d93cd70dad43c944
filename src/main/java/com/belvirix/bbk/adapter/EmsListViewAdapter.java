/*
 * Shows parcels waiting to be collected, one row per ResultsList with a time and a collect button.
 * Tapping the button shows a progress dialog; then a ZDevAsyncExecutor calls
 * BBKEMSService.postShouEMS with the row's expressId in the background. Its foreground step
 * dismisses the dialog and reports the reply held in the shared paketannahme field. A reply whose
 * header state is "0000" disables the button and gives it the collected background, and any other
 * reply shows its header message.
 */
package com.belvirix.bbk.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.belvirix.bbk.bean.BBKEms.ResultsList;
import com.belvirix.bbk.bean.BBKPaketannahme;
import com.belvirix.bbk.net.service.BBKEMSService;
import com.belvirix.jinchang.R;
import com.zthdev.annotation.BindID;
import com.zthdev.app.ZDevAsyncExecutor;
import com.zthdev.custom.view.NewDataToast;
import com.zthdev.exception.NetConnectErrorException;
import com.zthdev.util.ZDevInjectUtils;
import com.zthdev.util.ZDevStringUtils;

import java.util.List;

/**
 * Description : 包裹信息展示 列表的适配器
 */
public class EmsListViewAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater listContainer;//视图容器    
	
	public List<ResultsList> resultsList;//详细信息列表
	/**
	 * Holds the last collect response and is shared by every row's click; each request clears it
	 * first.
	 */
	private BBKPaketannahme paketannahme;

	public EmsListViewAdapter(Context context,List<ResultsList>  resultsList ) {    
		this.listContainer = LayoutInflater.from(context);
		this.resultsList = resultsList;
		this.context = context;
	}
	@Override
	public int getCount() {
		return resultsList.size();
	}
	@Override
	public Object getItem(int position) {
		return resultsList.get(position);
	}
	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHold viewHold ;
		if(convertView == null){  
			convertView = listContainer.inflate(R.layout.emslist_item, null);
			viewHold =new ViewHold();
			ZDevInjectUtils.injectView(viewHold,convertView);  //填充内容
			// The button's first background is saved once per inflated row, so later binds can put
			// it back.
			viewHold.background = viewHold.ems_shoujian.getBackground();
			convertView.setTag(viewHold);  
		}else{  
			viewHold = (ViewHold) convertView.getTag();  
		} 
		
		final ResultsList results = (ResultsList) getItem(position);
		// Three zeros are appended to the stamp as text before formatting, so a starttimeStamp of
		// 15 is passed as "15000".
		viewHold.time_textView.setText(ZDevStringUtils.getStandardDate(results.starttimeStamp+"000"));
		// 复用的行可能来自已收件的按钮，恢复原样
		viewHold.ems_shoujian.setBackground(viewHold.background);
		
		//click
		viewHold.ems_shoujian.setOnClickListener(new OnClickListener() {
			// Each click puts a new dialog in this field, and the foreground step dismisses
			// whichever one it holds then.
			private ProgressDialog progressDialog;
			@Override
			public void onClick(final View v) {
				progressDialog  = new ProgressDialog(context);
				progressDialog.setTitle("提示：");
				progressDialog.setCanceledOnTouchOutside(false);
				progressDialog.setMessage("正在收件...");
				progressDialog.show();
				new ZDevAsyncExecutor() {

					@Override
					public void doForegroundTask(int taskid) {
						progressDialog.dismiss();
						// A null reply is left when the network call threw, and that call has
						// already shown its own toast. In that case the dialog is only closed.
						if (paketannahme!= null && paketannahme.header.state.equals("0000")){
							NewDataToast.makeText(context, "已成功收取邮件").show();
							v.setClickable(false);
							v.setBackgroundResource(R.drawable.emssj_btn_bg_miss);
						}else if (paketannahme != null) {
							NewDataToast.makeText(context, paketannahme.header.msg).show();
						}
					}

					@Override
					public int doBackgroundTask() {
						paketannahme = null;
						try {
							BBKEMSService  emsservice=new BBKEMSService();
							paketannahme =emsservice.postShouEMS(results.expressId);
						} catch (NetConnectErrorException e) {
							e.showErrorToast();
						}
						return 0;
					}
				}.execute();
			}
		});
	
		return convertView;
	}

	
	private class ViewHold{
		@BindID(id=R.id.time_ems)
		TextView time_textView;
		@BindID(id=R.id.ems_shoujian)
		Button ems_shoujian;
		Drawable background;
	
		
	}
}

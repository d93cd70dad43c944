/*
 * Lists the members of the current user's house with their name and type, and lets an owner remove
 * other members. getView shows the delete button only when AppContext's userHouse type name is
 * "业主" and the row's type name is not. A click shows the shared progress dialog and runs
 * BBKPropertyService.deleteUser in the background with the house numberId and the row's regUserId.
 * On a reply with header state "0000" the row is removed from resultsList and the list is
 * refreshed; other replies show their header message.
 */
package com.belvirix.bbk.adapter;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.belvirix.bbk.app.AppContext;
import com.belvirix.bbk.bean.BBKMyHouseFamily.Data;
import com.belvirix.bbk.bean.BBKPaketannahme;
import com.belvirix.bbk.net.service.BBKPropertyService;
import com.belvirix.jinchang.R;
import com.zthdev.annotation.BindID;
import com.zthdev.app.ZDevAsyncExecutor;
import com.zthdev.custom.view.NewDataToast;
import com.zthdev.exception.NetConnectErrorException;
import com.zthdev.util.DialogBuildUtils;
import com.zthdev.util.DialogBuildUtils.DialogStyle;
import com.zthdev.util.ZDevInjectUtils;

import java.util.List;

/**
 * Description : 家庭成员展示 列表的适配器
 */
public class FamilyListViewAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater listContainer;//视图容器
	private AppContext appContext;
	public List<Data> resultsList;//详细信息列表
	private Dialog dialog;
	
	public FamilyListViewAdapter(Context context,List<Data>  resultsList ) {    
		// One progress dialog is built here and reused for every row's delete request; touching
		// outside it does not close it.
		dialog = new DialogBuildUtils(context, DialogStyle.ProgressDialog)
				.setMessage("正在移除...").create();
		dialog.setCanceledOnTouchOutside(false);
		this.context = context;
		// The AppContext singleton supplies userHouse, which is read on every bind and every
		// click.
		appContext = (AppContext) AppContext.getInstance();//初始化AppContext
		this.listContainer = LayoutInflater.from(context);
		this.resultsList = resultsList;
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
			convertView = listContainer.inflate(R.layout.familylist_item, null);
			viewHold =new ViewHold();
			ZDevInjectUtils.injectView(viewHold,convertView);  //填充内容
			convertView.setTag(viewHold);  
		}else{  
			viewHold = (ViewHold) convertView.getTag();  
		} 
		
		Data data = (Data) getItem(position);
		viewHold.data=data;
		viewHold.position=position;
		// Visibility is set in both branches, so a recycled row never keeps the previous row's
		// button state.
		if(appContext.userHouse.userTypeName.equals("业主")&&!data.userTypeName.equals("业主")){
			viewHold.button_shanc.setVisibility(View.VISIBLE);
		}
		else{
			viewHold.button_shanc.setVisibility(View.GONE);
		}
		viewHold.name.setText(data.regUserName);
		viewHold.type.setText("身份："+data.userTypeName);
		
		// The holder rides on the button's tag and the listener reads it back. The click therefore
		// uses the data and position last bound to that row, and the position is read again when
		// the reply arrives.
		viewHold.button_shanc.setTag(viewHold);
		viewHold.button_shanc.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				final ViewHold viewHold=(ViewHold) v.getTag();
				if(viewHold.button_shanc==v){
					dialog.show();
					new ZDevAsyncExecutor() {
						// Each request has its own reply field. It stays null if deleteUser threw,
						// and then the foreground step only dismisses the dialog.
						BBKPaketannahme paketannahme;
						@Override
						public void doForegroundTask(int taskid) {
							dialog.dismiss();
							if(paketannahme!=null&&paketannahme.header.state.equals("0000")){
								NewDataToast.makeSuccessText(context, "删除成功").show();
								// The entry is removed at the holder's position, so position 2
								// removes the third entry; notifyDataSetChanged then makes the
								// list rebind its rows.
								resultsList.remove(viewHold.position);
								notifyDataSetChanged();
							}else if(paketannahme!=null){
								NewDataToast.makeText(context, paketannahme.header.msg).show();
							}
						}
						@Override
						public int doBackgroundTask() {
							try {
								BBKPropertyService prsver=new BBKPropertyService();
								paketannahme=prsver.deleteUser(appContext.userHouse.numberId, viewHold.data.regUserId);
							} catch (NetConnectErrorException e) {
								e.showErrorToast();
							}
							return 0;
						}
					}.execute();
					
				}
			}
		});
		
		
		return convertView;
	}

	
	private class ViewHold{
		@BindID(id=R.id.name)
		TextView name;
		@BindID(id=R.id.type)
		TextView type;
		@BindID(id=R.id.button_shanchu)
		Button button_shanc;
		
		Data data;
		int position;
		
	}
}

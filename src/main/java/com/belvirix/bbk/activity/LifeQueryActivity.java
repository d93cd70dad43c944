/*
 * Loads the list of life-query categories on a background thread and shows them in a grid, where
 * each tile opens its web page. getData's background step stores the service result in
 * lifeTypeAll. The foreground step hides the progress bar and sets an adapter only when the result
 * is non-null, has state "0000" and is not empty. The grid click handler reads the same
 * lifeTypeAll list.
 */
package com.belvirix.bbk.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvirix.bbk.adapter.LifeQueryGridViewAdapter;
import com.belvirix.bbk.bean.BBKfindLifeTypeAll;
import com.belvirix.bbk.net.service.BBKPropertyService;
import com.belvirix.jinchang.R;
import com.zthdev.activity.ZDevActivity;
import com.zthdev.annotation.BindID;
import com.zthdev.app.ZDevAsyncExecutor;
import com.zthdev.exception.NetConnectErrorException;

public class LifeQueryActivity extends ZDevActivity {
	@BindID(id=R.id.show_progressBar)
	private LinearLayout show_progressBar;
	
	@BindID(id=R.id.head_title)
	private TextView head_title;
	@BindID(id=R.id.head_return)
	private Button head_return;
	@BindID(id=R.id.gridView)
	private GridView gridView;
	
	
	/**
	 * Written by the background task and read on the UI thread afterwards. It stays null if the
	 * request throws.
	 */
	private BBKfindLifeTypeAll lifeTypeAll;
	@Override
	public int initLayoutView() {
		return R.layout.activity_lifequery;
	}

	@Override
	public void initData() {
		head_title.setText("生活查询");
		getData();
	}
	
	private void getData(){
		new ZDevAsyncExecutor() {
			@Override
			public void doForegroundTask(int status) {
				show_progressBar.setVisibility(View.GONE);
				if (lifeTypeAll!=null && lifeTypeAll.header.state.equals("0000") && lifeTypeAll.data.size()>0) {
					gridView.setAdapter(new LifeQueryGridViewAdapter(LifeQueryActivity.this, lifeTypeAll.data));
				}
				
			}
			@Override
			public int doBackgroundTask() {
				try {
					BBKPropertyService bbkPropertyService = new BBKPropertyService();
					lifeTypeAll = bbkPropertyService.getFindLifeList();
					
				} catch (NetConnectErrorException e) {
					// A connection error leaves lifeTypeAll null, so the foreground step only
					// hides the progress bar and the grid stays empty.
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
				LifeQueryActivity.this.finish();
			}
		});
		
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The adapter was built from lifeTypeAll.data, so a grid position indexes the same
				// element. Its name becomes the page title and its url is the page to load.
				BBKfindLifeTypeAll.Data life = lifeTypeAll.data.get(position);
				Intent intent = new Intent(LifeQueryActivity.this,OnlineBuyActivity.class);
				intent.putExtra("head_name", life.lifeTypeName).putExtra("url", life.url);
				startActivity(intent);
			}
		});
		
	}
	
}

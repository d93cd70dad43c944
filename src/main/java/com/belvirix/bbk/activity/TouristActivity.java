/*
 * Offers a back button and two entries: the life query button opens LifeQueryActivity directly,
 * and the about button opens OnlineBuyActivity with a title and a page address.
 */
package com.belvirix.bbk.activity;

import com.belvirix.bbk.net.service.BLConstant;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belvirix.jinchang.R;
import com.zthdev.activity.ZDevActivity;
import com.zthdev.annotation.BindID;

public class TouristActivity extends ZDevActivity{
	@BindID(id=R.id.head_title)
    private TextView head_title;
	
	@BindID(id=R.id.head_return)
	private Button head_return;
	
	@BindID(id=R.id.life_query_btn)
	private Button life_query_btn;
	
	@BindID(id=R.id.guanyu_btn)
	private Button guanyu_btn;
	
	@Override
	public int initLayoutView() {
		return R.layout.activity_tourist;
	}

	@Override
	public void initData() {
		head_title.setText("游客");
	}

	@Override
	public void initViewListener() {
		head_return.setOnClickListener(new View.OnClickListener(){
        	@Override
        	public void onClick(View v) {
        		TouristActivity.this.finish();
        	}
        });
		
		life_query_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(TouristActivity.this,LifeQueryActivity.class));
			}
		});
		guanyu_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// OnlineBuyActivity receives its header text under the "head_name" extra and the
				// page under "url", built from BLConstant.httpPrefix plus the relative path
				// app/about.htm.
				Intent intent = new Intent(TouristActivity.this,OnlineBuyActivity.class);
				intent.putExtra("head_name","关于");
				intent.putExtra("url",BLConstant.httpPrefix+"app/about.htm");
				startActivity(intent);
			}
		});
	}

}

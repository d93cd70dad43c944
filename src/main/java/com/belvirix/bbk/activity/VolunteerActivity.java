/*
 * Hosts three volunteer fragments in the volunteer_content container and switches between them.
 * initData gets the support FragmentManager and adds VolunteerNewFragment as the first page.
 * radiobottomClick then picks a fragment by the clicked view's id. Each fragment is created and
 * added only on its first selection and afterwards is only hidden or shown, so a page keeps its
 * state when the user returns to it.
 */
package com.belvirix.bbk.activity;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belvirix.bbk.fragment.VolunteerBMFragment;
import com.belvirix.bbk.fragment.VolunteerHelpFragment;
import com.belvirix.bbk.fragment.VolunteerNewFragment;
import com.belvirix.jinchang.R;
import com.zthdev.activity.ZDevFActivity;
import com.zthdev.annotation.BindID;

//志愿者
public class VolunteerActivity extends ZDevFActivity{
	@BindID(id=R.id.head_title)
    private TextView head_title;
	
	@BindID(id=R.id.head_return)
	private Button head_return;
	
	/**
	 * Set in initData and used by radiobottomClick, so initData must run before any tab click.
	 */
	private FragmentManager fragmentManager;
	private VolunteerNewFragment volunteerNewFragment = null;
	private VolunteerHelpFragment volunteerHelpFragment = null;//帮助
	private VolunteerBMFragment volunteerBMFragment = null;
	
	@Override
	public int initLayoutView() {
		return R.layout.activity_volunteer;
	}

	@Override
	public void initData() {
		head_title.setText("志愿者");
		
		fragmentManager = getSupportFragmentManager();
    	FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
    	if (volunteerNewFragment == null) {
    		volunteerNewFragment = new VolunteerNewFragment();
    		fragmentTransaction.add(R.id.volunteer_content, volunteerNewFragment);
    	} else {
    		fragmentTransaction.show(volunteerNewFragment);
    	}
    	fragmentTransaction.commit();
	}

	/**
	 * Ids map navig_btn_main to VolunteerNewFragment, volunteer_help to VolunteerHelpFragment and
	 * navig_btn_house to VolunteerBMFragment; any other id only hides the pages already created.
	 */
	public void radiobottomClick(View view) {
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		// Every fragment created so far is hidden before the chosen one is added or shown.
		hideFragment(fragmentTransaction);
		
		switch (view.getId()) {
		case R.id.navig_btn_main:
			if (volunteerNewFragment == null) {
				volunteerNewFragment = new VolunteerNewFragment();
				fragmentTransaction.add(R.id.volunteer_content, volunteerNewFragment);
			} else {
				fragmentTransaction.show(volunteerNewFragment);
			}
			break;
		case R.id.volunteer_help:
			if (volunteerHelpFragment == null) {
				volunteerHelpFragment = new VolunteerHelpFragment();
				fragmentTransaction.add(R.id.volunteer_content, volunteerHelpFragment);
			} else {
				fragmentTransaction.show(volunteerHelpFragment);
			}
			break;
		case R.id.navig_btn_house:
			if (volunteerBMFragment == null) {
				volunteerBMFragment = new VolunteerBMFragment();
				fragmentTransaction.add(R.id.volunteer_content, volunteerBMFragment);
			} else {
				fragmentTransaction.show(volunteerBMFragment);
			}
			break;
		default:
			break;
		}
	}
	/**
	 * Fragments still null have never been selected, so they are skipped.
	 */
	private void hideFragment(FragmentTransaction fragmentTransaction) {
		if (volunteerNewFragment != null) {
			fragmentTransaction.hide(volunteerNewFragment);
		}
		if (volunteerBMFragment != null) {
			fragmentTransaction.hide(volunteerBMFragment);
		}
		if (volunteerHelpFragment != null) {
			fragmentTransaction.hide(volunteerHelpFragment);
		}
		
		fragmentTransaction.commit();
	}
	@Override
	public void initViewListener() {
		head_return.setOnClickListener(new View.OnClickListener(){
        	@Override
        	public void onClick(View v) {
        		VolunteerActivity.this.finish();
        	}
        });
	}

}

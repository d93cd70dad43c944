/*
 * Shows volunteers as an avatar and a name, one cell per participant, reusing cells through a
 * tagged holder filled by @BindID injection.
 */
package com.belvirix.bbk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvirix.bbk.bean.Participation;
import com.belvirix.jinchang.R;
import com.zthdev.annotation.BindID;
import com.zthdev.img.ZImgLoaders;
import com.zthdev.util.ZDevInjectUtils;
import com.zthdev.util.ZDevStringUtils;

import java.util.List;

/**
 * 志愿者头像与昵称
 */
public class VolunteerUserImgFlowAdapter extends BaseAdapter {

	/**
	 * Read by index on each bind. The caller's list reference is kept, so changes to it appear
	 * after notifyDataSetChanged.
	 */
	private List<Participation.ResultsList> resultsList;
	private Context context;

	public VolunteerUserImgFlowAdapter(Context context, List<Participation.ResultsList> resultsList) {
		this.context = context;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHold viewHold;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.volunteer_user_item, null);
			viewHold = new ViewHold();
			ZDevInjectUtils.injectView(viewHold, convertView);
			convertView.setTag(viewHold);
		} else {
			viewHold = (ViewHold) convertView.getTag();
		}
		Participation.ResultsList user = (Participation.ResultsList) getItem(position);
		// With no photo URL the placeholder is set directly, so a recycled cell does not keep the
		// previous volunteer's picture; otherwise "_200" is appended to the URL before loading.
		if (!ZDevStringUtils.isEmpty(user.photoFull)) {
			ZImgLoaders.with(context).prepare().placeHoldImg(R.drawable.loadingpic).errorLoadImg(R.drawable.loadingpicz)
					.load(user.photoFull + "_200").into(viewHold.volunteer_img).start();
		} else {
			viewHold.volunteer_img.setImageResource(R.drawable.loadingpic);
		}
		// Falls back to regUserName when nickName is null or empty; for example, nickName "" with
		// regUserName "li" shows li.
		viewHold.volunteer_name.setText(ZDevStringUtils.isEmpty(user.nickName) ? user.regUserName : user.nickName);
		return convertView;
	}

	private final class ViewHold {
		@BindID(id = R.id.volunteer_img)
		public ImageView volunteer_img;
		@BindID(id = R.id.volunteer_name)
		public TextView volunteer_name;
	}
}

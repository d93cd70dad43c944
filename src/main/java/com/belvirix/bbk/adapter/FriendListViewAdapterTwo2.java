/*
 * Extends PopularityFriendListViewAdapter so that tapping a post's avatar opens
 * AddPrivateLetterActivity with that author's mobile number. Each row is built by the parent's
 * getView, and this class then attaches the avatar click listener to it.
 */
package com.belvirix.bbk.adapter;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.belvirix.bbk.activity.AddPrivateLetterActivity;
import com.belvirix.bbk.activity.CircleOfFriendsActivity;
import com.belvirix.bbk.bean.BBKFriends;
import com.belvirix.jinchang.R;

import java.util.List;

/**
 * 社区朋友圈列表, 即PopularityFriendListViewAdapter, 另加点头像发私信
 */
public class FriendListViewAdapterTwo2 extends PopularityFriendListViewAdapter {
	private CircleOfFriendsActivity context;

	public FriendListViewAdapterTwo2(CircleOfFriendsActivity context, List<BBKFriends.ResultsList> articleList) {
		super(context, articleList);
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The listener is attached again on every call, so a recycled row always carries the
		// mobile number for its current position.
		convertView = super.getView(position, convertView, parent);
		final String mobile = listItems.get(position).mobile;
		convertView.findViewById(R.id.avatar).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, AddPrivateLetterActivity.class);
				intent.putExtra("mobile", mobile);
				context.startActivity(intent);
			}
		});
		return convertView;
	}
}

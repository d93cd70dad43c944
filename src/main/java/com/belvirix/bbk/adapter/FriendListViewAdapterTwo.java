/*
 * Friend-circle list adapter that keeps all behaviour of FriendListViewAdapterTwo3 except the
 * scroll hook, which forwards the row position and topic id to the owning CircleOfFriendsFragment.
 */
package com.belvirix.bbk.adapter;

import com.belvirix.bbk.bean.BBKFriends;
import com.belvirix.bbk.fragment.CircleOfFriendsFragment;

import java.util.List;

/**
 * 共享页朋友圈列表, 行为同FriendListViewAdapterTwo3, 回复栏在CircleOfFriendsFragment上
 */
public class FriendListViewAdapterTwo extends FriendListViewAdapterTwo3 {
	private CircleOfFriendsFragment fragment;

	public FriendListViewAdapterTwo(CircleOfFriendsFragment fragment, List<BBKFriends.ResultsList> array) {
		super(fragment, array);
		this.fragment = fragment;
	}

	@Override
	protected void listViewscroll(int position, String topicId) {
		fragment.listViewscroll(position, topicId);
	}
}

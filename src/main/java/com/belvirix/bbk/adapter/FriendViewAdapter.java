/*
 * Maps posts onto forum_list_item2 rows showing avatar, nickname, content, time, tag and an image
 * grid. Reused rows keep their ViewHold in the view tag. Tapping a grid image opens
 * PicHuaDongActivity with every image URL of that post and the tapped index. Unlike the other
 * friend list adapter, it sets no like, reply or delete handlers.
 */
package com.belvirix.bbk.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvirix.bbk.activity.PicHuaDongActivity;
import com.belvirix.bbk.bean.BBKFriends;
import com.belvirix.bbk.fragment.MainFragment;
import com.belvirix.jinchang.R;
import com.ta.utdid2.android.utils.StringUtils;
import com.zthdev.annotation.BindID;
import com.zthdev.custom.view.RoundImageView;
import com.zthdev.custom.view.ScrollGridView;
import com.zthdev.img.ZImgLoaders;
import com.zthdev.util.ZDevInjectUtils;
import com.zthdev.util.ZDevStringUtils;

import java.util.ArrayList;
import java.util.List;

public class FriendViewAdapter extends BaseAdapter {
	private LayoutInflater listContainer;
	public List<BBKFriends.ResultsList> listItems;
	private MainFragment context;
	/**
	 * Reassigned on every getView call, so it refers to the most recently bound row.
	 */
	ViewHold viewHold = null;

	public FriendViewAdapter(MainFragment mainFragment,
			List<BBKFriends.ResultsList> array) {
		context = mainFragment;
		listContainer = LayoutInflater.from(context.getActivity());
		listItems = array;
	}

	@Override
	public int getCount() {
		// Returns a fixed 0 rather than listItems.size().
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return listItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row is inflated and bound once; a recycled row reuses the holder stored in its
		// tag.
		if (convertView == null) {
			convertView = listContainer.inflate(
					R.layout.forum_list_item2, null);
			viewHold = new ViewHold();
			ZDevInjectUtils.injectView(viewHold, convertView);
			convertView.setTag(viewHold);
		} else {
			viewHold = (ViewHold) convertView.getTag();
		}
		// Kept on the holder for each bind, though no listener in this adapter reads it.
		viewHold.position = position;
		final BBKFriends.ResultsList bbs = (BBKFriends.ResultsList) getItem(position);
		// 加载头像
		if (!StringUtils.isEmpty(bbs.photoFull)) {
			ZImgLoaders.with(context.getActivity()).prepare()
					.placeHoldImg(R.drawable.loadingpic)
					.errorLoadImg(R.drawable.loadingpicz)
					.load(bbs.photoFull + "_50").into(viewHold.avatar).start();
		}
		viewHold.friends_name.setText(bbs.nickName);
		viewHold.committee_content.setText(bbs.content);
		viewHold.committee_time.setText(ZDevStringUtils
				.getStandardDate(bbs.starttimeStamp));
		viewHold.committee_tag.setText("[" + bbs.typeName + "]");
		// A null adapter clears the grid of a recycled row when this post has no images.
		if (bbs.imgList.size() > 0) {
			viewHold.img_gridview.setAdapter(new NewFriendGridAdapter(context
					.getActivity(), bbs.imgList));
		} else {
			viewHold.img_gridview.setAdapter(null);
		}

		viewHold.img_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {

				// The list is rebuilt from bbs on each tap, and position is the grid cell, which
				// becomes the viewer's start index.
				ArrayList<String> arrayList = new ArrayList<String>();
				for (int i = 0; i < bbs.imgList.size(); i++) {
					arrayList.add(bbs.imgList.get(i).imgUrlFull);
				}
				Intent intent = new Intent();
				intent.setClass(context.getActivity(),
						PicHuaDongActivity.class);
				intent.putStringArrayListExtra("picList", arrayList);
				intent.putExtra("position", position);
				// Started through the fragment rather than its activity, with extras "picList" and
				// "position".
				context.startActivity(intent);
			}
		});

		return convertView;
	}

	/**
	 * Filled by ZDevInjectUtils from the BindID ids; getView uses only some of these views.
	 */
	private class ViewHold {
		@BindID(id = R.id.avatar)
		RoundImageView avatar; // 头像
		@BindID(id = R.id.friends_name)
		TextView friends_name; // 昵称
		@BindID(id = R.id.committee_content)
		TextView committee_content; // 内容
		@BindID(id = R.id.zan_btn)
		Button zan_btn; // 赞
		@BindID(id = R.id.commit_btn)
		private Button commit_btn; // 评论
		@BindID(id = R.id.committee_time)
		TextView committee_time;// 日期
		@BindID(id = R.id.committee_tag)
		TextView committee_tag;// 标签
		@BindID(id = R.id.img_gridview)
		ScrollGridView img_gridview;
		@BindID(id = R.id.hf_btn)
		Button hf_btn; // 回复
		@BindID(id = R.id.hf_et)
		private LinearLayout hf_et;// 回复评价可隐藏
		@BindID(id = R.id.huf_etext)
		private EditText huf_etext; // 回复编辑框
		@BindID(id = R.id.lin_huifu)
		LinearLayout lin_huifu;
		@BindID(id = R.id.delete_btn)
		Button delete_btn;
		@BindID(id = R.id.content)
		LinearLayout content;
		boolean iszan;
		int position;
	}
}

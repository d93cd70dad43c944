/*
 * Feeds a list view with friend posts from BBKFriends.ResultsList items: each row shows an avatar,
 * a nickname, the post text, a formatted start time and a nested grid of images. getView inflates
 * the row layout only when no recycled view is given, fills a ViewHold from its @BindID ids
 * through ZDevInjectUtils, and keeps that holder as the view's tag so later calls reuse it. The
 * list passed to the constructor is kept by reference in the public listItems field, which
 * getCount and getItem read on every call, so changes to it show once the adapter is notified.
 */
package com.belvirix.bbk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvirix.bbk.bean.BBKFriends;
import com.belvirix.jinchang.R;
import com.zthdev.annotation.BindID;
import com.zthdev.custom.view.ScrollGridView;
import com.zthdev.img.ZImgLoaders;
import com.zthdev.util.ZDevInjectUtils;
import com.zthdev.util.ZDevStringUtils;

import java.util.List;

public class NewFriendListViewAdapter extends BaseAdapter {

	private LayoutInflater listContainer;// 视图容器
	public List<BBKFriends.ResultsList> listItems;// 数据集合
	private Context context;
	/**
	 * An instance field overwritten by every getView call; it only ever holds the holder of the
	 * row being bound at that moment.
	 */
	ViewHold viewHold = null;

	public NewFriendListViewAdapter(Context context, List<BBKFriends.ResultsList> articleList) {
		this.context = context;

		listContainer = LayoutInflater.from(context);// 创建视图容器并设置上下文
		this.listItems = articleList;

	}

	@Override
	public int getCount() {
		return listItems.size();
	}

	@Override
	public Object getItem(int i) {
		return listItems.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A null convertView means there is no recycled row, so one is inflated and given a
		// holder; otherwise the holder stored in the tag is reused and no view lookup is needed.
		if (convertView == null) {
			convertView = listContainer.inflate(R.layout.new_forum_list_item, null);
			viewHold = new ViewHold();
			ZDevInjectUtils.injectView(viewHold, convertView);
			convertView.setTag(viewHold);
		} else {
			viewHold = (ViewHold) convertView.getTag();
		}

		final BBKFriends.ResultsList bbs = (BBKFriends.ResultsList) getItem(position);

		// The "_200" suffix is added only when a photo URL is present; without one the default
		// picture is shown.
		if (!ZDevStringUtils.isEmpty(bbs.photoFull)) {
			ZImgLoaders.with(context)
					.prepare()
					.placeHoldImg(R.drawable.loadingpic)
					.errorLoadImg(R.drawable.loadingpicz)
					.load(bbs.photoFull + "_200")
					.into(viewHold.avatar)
					.start();
		} else {
			viewHold.avatar.setImageResource(R.drawable.loadingpic);
		}

		viewHold.committee_content.setText(bbs.content);
		viewHold.friends_name.setText(bbs.nickName);
		// With an empty timestamp the time text is left as it was, so a recycled row keeps
		// whatever time it showed before.
		if (!ZDevStringUtils.isEmpty(bbs.starttimeStamp)) {
			viewHold.committee_time.setText(ZDevStringUtils.getStandardDate(bbs.starttimeStamp));
		}

		// imgList must be non-null. A new NewFriendGridAdapter is built on each bind, and setting
		// a null adapter clears images left from a row's previous item.
		if (bbs.imgList.size() > 0) {
			viewHold.img_gridview.setAdapter(new NewFriendGridAdapter(context, bbs.imgList));
		} else {
			viewHold.img_gridview.setAdapter(null);
		}

		return convertView;
	}

	private class ViewHold {
		@BindID(id = R.id.avatar)
		ImageView avatar;
		@BindID(id = R.id.committee_tag)
		TextView committee_tag;
		@BindID(id = R.id.friends_name)
		TextView friends_name;
		@BindID(id = R.id.committee_time)
		TextView committee_time;
		@BindID(id = R.id.committee_content)
		TextView committee_content;
		@BindID(id = R.id.img_gridview)
		ScrollGridView img_gridview;

	}
}

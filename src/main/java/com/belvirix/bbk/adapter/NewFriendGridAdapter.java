/*
 * Fills a grid with a post's images, one cell per entry in imgList, loading each full URL through
 * ZImgLoaders with a placeholder and an error image. Cells are reused through a tagged holder. The
 * adapter sets no click listeners of its own.
 */
package com.belvirix.bbk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.belvirix.bbk.bean.BBKFriends;
import com.belvirix.jinchang.R;
import com.zthdev.annotation.BindID;
import com.zthdev.img.ZImgLoaders;
import com.zthdev.util.ZDevInjectUtils;

import java.util.List;

/**
 * 朋友圈帖子的图片格子, 点击由所在行处理
 */
public class NewFriendGridAdapter extends BaseAdapter {
	private Context context;
	private List<BBKFriends.ImgList> imgList;
	private LayoutInflater listContainer;

	public NewFriendGridAdapter(Context context, List<BBKFriends.ImgList> imgList) {
		this.context = context;
		this.imgList = imgList;
		listContainer = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return imgList.size();
	}

	@Override
	public Object getItem(int position) {
		return imgList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHold viewHold;
		if (convertView == null) {
			convertView = listContainer.inflate(R.layout.new_friend_grid_item, null);
			viewHold = new ViewHold();
			ZDevInjectUtils.injectView(viewHold, convertView);
			convertView.setTag(viewHold);
		} else {
			viewHold = (ViewHold) convertView.getTag();
		}
		// Each image is resized to 150 by 150 and the load is started on every bind, so a recycled
		// cell is redrawn for its new position.
		ZImgLoaders.with(context).prepare().reSize(150, 150)
				.placeHoldImg(R.drawable.loadingpic)
				.errorLoadImg(R.drawable.loadingpicz)
				.load(imgList.get(position).imgUrlFull)
				.into(viewHold.friend_img).start();
		return convertView;
	}

	private class ViewHold {
		@BindID(id = R.id.friend_img)
		ImageView friend_img;
	}
}

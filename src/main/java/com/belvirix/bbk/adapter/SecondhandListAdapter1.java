/*
 * Lists second-hand entries with picture, title, price with content, and phone. Tapping the phone
 * line opens a confirm dialog that dials the number. The holder is stored as the tag of both the
 * row and its phone view, and its position is refreshed on each bind. The click handler reads that
 * position when the tap happens, so recycled rows dial the item they currently show.
 */
package com.belvirix.bbk.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvirix.bbk.bean.Secondhand;
import com.belvirix.jinchang.R;
import com.zthdev.annotation.BindID;
import com.zthdev.img.ZImgLoaders;
import com.zthdev.util.DialogBuildUtils;
import com.zthdev.util.ZDevInjectUtils;
import com.zthdev.util.ZDevStringUtils;

import java.util.List;

public class SecondhandListAdapter1 extends BaseAdapter {
	public List<Secondhand.ResultsList> resultsList;
	private LayoutInflater listContainer;// 视图容器
	public SecondhandListAdapter1(Context context, List<Secondhand.ResultsList> resultsList) {
		this.listContainer = LayoutInflater.from(context);
		this.resultsList = resultsList;
		this.context = context;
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
		ViewHold hold;
		if (convertView == null) {
			convertView = listContainer.inflate(R.layout.houslist_item, null);
			hold = new ViewHold();
			ZDevInjectUtils.injectView(hold, convertView);
			convertView.setTag(hold);
		}else{
			hold = (ViewHold) convertView.getTag();
		}
		// Written on every bind, since the phone listener reads it when the tap happens, not when
		// it is set up.
		hold.position = position;
		Secondhand.ResultsList news = (Secondhand.ResultsList) getItem(position);
		if (!ZDevStringUtils.isEmpty(news.imgUrlFull)) {
			ZImgLoaders.with(context)
					.prepare()
					.placeHoldImg(R.drawable.loadingpic)
					.errorLoadImg(R.drawable.loadingpicz)
					.load(news.imgUrlFull + "_200").into(hold.image_v).start();
		}else{
			hold.image_v.setImageResource(R.drawable.loadingpic);
		}
		// Cleared first because the block below writes only when content is non-empty; otherwise a
		// recycled row would keep old text.
		hold.conten_tv.setText("");
		hold.title_tv.setText(news.title);
		if (!ZDevStringUtils.isEmpty(news.content)) {
			// Price and unit are shown only together with content. Price "12" and unit "u" give
			// "12u", then a new line and the content.
			hold.conten_tv.setText(news.price + news.priceUnitName);
			hold.conten_tv.append("\n" + news.content);
		}
		// String concatenation shows a null phone as "null" after the label.
		hold.phone_tv.setText("电话：" + news.phone);
		// Lets the listener reach this row's holder, and through it the current position, from the
		// clicked view alone.
		hold.phone_tv.setTag(hold);
		hold.phone_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ViewHold hold = (ViewHold) v.getTag();
				if (hold.phone_tv == v) {
					// The number comes from resultsList at click time, so changes made to the list
					// after binding are used.
					isCellphone(resultsList.get(hold.position).phone);
				}
			}
		});
		return convertView;
	}
	
	private class ViewHold {
		@BindID(id = R.id.image_v)
		ImageView image_v;
		@BindID(id = R.id.title_tv)
		TextView title_tv;
		@BindID(id = R.id.conten_tv)
		TextView conten_tv;
		@BindID(id = R.id.phone_tv)
		TextView phone_tv;
		int position;
	}
	/**
	 * Set in the constructor and used both for image loading and for building the dial dialog and
	 * its call intent.
	 */
	private Context context;
	/**
	 * Asks for confirmation before dialing phone. ACTION_CALL dials directly, so the app needs the
	 * CALL_PHONE permission or a SecurityException is thrown. context must be an Activity, because
	 * no FLAG_ACTIVITY_NEW_TASK is set.
	 */
	public void isCellphone(final String phone) {
		new DialogBuildUtils(context,DialogBuildUtils.DialogStyle.HintBtnDialog)
		.setTitle("提示:")
		.setMessage("是否拨打:" + phone)
		.setLeftButton("拨打", new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_CALL);
				// The phone string is not escaped, so Uri.parse treats a '#' in it as the start of
				// a fragment.
				intent.setData(Uri.parse("tel:" + phone));
				context.startActivity(intent);
			}
		})
		.setRigthButton("取消", null)
		.create()
		.show();
	}
}

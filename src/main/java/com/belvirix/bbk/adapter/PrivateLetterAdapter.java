/*
 * Binds private-letter entries to forum_list_letter rows with avatar, sender name, content and
 * send time, reusing rows through a ViewHold stored as the view tag. Tapping an avatar opens
 * PersonalDataActivity with the letter's contact and address fields as extras. textColor gives a
 * TextView a coloured, 33-pixel span.
 */
package com.belvirix.bbk.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvirix.bbk.activity.PersonalDataActivity;
import com.belvirix.bbk.activity.PrivateLetterActivity;
import com.belvirix.bbk.bean.BBKPrivateLetter;
import com.belvirix.jinchang.R;
import com.ta.utdid2.android.utils.StringUtils;
import com.zthdev.annotation.BindID;
import com.zthdev.custom.view.RoundImageView;
import com.zthdev.img.ZImgLoaders;
import com.zthdev.util.ZDevInjectUtils;

import java.util.List;

public class PrivateLetterAdapter extends BaseAdapter {
	/**
	 * Reassigned on each getView call; it holds the holder of the row bound last.
	 */
	ViewHold viewHold = null;
	private LayoutInflater listContainer;
	public List<BBKPrivateLetter.ResultsList> listItems;
	private PrivateLetterActivity context;

	public PrivateLetterAdapter(PrivateLetterActivity context,
			List<BBKPrivateLetter.ResultsList> articleList) {
		this.context = context;
		listContainer = LayoutInflater.from(context);
		listItems = articleList;
	}

	@Override
	public int getCount() {
		return listItems.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = listContainer.inflate(R.layout.forum_list_letter,
					null);
			viewHold = new ViewHold();
			ZDevInjectUtils.injectView(viewHold, convertView);
			convertView.setTag(viewHold);
		} else {
			viewHold = (ViewHold) convertView.getTag();
		}
		viewHold.position = position;
		final BBKPrivateLetter.ResultsList bbs = (BBKPrivateLetter.ResultsList) getItem(position);
		// With an empty photo the default picture is shown. Otherwise "_50" is appended to the
		// URL before loading.
		if (!StringUtils.isEmpty(bbs.photo)) {
			ZImgLoaders.with(context).prepare()
					.placeHoldImg(R.drawable.loadingpic)
					.errorLoadImg(R.drawable.loadingpicz)
					.load(bbs.photo + "_50").into(viewHold.avatar).start();
		} else {
			viewHold.avatar.setImageResource(R.drawable.loadingpic);
		}
		
		// A new listener is set on every bind and captures this bind's bbs, so a reused avatar
		// opens the person now shown, not the one shown before.
		viewHold.avatar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(context,
						PersonalDataActivity.class);
				// Six string extras are copied from the letter, each under its own key name.
				intent.putExtra("ruserName", bbs.ruserName);
				intent.putExtra("mobile", bbs.mobile);
				intent.putExtra("cellName", bbs.cellName);
				intent.putExtra("buildingName", bbs.buildingName);
				intent.putExtra("unitName", bbs.unitName);
				intent.putExtra("numberName", bbs.numberName);
				context.startActivity(intent);
			}
		});
		viewHold.letter_name.setText(bbs.ruserName);
		viewHold.content_letter.setText(bbs.content);
		// sendTimeStr is shown as stored in the item; no formatting happens here.
		viewHold.letter_time.setText(bbs.sendTimeStr);
		return convertView;
	}

	/**
	 * Filled by ZDevInjectUtils from the BindID ids when a row is first inflated.
	 */
	private class ViewHold {
		@BindID(id = R.id.avatar)
		RoundImageView avatar;

		@BindID(id = R.id.letter_name)
		TextView letter_name;

		@BindID(id = R.id.content_letter)
		TextView content_letter;

		@BindID(id = R.id.letter_time)
		TextView letter_time;
		int position;
	}

	/**
	 * 对TextView设置不同字体效果
	 */
	public void textColor(TextView textView, String fristStr) {
		SpannableStringBuilder style;
		style = new SpannableStringBuilder(fristStr);
		// Colours the whole string and sets it to 33 pixels, since AbsoluteSizeSpan without the
		// dip flag counts pixels; EXCLUSIVE_EXCLUSIVE keeps text appended later outside both
		// spans.
		style.setSpan(new ForegroundColorSpan(Color.parseColor("#e37223")), 0,
				fristStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		style.setSpan(new AbsoluteSizeSpan(33), 0, fristStr.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		textView.setText(style);
	}

}

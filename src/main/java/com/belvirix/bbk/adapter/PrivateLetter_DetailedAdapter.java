/*
 * Binds each private-letter entry of a list to a row showing avatar, name, content and send time.
 * getView reuses recycled rows through a holder kept as the row's tag, and the holder's fields are
 * filled by annotation-driven injection from the row view. The list is kept by reference, so
 * changes callers make to listItems show up once the adapter is told to refresh. textColor
 * separately restyles any TextView's text in one color and size.
 */
package com.belvirix.bbk.adapter;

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

import com.belvirix.bbk.activity.PrivateLetter_DetailedActivity;
import com.belvirix.bbk.bean.BBKPrivateLetter;
import com.belvirix.jinchang.R;
import com.ta.utdid2.android.utils.StringUtils;
import com.zthdev.annotation.BindID;
import com.zthdev.custom.view.RoundImageView;
import com.zthdev.img.ZImgLoaders;
import com.zthdev.util.ZDevInjectUtils;

import java.util.List;

public class PrivateLetter_DetailedAdapter extends BaseAdapter {
	public List<BBKPrivateLetter.ResultsList> listItems;// 数据集合
	private LayoutInflater listContainer;// 视图容器
	/**
	 * Holder of the row bound most recently; each getView call overwrites it, so outside a call it
	 * points to whichever row was bound last.
	 */
	ViewHold viewHold = null;
	private PrivateLetter_DetailedActivity context;
	public PrivateLetter_DetailedAdapter(PrivateLetter_DetailedActivity LetterActivity,
			List<BBKPrivateLetter.ResultsList> articleList) {
		this.context =  LetterActivity;
		this.listContainer = LayoutInflater.from(context);
		this.listItems = articleList;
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
			// With a null root the row is not attached here; the ListView adds it after getView
			// returns.
			convertView = listContainer.inflate(R.layout.forum_list_letter2,
					null);
			viewHold = new ViewHold();
			// Fills each @BindID field of the new holder with the child view of that id, so reused
			// rows only need to read the tag.
			ZDevInjectUtils.injectView(viewHold, convertView);
			convertView.setTag(viewHold);
		} else {
			viewHold = (ViewHold) convertView.getTag();
		}
		viewHold.position = position;
		BBKPrivateLetter.ResultsList bbs = (BBKPrivateLetter.ResultsList) this.getItem(position);
		// The avatar loads only for a non-empty photo, else the default picture is shown. "_50" is
		// appended to the stored URL before loading.
		if (!StringUtils.isEmpty(bbs.photo)) {
			ZImgLoaders.with(context).prepare()
			.placeHoldImg(R.drawable.loadingpic)
			.errorLoadImg(R.drawable.loadingpicz)
			.load(bbs.photo+"_50")
			.into(viewHold.avatar)
			.start();
		} else {
			viewHold.avatar.setImageResource(R.drawable.loadingpic);
		}
		viewHold.letter_name.setText(bbs.ruserName);
		viewHold.content_letter.setText(bbs.content);
		viewHold.letter_time.setText(bbs.sendTimeStr);
		return convertView;
	}
	// 改变TextView中字体大小颜色
	public void textColor(TextView textView, String s) {
		SpannableStringBuilder msp = new SpannableStringBuilder(s);
		// The span covers offsets 0 to s.length(), which is the whole string; for "abc" that is 0
		// to 3. EXCLUSIVE_EXCLUSIVE keeps text inserted later at either end unstyled.
		msp.setSpan(new ForegroundColorSpan(Color.parseColor("#e37223")), 0,
				s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// AbsoluteSizeSpan without the dip flag sets 33 pixels, so the size on screen changes with
		// display density.
		msp.setSpan(new AbsoluteSizeSpan(33), 0, s.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		textView.setText(msp);
	}
	/**
	 * One holder per inflated row, filled once by injection and found again through the row's tag.
	 */
	private class ViewHold{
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
}

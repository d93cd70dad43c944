/*
 * Full-screen image viewer. A ViewPager pages through the URLs in the picList extra, starting at
 * the position extra (default 0). The title shows the current page as a 1-based index over the
 * total. Each page is an ImageView made when the pager asks for it and removed when the pager
 * destroys it. Tapping any image calls onImageTouched, which closes the activity.
 */
package com.belvirix.bbk.activity;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvirix.bbk.app.OnImageTouchedListener;
import com.belvirix.jinchang.R;
import com.zthdev.activity.ZDevActivity;
import com.zthdev.annotation.BindID;
import com.zthdev.img.ZImgLoaders;

import java.util.ArrayList;

/**
 * 图片滑动查看, extras: picList, position(默认0)
 */
public class PicHuaDongActivity extends ZDevActivity implements OnImageTouchedListener {
	@BindID(id = R.id.head_return)
	private Button head_return;
	@BindID(id = R.id.head_title)
	private TextView head_title;
	@BindID(id = R.id.pic_pager)
	private ViewPager pic_pager;
	private ArrayList<String> picList;

	@Override
	public int initLayoutView() {
		return R.layout.activity_pichuadong;
	}

	@Override
	public void initData() {
		// picList must be present, since getCount and both title updates read its size.
		picList = getIntent().getStringArrayListExtra("picList");
		int position = getIntent().getIntExtra("position", 0);
		pic_pager.setAdapter(new PagerAdapter() {

			@Override
			public int getCount() {
				return picList.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// Each page object is the ImageView itself, so an identity check is enough.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView imageView = new ImageView(PicHuaDongActivity.this);
				// Shows loadingpic while the image loads and loadingpicz if the load fails.
				ZImgLoaders.with(PicHuaDongActivity.this).prepare()
						.placeHoldImg(R.drawable.loadingpic)
						.errorLoadImg(R.drawable.loadingpicz)
						.load(picList.get(position)).into(imageView).start();
				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onImageTouched();
					}
				});
				// The view has to be attached to the container here, because the pager only shows
				// what instantiateItem adds.
				container.addView(imageView);
				return imageView;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		pic_pager.setCurrentItem(position);
		// Set here for the starting page, because the page listener only updates it on later page
		// changes. For example, position 2 of 5 shows 3/5.
		head_title.setText((position + 1) + "/" + picList.size());
	}

	@Override
	public void initViewListener() {
		head_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		pic_pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				head_title.setText((position + 1) + "/" + picList.size());
			}
		});
	}

	// 点击图片关闭
	@Override
	public void onImageTouched() {
		finish();
	}
}

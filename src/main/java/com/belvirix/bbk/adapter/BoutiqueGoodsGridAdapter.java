/*
 * Binds goods results to grid cells that show an image, a name, a price line and a struck-through
 * market price. getView reuses recycled cells through a tagged holder whose views are injected
 * from @BindID annotations, then fills them from the item at that position. The price line shows
 * points instead of a yuan price whenever the integral field is non-empty and not "0".
 */
package com.belvirix.bbk.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvirix.bbk.bean.BoutiqueGoods;
import com.belvirix.jinchang.R;
import com.zthdev.annotation.BindID;
import com.zthdev.img.ZImgLoaders;
import com.zthdev.util.ZDevInjectUtils;
import com.zthdev.util.ZDevStringUtils;

import java.util.List;

/**
 * 商品网格：图片、名称、价格(积分商品显示积分)、市场价
 */
public class BoutiqueGoodsGridAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Public and kept by reference, so a caller can change this list and then call
	 * notifyDataSetChanged to redraw the grid.
	 */
	public List<BoutiqueGoods.Result> goodlist;// 数据集合
	private LayoutInflater listContainer;// 视图容器

	public BoutiqueGoodsGridAdapter(Context context, List<BoutiqueGoods.Result> listItems) {
		this.context = context;
		this.goodlist = listItems;
		listContainer = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return goodlist.size();
	}

	@Override
	public Object getItem(int position) {
		return goodlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHold viewHold;
		if (convertView == null) {
			convertView = listContainer.inflate(R.layout.boutiquegoods_grid_item, null);
			viewHold = new ViewHold();
			ZDevInjectUtils.injectView(viewHold, convertView);
			// The strike-through flag is set only when a cell is first inflated, because recycled
			// cells keep their paint flags.
			viewHold.commodity_market.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			convertView.setTag(viewHold);
		} else {
			viewHold = (ViewHold) convertView.getTag();
		}
		BoutiqueGoods.Result good = (BoutiqueGoods.Result) getItem(position);
		viewHold.commodity_name.setText(good.commodityName);
		// Example: integral "50" shows 积分50, while integral "0" or an empty value falls back to ￥
		// followed by price.
		if (!ZDevStringUtils.isEmpty(good.integral) && !"0".equals(good.integral)) {
			viewHold.commodity_price.setText("积分" + good.integral);
		} else {
			viewHold.commodity_price.setText("￥" + good.price);
		}
		viewHold.commodity_market.setText("￥" + good.marketPrice);
		// Only the first entry of imgList is loaded, and only when its full URL is non-empty.
		if (good.imgList != null && good.imgList.size() > 0 && !ZDevStringUtils.isEmpty(good.imgList.get(0).imgUrlFull)) {
			ZImgLoaders.with(context).prepare().placeHoldImg(R.drawable.loadingpic).errorLoadImg(R.drawable.loadingpicz)
					.load(good.imgList.get(0).imgUrlFull).into(viewHold.commodity_imag).start();
		}
		return convertView;
	}

	private class ViewHold {
		@BindID(id = R.id.commodity_imag)
		ImageView commodity_imag;
		@BindID(id = R.id.commodity_name)
		TextView commodity_name;
		@BindID(id = R.id.commodity_price)
		TextView commodity_price;
		@BindID(id = R.id.commodity_market)
		TextView commodity_market;
	}
}

/*
 * Drives the shopping cart list, where each row has a check box and plus and minus buttons for one
 * GoodsSQL entry. Each change is applied to the in-memory item and written to the local database
 * through DatabaseService. notifyDataSetChanged then rebuilds checkedGoods from the ischeck flags
 * and calls ShopingCarActivity.doCount before redrawing, so the activity's selection stays in step
 * with the rows.
 */
package com.belvirix.bbk.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvirix.bbk.activity.ShopingCarActivity;
import com.belvirix.bbk.bean.GoodsSQL;
import com.belvirix.bbk.sqlite.DatabaseService;
import com.belvirix.jinchang.R;
import com.zthdev.annotation.BindID;
import com.zthdev.img.ZImgLoaders;
import com.zthdev.util.ZDevInjectUtils;
import com.zthdev.util.ZDevStringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 购物车列表：勾选、加减数量，checkedGoods为已勾选的商品
 */
public class ShopCarAdapter extends BaseAdapter {
	private ShopingCarActivity mContext;
	private List<GoodsSQL> goods;
	private DatabaseService service;
	/**
	 * Rebuilt from goods at construction and on every refresh; it holds the same objects as goods,
	 * not copies.
	 */
	public ArrayList<GoodsSQL> checkedGoods = new ArrayList<GoodsSQL>();

	public ShopCarAdapter(ShopingCarActivity mContext, List<GoodsSQL> goods) {
		this.mContext = mContext;
		this.goods = goods;
		service = new DatabaseService(mContext);
		// Fills checkedGoods before any notifyDataSetChanged call, so it is valid right after
		// construction.
		doChecked();
	}

	private void doChecked() {
		checkedGoods.clear();
		for (GoodsSQL good : goods) {
			// Only ischeck == 1 counts as checked; any other value is treated as unchecked.
			if (good.ischeck == 1) {
				checkedGoods.add(good);
			}
		}
	}

	// 刷新时同步已勾选商品并重新计算合计
	@Override
	public void notifyDataSetChanged() {
		doChecked();
		// doCount runs only after checkedGoods has been rebuilt, and before the list redraws.
		mContext.doCount();
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return goods.size();
	}

	@Override
	public Object getItem(int i) {
		return goods.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHold viewHold;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.shopcar_list_item, null);
			viewHold = new ViewHold();
			ZDevInjectUtils.injectView(viewHold, convertView);
			convertView.setTag(viewHold);
		} else {
			viewHold = (ViewHold) convertView.getTag();
		}
		GoodsSQL good = (GoodsSQL) getItem(position);
		if (!ZDevStringUtils.isEmpty(good.imagefull)) {
			ZImgLoaders.with(mContext).prepare().placeHoldImg(R.drawable.loadingpic).errorLoadImg(R.drawable.loadingpicz)
					.load(good.imagefull).into(viewHold.commodity_pic).start();
		} else {
			viewHold.commodity_pic.setImageResource(R.drawable.loadingpic);
		}
		// Each control is tagged with its item, so the listeners read the row's current goods from
		// the clicked view.
		viewHold.shop_check.setTag(good);
		viewHold.btn_add.setTag(good);
		viewHold.btn_subtract.setTag(good);
		viewHold.shop_check.setChecked(good.ischeck == 1);
		viewHold.commodity_name.setText(good.name);
		viewHold.commodity_propertys.setText(good.properyStr);
		viewHold.commodity_price.setText("￥" + good.price);
		viewHold.affirm_count.setText(good.number + "");
		viewHold.shop_check.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GoodsSQL good = (GoodsSQL) v.getTag();
				// The check box has already toggled when onClick fires, so isChecked gives the new
				// state, which is stored as 1 or 0 both in memory and in the database row matching
				// _ID.
				good.ischeck = ((CheckBox) v).isChecked() ? 1 : 0;
				service.setCheck(good.ischeck, good._ID);
				notifyDataSetChanged();
			}
		});
		viewHold.btn_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GoodsSQL good = (GoodsSQL) v.getTag();
				good.number += 1;
				service.setNumber(good.number, good._ID);
				notifyDataSetChanged();
			}
		});
		viewHold.btn_subtract.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GoodsSQL good = (GoodsSQL) v.getTag();
				// Pressing minus at a quantity of 1 does nothing and skips the refresh, so this
				// button never takes a quantity below 1.
				if (good.number != 1) {
					good.number -= 1;
					service.setNumber(good.number, good._ID);
					notifyDataSetChanged();
				}
			}
		});
		return convertView;
	}

	private class ViewHold {
		@BindID(id = R.id.shop_check)
		public CheckBox shop_check;
		@BindID(id = R.id.commodity_pic)
		public ImageView commodity_pic;
		@BindID(id = R.id.btn_subtract)
		public ImageButton btn_subtract;
		@BindID(id = R.id.btn_add)
		public ImageButton btn_add;
		@BindID(id = R.id.affirm_count)
		public TextView affirm_count;
		@BindID(id = R.id.commodity_name)
		public TextView commodity_name;
		@BindID(id = R.id.commodity_propertys)
		public TextView commodity_propertys;
		@BindID(id = R.id.commodity_price)
		public TextView commodity_price;
	}
}

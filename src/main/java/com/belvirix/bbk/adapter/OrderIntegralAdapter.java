/*
 * Lists cart goods stored as GoodsSQL rows for an integral order screen and lets the user change
 * each quantity. The plus and minus buttons carry the row's GoodsSQL in their tags. An accepted
 * click changes the in-memory number, writes it through DatabaseService.setNumber keyed by _ID,
 * asks the owning IntegralOrderActivity to recount via doCount, and then calls
 * notifyDataSetChanged so the count redraws. The adapter opens its own DatabaseService from the
 * activity in the constructor.
 */
package com.belvirix.bbk.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvirix.bbk.activity.IntegralOrderActivity;
import com.belvirix.bbk.bean.GoodsSQL;
import com.belvirix.bbk.sqlite.DatabaseService;
import com.belvirix.jinchang.R;
import com.zthdev.annotation.BindID;
import com.zthdev.img.ZImgLoaders;
import com.zthdev.util.ZDevInjectUtils;
import com.zthdev.util.ZDevStringUtils;

import java.util.List;

public class OrderIntegralAdapter extends BaseAdapter{
	private IntegralOrderActivity mContext;
	private List<GoodsSQL> goods;
	/**
	 * Used only by the quantity buttons, to persist each change.
	 */
	private DatabaseService service;
	
	
	public OrderIntegralAdapter(IntegralOrderActivity mContext,
			List<GoodsSQL> goods) {
		super();
		this.mContext = mContext;
		this.goods = goods;
		this.service=new DatabaseService(mContext);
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.order_shop_list_item, null);
			viewHold = new ViewHold();
			ZDevInjectUtils.injectView(viewHold, convertView);
			convertView.setTag(viewHold);
		}else{
			viewHold = (ViewHold) convertView.getTag();
		}
		GoodsSQL good = (GoodsSQL) getItem(position);
		if(!ZDevStringUtils.isEmpty(good.imagefull)){
			ZImgLoaders.with(mContext)
			.prepare()
			.load(good.imagefull)
			.into(viewHold.commodity_pic)
			.start();
		}else{
			viewHold.commodity_pic.setImageResource(R.drawable.loadingpic);
		}
		// Tagging the buttons with the current good lets a listener read the item the row shows at
		// click time, even after the row view has been recycled for another position.
		viewHold.btn_add.setTag(good);
		viewHold.btn_subtract.setTag(good);
		viewHold.commodity_name.setText(good.name);
		viewHold.commodity_propertys.setText(good.properyStr);
		// A zero integral means the item is priced in money. For example, price 25 with integral 0
		// shows ￥25, while integral 300 shows 积分300 and the money price is not shown.
		if(good.integral == 0){
			viewHold.commodity_price.setText("￥"+good.price);
		}else{
			viewHold.commodity_price.setText("积分"+good.integral);
		}
		// Concatenating with an empty string turns number into text for the EditText.
		viewHold.affirm_count.setText(good.number+"");
		viewHold.btn_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GoodsSQL goods = (GoodsSQL) v.getTag();
				// The steps run in order: the object, then the database, then doCount, then the
				// redraw. doCount therefore runs after both the object and the database hold the
				// new number.
				goods.number +=1;
				service.setNumber(goods.number, goods._ID);
				mContext.doCount();
				notifyDataSetChanged();
			}
		});
		viewHold.btn_subtract.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GoodsSQL goods = (GoodsSQL) v.getTag();
				// A quantity of 1 is not decreased further, so repeated clicks go 3, 2, 1 and then
				// do nothing.
				if(goods.number != 1){
				goods.number -=1;
				service.setNumber(goods.number, goods._ID);
				mContext.doCount();
				notifyDataSetChanged();
				}
			}
		});
		return convertView;
	}
	private class ViewHold {
		@BindID(id=R.id.commodity_pic)
		public ImageView commodity_pic;
		@BindID(id=R.id.btn_subtract)
		public ImageButton btn_subtract;
		@BindID(id=R.id.btn_add)
		public ImageButton btn_add;
		@BindID(id=R.id.affirm_count)
		public EditText affirm_count;
		@BindID(id=R.id.commodity_name)
		public TextView commodity_name;
		@BindID(id=R.id.commodity_propertys)
		public TextView commodity_propertys;
		@BindID(id=R.id.commodity_price)
		public TextView commodity_price;
	}
}

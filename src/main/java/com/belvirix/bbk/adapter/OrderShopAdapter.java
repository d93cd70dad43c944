/*
 * Lists the goods of an order being confirmed, each with a picture, name, property text, money
 * price and editable quantity. The quantity buttons carry their row's GoodsSQL in their tags. Each
 * accepted click changes the number in memory, saves it via DatabaseService.setNumber with the
 * item's _ID, calls doCount on the owning OrderConfirmationActivity and refreshes the list. It
 * uses the same row layout and button flow as the integral order adapter, but always shows the
 * money price.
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

import com.belvirix.bbk.activity.OrderConfirmationActivity;
import com.belvirix.bbk.bean.GoodsSQL;
import com.belvirix.bbk.sqlite.DatabaseService;
import com.belvirix.jinchang.R;
import com.zthdev.annotation.BindID;
import com.zthdev.img.ZImgLoaders;
import com.zthdev.util.ZDevInjectUtils;
import com.zthdev.util.ZDevStringUtils;

import java.util.List;

public class OrderShopAdapter extends BaseAdapter{
	private OrderConfirmationActivity mContext;
	private List<GoodsSQL> goods;
	private DatabaseService service;
	
	public OrderShopAdapter(OrderConfirmationActivity mContext,List<GoodsSQL> goods) {
		super();
		this.mContext = mContext;
		this.goods = goods;
		// The service is created per adapter, with the activity serving as its Context.
		service = new DatabaseService(mContext);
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
		if(convertView==null){
			convertView= LayoutInflater.from(mContext).inflate(R.layout.order_shop_list_item, null);
			viewHold = new ViewHold();
			ZDevInjectUtils.injectView(viewHold, convertView);
			convertView.setTag(viewHold);
		}else{
			viewHold= (ViewHold) convertView.getTag();
		}
		GoodsSQL goods = (GoodsSQL) getItem(position);
		// An empty imagefull sets the loading picture so a recycled row does not keep the old
		// image. No placeholder or error picture is given to the loader here.
		if(!ZDevStringUtils.isEmpty(goods.imagefull)){
			ZImgLoaders.with(mContext).prepare().load(goods.imagefull).into(viewHold.commodity_pic).start();
		}else{
			viewHold.commodity_pic.setImageResource(R.drawable.loadingpic);
		}
		// The tags tie each button to the good currently bound, and the click handlers below read
		// it back from the tag.
		viewHold.btn_add.setTag(goods);
		viewHold.btn_subtract.setTag(goods);
		viewHold.commodity_name.setText(goods.name);
		viewHold.commodity_propertys.setText(goods.properyStr);
		viewHold.commodity_price.setText("￥"+goods.price);
		viewHold.affirm_count.setText(goods.number+"");
		// Listeners are replaced on every bind. Each reads its GoodsSQL from the tag, so a click
		// acts on whatever item the button last displayed.
		viewHold.btn_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This local goods hides the adapter's list field of the same name inside the
				// listener.
				GoodsSQL goods = (GoodsSQL) v.getTag();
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
				// At a quantity of 1 the click does nothing: no database write, no recount and no
				// redraw.
				if(goods.number != 1){
				goods.number -=1;
				service.setNumber(goods.number, goods._ID);
				mContext.doCount();
				// notifyDataSetChanged makes getView run again, so affirm_count shows the new
				// number.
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

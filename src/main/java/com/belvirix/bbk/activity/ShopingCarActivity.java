/*
 * Shopping cart screen backed by local SQLite rows for the logged-in user. getData loads the rows
 * on a background AsyncExecutor, converts the cursor to GoodsSQL objects and sums price times
 * number over the checked rows. The foreground step then binds ShopCarAdapter and shows the total.
 * The select-all box writes ischeck both to each in-memory item and to its database row. Buying
 * passes the adapter's checkedGoods to OrderConfirmationActivity.
 */
package com.belvirix.bbk.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.belvirix.bbk.adapter.ShopCarAdapter;
import com.belvirix.bbk.app.AppContext;
import com.belvirix.bbk.bean.GoodsSQL;
import com.belvirix.bbk.sqlite.DatabaseService;
import com.belvirix.jinchang.R;
import com.zthdev.activity.ZDevActivity;
import com.zthdev.annotation.BindID;
import com.zthdev.custom.view.NewDataToast;
import com.zthdev.util.AsyncExecutor;
import com.zthdev.util.ZDevBeanUtils;
import com.zthdev.util.ZDevStringUtils;

import java.util.List;

/**
 * Description：购物车
 */
public class ShopingCarActivity extends ZDevActivity {
	@BindID(id=R.id.head_return)
	private Button head_return;

	@BindID(id=R.id.head_title)
	private TextView head_title;
	@BindID(id=R.id.listView)
	private ListView listView;
	@BindID(id=R.id.buy_btn)
	private Button buy_btn;

	@BindID(id=R.id.shopcar_count)
	private TextView shopcar_count;
	/**
	 * Running total of checked items. doCount resets it to 0 before summing again.
	 */
	private double countPrice = 0;

	@BindID(id=R.id.all_checked_btn)
	private CheckBox all_checked_btn;
	private List<GoodsSQL> goods;
	/**
	 * Stays null until the cart has loaded successfully. The buy and select-all handlers return
	 * early while it is null.
	 */
	public ShopCarAdapter adapter;

	@Override
	public int initLayoutView() {
		return R.layout.activity_shopcar;
	}

	@Override
	public void initData() {
		head_title.setText("购物车");
		getData();
	}

	@Override
	public void initViewListener() {
		// 返回
		head_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShopingCarActivity.this.finish();
			}
		});

		// 购买
		buy_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ShopingCarActivity.this,OrderConfirmationActivity.class);
				if (adapter == null) {
					return;
				}
				intent.putExtra("goods", adapter.checkedGoods);
				ShopingCarActivity.this.startActivity(intent);
			}
		});

		all_checked_btn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				if (adapter == null) {
					return;
				}
				// Each item is updated in memory for the adapter and in the database via
				// setCheck(flag, _ID), so the selection survives reloading.
				DatabaseService service = new DatabaseService(ShopingCarActivity.this);
				if (isChecked) {
					for (int i = 0; i < goods.size(); i++) {
						GoodsSQL goodsSQL = goods.get(i);
						goodsSQL.ischeck = 1;
						service.setCheck(1,goodsSQL._ID);
					}
					adapter.notifyDataSetChanged();
				}else {
					for (int i = 0; i < goods.size(); i++) {
						GoodsSQL goodsSQL = goods.get(i);
						goodsSQL.ischeck = 0;
						service.setCheck(0,goodsSQL._ID);
					}
					adapter.notifyDataSetChanged();
				}
			}
		});
	}

	// 重新计算
	public void doCount() {
		// Only rows with ischeck == 1 count. For example, checked items at 3.5 × 2 and 1.25 × 1,
		// plus one unchecked item, give 7.0 + 1.25 = 8.25.
		countPrice = 0;
		for (int i = 0; i < goods.size(); i++) {
			GoodsSQL goodSql = goods.get(i);
			if (goodSql.ischeck==1) {
				countPrice += goodSql.price*goodSql.number;
			}
		}
		// The label shows the value returned by getDecimal(countPrice, 2).
		countPrice = ZDevStringUtils.getDecimal(countPrice, 2);
		shopcar_count.setText("合计:" + countPrice);
	}

	private void getData() {
		new AsyncExecutor() {
			@Override
			public Message doBackgroundTask() {
				AppContext app = (AppContext) AppContext.getInstance();
				Message msg = new Message();
				// Stays FAIL unless the cursor is non-null and converts to a non-null list. An
				// empty list still counts as OK, giving an empty adapter and no toast.
				msg.what = FAIL;
				DatabaseService service = new DatabaseService(ShopingCarActivity.this);
				// Cart rows are looked up by the current user's regUserId.
				Cursor cursor = service.getData(app.user.regUserId);
				if (cursor != null) {
					try {
						goods = ZDevBeanUtils.cursor2BeanList(cursor, GoodsSQL.class);
						cursor.close();
						if (goods != null) {
							//计算总价:
							for (int i = 0; i < goods.size(); i++) {
								GoodsSQL goodSql = goods.get(i);
								if(goodSql.ischeck==1){
									countPrice += goodSql.price*goodSql.number; 
								}
							}
							countPrice = ZDevStringUtils.getDecimal(countPrice, 2);
							msg.what = OK;
						}
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					} catch (InstantiationException e) {
						e.printStackTrace();
					}
				}
				return msg;
			}
			@Override
			public void doForegroundTask(Message msg) {
				if (msg.what == OK) {
					// 购物车商品加载
					adapter = new ShopCarAdapter(ShopingCarActivity.this,goods);
					listView.setAdapter(adapter);
					shopcar_count.setText("合计:" + countPrice);
				} else {
					// Shown whenever loading did not reach OK, such as a null cursor or a failed
					// conversion.
					NewDataToast.makeText(ShopingCarActivity.this,"购物车还没有商品..").show();
				}
			}
		}.execute();
	}

}
